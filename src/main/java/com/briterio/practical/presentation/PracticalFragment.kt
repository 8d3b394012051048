/*
 * Shows one practical node, either as a list of its children or, when it has none, as its body in
 * a web view with a back button. onViewCreated picks the mode from the child collection, sets the
 * toolbar title, may run the entry's link and leave, and installs an inset listener. onResume
 * reports the view to analytics from the mode and entry chosen there. In list mode the child
 * collection is handed to PracticalListView and closed in onDestroyView; in leaf mode it is closed
 * at once.
 */
package com.briterio.practical.presentation

import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.Toolbar
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.updatePadding

import co.novemberfive.android.ui.util.setMargin
import co.novemberfive.android.ui.widget.NoveTextView

import com.briterio.base.CoreApp
import com.briterio.base.analytics.Analytics
import com.briterio.base.model.provider.DataProviders
import com.briterio.base.view.CoreFragment
import com.briterio.practical.R
import com.briterio.practical.model.entity.Practical
import com.briterio.practical.model.provider.PracticalDataProvider
import com.briterio.practical.view.PracticalListView
import com.briterio.tutorial.view.TutorialView
import com.briterio.webview.view.RichTextWebView

import dev.chrisbanes.insetter.Insetter

class PracticalFragment : CoreFragment(R.layout.practical_activity) {

    private var mData: Practical? = null
    private var mIsList: Boolean = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // An id of -1, or missing arguments, means no id, and the provider's default collection is
        // shown instead of a node's children.
        var id = arguments?.getInt("id", -1)
        if (id == -1) {
            id = null
        }

        val provider = DataProviders.from(this).get(PracticalDataProvider::class.java)
        val collection = if (id != null) {
            provider.getChildren(id)
        } else {
            provider.default
        }
        // With no collection to show, the screen is left at once.
        if (collection == null) {
            activity?.onBackPressedDispatcher?.onBackPressed()
            return
        }

        // An empty collection makes this a leaf screen; it is closed here because it is never
        // handed to the list view.
        if (collection.size == 0) {
            collection.close()
            mIsList = false
            requireView().findViewById<Toolbar>(R.id.toolbar)
                .navigationIcon = ResourcesCompat.getDrawable(resources, R.drawable.ico_back_bidirection, context?.theme)
            requireView().findViewById<Toolbar>(R.id.toolbar)
                .setNavigationOnClickListener { activity?.onBackPressedDispatcher?.onBackPressed() }
        } else {
            mIsList = true
        }

        // mData drives the title, the link and the body below, and onResume reads it again.
        mData = provider.find(id.toString())
        requireView().findViewById<PracticalListView>(R.id.listview).visibility = if (mIsList) View.VISIBLE else View.GONE
        requireView().findViewById<RichTextWebView>(R.id.detailView).visibility = if (!mIsList) View.VISIBLE else View.GONE

        if (mData != null) {
            requireView().findViewById<NoveTextView>(R.id.txt_toolbar_title).text = mData?.title
        } else {
            requireView().findViewById<NoveTextView>(R.id.txt_toolbar_title)
                ?.text = arguments?.getString("nav_title")
        }

        // A leaf entry with a link runs it and leaves; if running it throws, the error is
        // swallowed and the body is shown instead.
        val link = mData?.link
        if (!mIsList && link != null) {
            try {
                link.executeAction(view.context)
                activity?.onBackPressedDispatcher?.onBackPressed()
                return
            } catch (ignored: Exception) {
            }
        }

        if (mIsList) {
            requireView().findViewById<PracticalListView>(R.id.listview).setCollection(collection)
        } else {
            mData?.body?.let { requireView().findViewById<RichTextWebView>(R.id.detailView).bind(it) }
        }
        requireView().findViewById<Toolbar>(R.id.toolbar)?.fitsSystemWindows = false
        // Bottom insets are added to the bottom padding the views have before any inset pass.
        val listPaddingBottom = requireView().findViewById<PracticalListView>(R.id.listview).paddingBottom
        // Both paddings are captured once, before the listener is set, so each inset pass adds to
        // the original padding and repeated passes do not pile up; for example, 16 px of padding
        // and a 48 px inset give 64 px every time.
        val tutorialPaddingBottom = requireView().findViewById<TutorialView>(R.id.tutorialView).paddingBottom
        Insetter.setOnApplyInsetsListener(view) { _, insets, _ ->
            requireView().findViewById<Toolbar>(R.id.toolbar)?.apply {
                updatePadding(top = insets.systemWindowInsetTop)
            }
            requireView().findViewById<PracticalListView>(R.id.listview).updatePadding(bottom = insets.systemWindowInsetBottom + listPaddingBottom)
            // The detail margin uses the view's current padding, read on each pass, not a captured
            // value.
            requireView().findViewById<RichTextWebView>(R.id.detailView).setMargin(
                bottom = insets.systemWindowInsetBottom + requireView().findViewById<RichTextWebView>(R.id.detailView).paddingBottom
            )
            requireView().findViewById<TutorialView>(R.id.tutorialView).updatePadding(bottom = insets.systemWindowInsetBottom + tutorialPaddingBottom)
        }
    }

    override fun onResume() {
        super.onResume()

        CoreApp.from(requireContext()).announceMenuitemChange("com.briterio.practical")

        // List screens report empty id and title; leaf screens report the entry.
        if (mIsList) {
            Analytics.getAnalytics().trackPracticalView("", "")
        } else {
            mData?.let {
                Analytics.getAnalytics().trackPracticalView(
                    it.getId(),
                    it.title
                )
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Only list mode gives the list view a collection in this fragment; it is closed here so
        // it is released along with the view.
        if (requireView().findViewById<PracticalListView>(R.id.listview).collection != null) {
            requireView().findViewById<PracticalListView>(R.id.listview).collection!!.close()
        }
    }
}
