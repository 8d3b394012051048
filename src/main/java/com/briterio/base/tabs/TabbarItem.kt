package com.briterio.base.tabs

import android.content.Context
import co.novemberfive.android.orm.type.ImageSet
import com.briterio.edition.model.database.entity.EditionMenuItem
import com.briterio.edition.model.database.entity.ItemLink

/** One item of the bottom tab bar. */
data class TabbarItem(
    val id: Int,
    val title: String,
    val iconName: String?,
    val iconUrl: ImageSet?,
    val order: Int,
    val link: ItemLink?
) {
    fun executeAction(context: Context) {
        // Without a link a tap does nothing.
        link?.executeAction(context)
    }

    companion object {
        /** Null for a menu item without a usable link. */
        fun fromEditionMenuItem(context: Context, item: EditionMenuItem): TabbarItem? {
            // A link of unknown type has no action, so it never becomes a tab or a More row.
            if (item.link?.actionType == null) return null
            // A missing title shows as empty text.
            return TabbarItem(item.id, item.title ?: "", item.icon, item.icon_image, item.order, item.link)
        }
    }
}
