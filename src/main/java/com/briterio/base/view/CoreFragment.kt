/*
 * Base fragment that, once the view is made, reads the boolean argument
 * "CoreFragment.ShowBackButton". When it is true, the toolbar gets a back arrow routed through the
 * activity's back dispatcher. As a toolbar menu listener, it handles only the search item.
 */
package com.briterio.base.view

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.annotation.LayoutRes
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.briterio.base.R
import com.briterio.base.tabs.MainActivity

/**
 * Base of the app's screens: a back arrow when opened on top of another screen, and the toolbar's
 * search item.
 */
open class CoreFragment : Fragment, Toolbar.OnMenuItemClickListener {
    constructor() : super()
    constructor(@LayoutRes layoutId: Int) : super(layoutId)

    val mainActivity: MainActivity?
        get() = activity as? MainActivity

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing argument, or a layout without a toolbar of this id, leaves the screen without
        // an arrow.
        if (arguments?.getBoolean("CoreFragment.ShowBackButton") == true) {
            view.findViewById<Toolbar>(R.id.toolbar)?.apply {
                setNavigationIcon(R.drawable.ico_back_bidirection)
                setNavigationOnClickListener { requireActivity().onBackPressedDispatcher.onBackPressed() }
            }
        }
    }

    override fun onMenuItemClick(item: MenuItem): Boolean {
        if (item.itemId == R.id.btn_search) {
            // The search screen is named by a class string, not a type reference.
            startActivity(Intent().setClassName(requireContext(), "com.briterio.search.view.SearchActivity"))
            return true
        }
        // Returning false leaves every other item to other handlers.
        return false
    }
}
