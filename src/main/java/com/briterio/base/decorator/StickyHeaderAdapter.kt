package com.briterio.base.decorator

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/** An adapter whose rows belong to sections with a header that can stick to the top. */
interface StickyHeaderAdapter<VH : RecyclerView.ViewHolder> {
    /**
     * Given a row's adapter position, returns the adapter position of its section's header.
     */
    fun getHeaderPositionForItem(itemPosition: Int): Int

    fun onCreateHeaderViewHolder(parent: ViewGroup?): VH

    fun onBindHeaderViewHolder(holder: VH, headerPosition: Int)
}
