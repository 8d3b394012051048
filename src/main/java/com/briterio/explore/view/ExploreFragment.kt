/*
 * Builds the explore screen: a toolbar title from nav_title or a default string, one tab per
 * non-empty category from the POI provider, and a category view listing the selected tab's POIs.
 * Each selection closes the previous cursor-backed collection and asks the provider for the new
 * category's POIs; onDestroyView closes the last one.
 */
package com.briterio.explore.view

import android.os.Bundle
import android.view.View
import android.widget.TextView
import co.novemberfive.android.collections.collections.observable.CursorCollection
import com.briterio.base.CoreApp
import com.briterio.base.model.provider.DataProviders
import com.briterio.base.view.CoreFragment
import com.briterio.explore.R
import com.briterio.pois.model.database.entity.Category
import com.briterio.pois.model.database.entity.Poi
import com.briterio.pois.model.provider.PoiDataProvider
import com.google.android.material.tabs.TabLayout

/**
 * The explore screen: a tab per category that has POIs, and the list of the selected category's
 * POIs. The "id" argument preselects a category by its fixed id.
 */
class ExploreFragment : CoreFragment(R.layout.explore_fragment) {
    /**
     * At most one collection is open at a time: show replaces it and onDestroyView closes it.
     */
    private var collection: CursorCollection<Poi>? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.txt_toolbar_title).text = arguments?.getString("nav_title") ?: getString(R.string.explore_title)

        val categories = DataProviders.from(this).get(PoiDataProvider::class.java).nonEmptyCategories
        val tabs = view.findViewById<TabLayout>(R.id.tabs)
        categories.forEach { tabs.addTab(tabs.newTab().setText(it.name).setTag(it)) }
        // With no id argument, or an id that matches no category, indexOfFirst gives -1, which is
        // clamped to the first tab; an id matching the third category selects index 2.
        val selected = categories.indexOfFirst { it.fixed_id == arguments?.getInt("id", -1) }.coerceAtLeast(0)
        // The tab is selected before the listener is added, so this selection does not call show;
        // it is shown once, explicitly, further down.
        tabs.getTabAt(selected)?.select()
        tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) = show(tab.tag as Category)
            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        // getOrNull keeps an empty category list from showing anything.
        categories.getOrNull(selected)?.let { show(it) }
    }

    private fun show(category: Category) {
        // The previous category's cursor is released before the new one is opened.
        collection?.close()
        val categoryView = requireView().findViewById<CategoryView>(R.id.categoryView)
        categoryView.setCategory(category)
        collection = DataProviders.from(this).get(PoiDataProvider::class.java).getByCategory(category.fixed_id)
        categoryView.setCollection(collection)
    }

    override fun onResume() {
        super.onResume()
        CoreApp.from(requireContext()).announceMenuitemChange("com.briterio.explore")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the field keeps a later close from running on a collection that is already
        // closed.
        collection?.close()
        collection = null
    }
}
