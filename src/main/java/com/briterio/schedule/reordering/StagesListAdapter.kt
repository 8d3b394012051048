/*
 * setStages copies the given list into a mutable one that drags then reorder in place. The stage
 * order is stored as a list of ids, and hidden stages as a collection of excluded ids. Both are
 * read back from UserPreferences each time they are needed rather than cached here.
 */
package com.briterio.schedule.reordering

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.briterio.base.model.preferences.UserPreferences
import com.briterio.performers.model.database.entity.Stage
import com.briterio.schedule.R

/**
 * Rows of stage name and a shown/hidden checkbox. Each move or check writes the stage order and
 * the hidden stages to UserPreferences, then tells the listener.
 */
class StagesListAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface OnStageReorderedListener {
        fun onOrderedStageListChanged(stages: List<Stage>)
    }

    var listener: OnStageReorderedListener? = null
    private var stages: MutableList<Stage> = mutableListOf()

    fun setStages(stages: List<Stage>) {
        // Copied so that drag moves never change the caller's list. notifyDataSetChanged is used
        // because every row may differ.
        this.stages = stages.toMutableList()
        notifyDataSetChanged()
    }

    fun moveStage(from: Int, to: Int) {
        // removeAt followed by add at the target index shifts the stages in between. For example,
        // [A, B, C] moved from 0 to 2 becomes [B, C, A].
        stages.add(to, stages.removeAt(from))
        notifyItemMoved(from, to)
        // The day's stages take the front of the order; other days' stages keep theirs behind.
        val ids = stages.map { it.id }
        // Example: stored order [X, A, Y, B, C] with the day's stages now [B, C, A] is saved as
        // [B, C, A, X, Y].
        UserPreferences.setOrderedScheduleStages(context, ids + UserPreferences.getOrderedScheduleStages(context).filter { it !in ids })
        listener?.onOrderedStageListChanged(stages)
    }

    private fun setShown(stage: Stage, shown: Boolean) {
        // The collection that is read here is changed in place and then written back whole.
        val excluded = UserPreferences.getExcludedScheduleStages(context)
        if (shown) excluded.remove(stage.id) else excluded.add(stage.id)
        UserPreferences.setExcludedScheduleStages(context, excluded)
        listener?.onOrderedStageListChanged(stages)
    }

    override fun getItemCount() = stages.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.schedule_listitem_stage, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val stage = stages[position]
        holder.itemView.findViewById<TextView>(R.id.txt_title).text = stage.name
        val checkbox = holder.itemView.findViewById<CheckBox>(R.id.chk_visible)
        // Cleared before isChecked is set, so a recycled row's old listener does not write this
        // new state against the stage it showed before.
        checkbox.setOnCheckedChangeListener(null)
        checkbox.isChecked = stage.id !in UserPreferences.getExcludedScheduleStages(context)
        // The new listener captures this row's stage; it is replaced again on the next bind of the
        // row.
        checkbox.setOnCheckedChangeListener { _, checked -> setShown(stage, checked) }
    }
}
