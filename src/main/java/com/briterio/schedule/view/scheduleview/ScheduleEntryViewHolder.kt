/*
 * A plain ViewHolder that wraps a schedule entry view and holds no extra state.
 */
package com.briterio.schedule.view.scheduleview

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class ScheduleEntryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
