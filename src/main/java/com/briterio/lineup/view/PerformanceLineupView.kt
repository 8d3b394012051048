/*
 * A vertical RecyclerView that lists one cursor collection of performances. Each row is inflated
 * as an ArtistView and bound through an ArtistViewPerformanceData wrapper. A tap opens the
 * artist's page with tracking=lineup and tracking.id set to the performance id. Each setCollection
 * call replaces the adapter and keeps the collection readable for callers.
 */
package com.briterio.lineup.view

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.novemberfive.android.collections.collections.observable.CursorCollection
import com.briterio.base.CoreApp
import com.briterio.lineup.R
import com.briterio.performers.model.database.entity.Performance
import com.briterio.performers.view.ArtistView
import com.briterio.performers.view.ArtistViewPerformanceData

/** One lineup page: the performances as artist rows; a tap opens the artist's page. */
class PerformanceLineupView(context: Context) : RecyclerView(context) {
    /**
     * Callers read the current collection here, for example to close it; only setCollection
     * replaces it.
     */
    var collection: CursorCollection<Performance>? = null
        private set

    init {
        layoutManager = LinearLayoutManager(context)
    }

    /** allStages: the page lists every stage of the day (rows always name their stage). */
    fun setCollection(collection: CursorCollection<Performance>, allStages: Boolean) {
        this.collection = collection
        adapter = object : Adapter<ViewHolder>() {
            override fun getItemCount() = collection.size

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder = object : ViewHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.lineup_listitem_performance, parent, false)) {}

            override fun onBindViewHolder(holder: ViewHolder, position: Int) {
                val performance = collection.getItem(position)
                (holder.itemView as ArtistView).bind(ArtistViewPerformanceData(performance))
                holder.itemView.setOnClickListener { view ->
                    val app = CoreApp.from(view.context)
                    // For artist 12 and performance 345, the built URI has path artists/12 with
                    // tracking=lineup and tracking.id=345.
                    app.open(view.context, app.uriBuilder.setPath("artists/" + performance.artist_id)
                            .setParam("tracking", "lineup").setParam("tracking.id", performance.getId()).build())
                }
            }
        }
    }
}
