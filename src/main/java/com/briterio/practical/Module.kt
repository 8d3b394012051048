/*
 * Turns a deep-link Uri whose host is "practical" into a screen, and passes every other host to
 * the IModule default. The first path segment is read as a practical id. A credits entry with an
 * empty body launches PracticalActivity, and an entry with a link runs that link; both return
 * null, so no fragment opens. Otherwise a PracticalFragment is returned whose arguments hold the
 * id and any nav_title query value. onCreate must run before open receives a numeric path, because
 * the lateinit provider field is read there.
 */
package com.briterio.practical

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle

import com.briterio.base.IModule
import com.briterio.base.model.provider.DataProviders
import com.briterio.base.view.CoreFragment
import com.briterio.practical.model.provider.PracticalDataProvider
import com.briterio.practical.presentation.PracticalActivity
import com.briterio.practical.presentation.PracticalFragment

class Module : IModule {
    /**
     * Set in onCreate; reading it before then throws UninitializedPropertyAccessException.
     */
    private lateinit var practicalDataProvider: PracticalDataProvider

    override fun onCreate(context: Context) {
        super.onCreate(context)

        practicalDataProvider = DataProviders.from(context).get(PracticalDataProvider::class.java)
    }

    override fun open(context: Context, uri: Uri, extras: Bundle?): CoreFragment? {
        if ("practical" != uri.host) {
            return super.open(context, uri, extras)
        }

        // When extras is given, that same Bundle receives the added keys.
        val bundle = extras ?: Bundle()
        val navTitle = uri.getQueryParameter("nav_title")
        if (navTitle != null) {
            bundle.putString("nav_title", navTitle)
        }

        val segments = uri.pathSegments
        if (segments.size != 0) {
            // redirect to practical with id
            val practicalIdString = segments[0]
            val provider = DataProviders.from(context).get(PracticalDataProvider::class.java)
            val practical = provider.find(practicalIdString)
            val bodyIsEmpty = practical?.body.isNullOrEmpty()

            // credits entries without a body open no fragment: PracticalActivity shows the credits
            if (bodyIsEmpty && practical?.title?.contains("credits", true) == true) {
                // NEW_TASK is added only when context is not an Activity, which Android requires
                // when an activity is started from any other kind of context.
                context.startActivity(Intent(context, PracticalActivity::class.java).putExtra("id", practical.id)
                    .addFlags(if (context is Activity) 0 else Intent.FLAG_ACTIVITY_NEW_TASK))
                return null
            }

            // A first path segment that is not a base-10 integer, e.g. "12a", opens nothing.
            val practicalId = practicalIdString.toIntOrNull(10) ?: return null
            bundle.putInt("id", practicalId)
            val item = practicalDataProvider.find(practicalId.toString())
            val link = item?.link

            if (link != null) {
                link.executeAction(context)
                return null
            }
        }

        return PracticalFragment().apply { arguments = bundle }
    }
}
