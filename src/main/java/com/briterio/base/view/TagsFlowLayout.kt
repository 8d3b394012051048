/*
 * A wrapping flexbox of styled tag chips, rebuilt on each bind.
 */
package com.briterio.base.view

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import com.briterio.base.R
import com.briterio.tags.entity.Tag
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayout

/** Shows the visible tags as chips; when clickable, a tap reports the tag. */
class TagsFlowLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FlexboxLayout(context, attrs) {
    private var onClick: ((Tag) -> Unit)? = null

    init {
        flexWrap = FlexWrap.WRAP
    }

    fun setOnClick(listener: (Tag) -> Unit) {
        onClick = listener
    }

    fun bind(tags: List<Tag>?, clickable: Boolean = false) {
        // Clearing first lets bind run again without duplicating chips. Null tags leave the layout
        // empty.
        removeAllViews()
        tags?.filter { it.visible }?.forEach { tag ->
            addView(TextView(context, null, 0, R.style.tag_chip).apply {
                text = tag.name
                // The listener is read at tap time, so a listener set after bind still gets taps.
                // Chips that are not clickable get no listener.
                if (clickable) setOnClickListener { onClick?.invoke(tag) }
            })
        }
    }
}
