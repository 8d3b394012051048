/*
 * Minimal RecyclerView holder that only wraps an item view and binds nothing itself.
 */
package com.briterio.feed.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class WidgetViewHolder extends RecyclerView.ViewHolder {

    public WidgetViewHolder(View itemView) {
        super(itemView);
    }
}
