/*
 * Lists map categories, each with a check. The checks mirror a set of excluded category ids kept
 * in user preferences, and every change writes the updated set back.
 */
package com.briterio.fullmap.view.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.briterio.base.model.preferences.UserPreferences
import com.briterio.fullmap.R
import com.briterio.pois.model.database.entity.Category

/** One row per category with a check: unchecking excludes the category's markers from the map. */
class CategoryFilterAdapter(
    private val context: Context,
    private val categories: List<Category>
) : RecyclerView.Adapter<CategoryFilterAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val colour: View = view.findViewById(R.id.img_container)
        val name: TextView = view.findViewById(R.id.txt_name)
        val check: CheckBox = view.findViewById(R.id.check)
    }

    override fun getItemCount() = categories.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.fullmap_li_filter, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val category = categories[position]
        holder.name.text = category.name
        holder.colour.setBackgroundColor(category.color?.let { Color.parseColor(it) } ?: Color.TRANSPARENT)
        // Removing the old listener before setting isChecked keeps a recycled row from writing the
        // state of its previous category into preferences.
        holder.check.setOnCheckedChangeListener(null)
        // Checked means not excluded.
        holder.check.isChecked = !UserPreferences.getExcludedMapCategories(context).contains(category.id)
        holder.check.setOnCheckedChangeListener { _, checked ->
            val excluded = UserPreferences.getExcludedMapCategories(context).toMutableSet()
            if (checked) excluded.remove(category.id) else excluded.add(category.id)
            UserPreferences.setExcludedMapCategories(context, excluded)
        }
        // A tap anywhere on the row flips the check, which runs the listener above.
        holder.itemView.setOnClickListener { holder.check.toggle() }
    }
}
