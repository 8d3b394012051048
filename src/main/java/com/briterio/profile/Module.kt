/*
 * Turns a deep-link URI into a configured screen fragment. The "favourites" host builds a
 * ProfileFragment with a tab index taken from the URI fragment. The "settings" host builds a
 * SettingsFragment. Both pass on an optional "nav_title" query value, and any other host falls
 * back to the IModule default.
 */
package com.briterio.profile

import android.content.Context
import android.net.Uri
import android.os.Bundle
import com.briterio.base.IModule
import com.briterio.base.view.CoreFragment
import com.briterio.profile.settings.SettingsFragment
import com.briterio.profile.view.ProfileFragment

class Module  : IModule {
  override fun open(context: Context, uri: Uri, options: Bundle?): CoreFragment? {
    when (uri.host) {
      "favourites" -> {
        val fragment = ProfileFragment()
        // The caller's options bundle is reused, not copied, so keys added below also appear in
        // that bundle.
        val bundle = options ?: Bundle()

        // Any other URI fragment adds no "tab" key, so a tab already present in options is kept.
        if (uri.fragment == "performances") {
          bundle.putInt("tab", 0)
        } else if (uri.fragment == "places") {
          bundle.putInt("tab", 1)
        }

        uri.getQueryParameter("nav_title")?.let {
          bundle.putString("nav_title", it)
        }

        fragment.arguments = bundle
        return fragment
      }
      "settings" -> {
        val bundle = options ?: Bundle()

        uri.getQueryParameter("nav_title")?.let {
          bundle.putString("nav_title", it)
        }

        val fragment = SettingsFragment()
        fragment.arguments = bundle
        return fragment
      }
    }

    return super.open(context, uri, options)
  }
}
