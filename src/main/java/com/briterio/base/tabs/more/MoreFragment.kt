/*
 * Lists, as tappable rows, the edition's menu items beyond those the tab bar shows. Items without
 * a usable link are dropped first, the rest are sorted by order and the first four are skipped.
 * Tapping a row runs its item's link action.
 */
package com.briterio.base.tabs.more

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.briterio.base.R
import com.briterio.base.model.provider.DataProviders
import com.briterio.base.tabs.TabbarItem
import com.briterio.base.view.CoreFragment
import com.briterio.edition.model.provider.EditionDataProvider

/**
 * The tab bar's "More" page: the edition's menu items that did not fit in the bar.
 */
class MoreFragment : CoreFragment(R.layout.core_fragment_more) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.txt_toolbar_title).setText(R.string.more_title)

        val list = view.findViewById<LinearLayout>(R.id.list)
        val edition = DataProviders.from(requireContext()).get(EditionDataProvider::class.java).getEdition()
        // With seven linked items of orders 1 to 7, rows show 5, 6 and 7. Four or fewer items
        // leave the list empty, and a null edition or menu list adds nothing.
        edition?.enabled_menu_items
            ?.mapNotNull { TabbarItem.fromEditionMenuItem(requireContext(), it) }
            ?.sortedBy { it.order }
            ?.drop(MAIN_ITEM_COUNT)
            ?.forEach { item ->
                val row = LayoutInflater.from(view.context).inflate(R.layout.core_li_more, list, false) as TextView
                row.text = item.title
                // The action gets the fragment's context at tap time rather than the one the row
                // was built with.
                row.setOnClickListener { item.executeAction(requireContext()) }
                list.addView(row)
            }
    }

    companion object {
        /** The tabs shown in the bar beside "More". */
        private const val MAIN_ITEM_COUNT = 4
    }
}
