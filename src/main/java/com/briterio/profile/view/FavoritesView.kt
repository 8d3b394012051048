package com.briterio.profile.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.novemberfive.android.ui.util.onClick
import com.briterio.base.CoreApp
import com.briterio.base.model.database.DatabaseStorage
import com.briterio.base.model.provider.DataProviders
import com.briterio.edition.model.provider.EditionDataProvider
import com.briterio.performers.model.database.entity.Performance
import com.briterio.performers.model.provider.FavoritesDataProvider
import com.briterio.profile.R

/**
 * RecyclerView that lists the bookmarked performances by start in day sections, and reloads them
 * when it becomes visible again after being hidden.
 */
class FavoritesView : RecyclerView {

  private var mListener: EventListener? = null
  private var mHidden = false

  constructor(context: Context) : super(context) {
    init()
  }

  constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
    init()
  }

  fun setEventListener(listener: EventListener?) {
    mListener = listener
  }

  private fun init() {
    layoutManager = LinearLayoutManager(context)
    reload()
  }

  override fun onVisibilityChanged(changedView: View, visibility: Int) {
    super.onVisibilityChanged(changedView, visibility)
    if (visibility == View.VISIBLE && mHidden) {
      mHidden = false
      reload()
    } else if (visibility != View.VISIBLE) {
      mHidden = true
    }
  }

  private fun reload() {
    val ids = DataProviders.from(context).get(FavoritesDataProvider::class.java).bookmarkedPerformanceIds
    val repository = DatabaseStorage.get(context).getRepository(Performance::class.java)
    val editionDataProvider = DataProviders.from(context).get(EditionDataProvider::class.java)
    val rows = ArrayList<Any>()
    ids.mapNotNull { repository.findById(it) }
      .sortedBy { it.startMillis }
      .groupBy { it.edition_day_id }
      .forEach { (dayId, performances) ->
        rows.add(editionDataProvider.findEditionDate(dayId)?.name ?: "")
        rows.addAll(performances)
      }
    adapter = FavoritesAdapter(rows)
    mListener?.onAdapterCountChanged(rows.size)
  }

  /** Day names (headers) and the performances under them. */
  private class FavoritesAdapter(private val rows: List<Any>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun getItemCount() = rows.size

    override fun getItemViewType(position: Int) = if (rows[position] is String) 0 else 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
      val layout = if (viewType == 0) R.layout.profile_view_favorite_sectionheader else R.layout.profile_li_favorite_performance
      return object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false)) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
      val row = rows[position]
      if (row is String) {
        (holder.itemView as FavoriteSectionHeaderView).bind(row)
        return
      }
      val performance = row as Performance
      val context = holder.itemView.context
      holder.itemView.findViewById<TextView>(R.id.txtTitle).text = performance.artist?.get()?.name ?: performance.name
      holder.itemView.findViewById<TextView>(R.id.txtDescription).text =
        listOfNotNull(performance.stage?.get()?.name, performance.getFormattedTimingInfo(context, null)).joinToString(" · ")
      holder.itemView.onClick {
        val app = CoreApp.from(it.context)
        app.open(it.context, app.uriBuilder.setPath("artists/${performance.artist_id}").build())
      }
    }
  }

  interface EventListener {
    fun onAdapterCountChanged(count: Int)
  }
}
