/*
 * Shows a category's name as the header row of a grouped POI list.
 */
package com.briterio.explore.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView
import co.novemberfive.android.collections.bindable.view.IBindableView
import com.briterio.explore.R
import com.briterio.pois.model.database.entity.Category

/** The header of a category section: the category's name. */
class PoiSectionHeaderView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs), IBindableView<Category> {
    override fun bind(model: Category) {
        // The child is looked up on every bind, so the layout must contain txt_title.
        findViewById<TextView>(R.id.txt_title).text = model.name
    }
}
