/*
 * Shows a cursor-backed collection of artists in a RecyclerView, either as a grid whose column
 * count comes from a resource or as a one-column list. Each call to setCollection closes the
 * collection held by the previous adapter before it swaps the layout manager and adapter, so the
 * view owns each collection until the next call. Each row's inflated root must implement
 * IBindableView<Artist>. A tap builds an "artists/<id>" URI with tracking=artists and passes it to
 * CoreApp.open.
 */
package com.briterio.lineup.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.novemberfive.android.collections.bindable.view.IBindableView
import co.novemberfive.android.collections.collections.observable.CursorCollection
import com.briterio.base.CoreApp
import com.briterio.lineup.R
import com.briterio.performers.model.database.entity.Artist

/** The lineup's artists as a grid of photos or a list; a tap opens the artist's page. */
class ArtistLineupView(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs) {
    enum class ListType {
        Grid, List;

        companion object {
            /**
             * Matches names without regard to case, so "grid" and "GRID" both give Grid, and any
             * other text gives null.
             */
            fun from(value: String): ListType? = values().firstOrNull { it.name.equals(value, ignoreCase = true) }
        }
    }

    fun setCollection(collection: CursorCollection<Artist>, listType: ListType) {
        (adapter as? ArtistAdapter)?.collection?.close()
        layoutManager = if (listType == ListType.Grid) GridLayoutManager(context, resources.getInteger(R.integer.lineup_artist_grid_columns))
        else LinearLayoutManager(context)
        adapter = ArtistAdapter(collection, if (listType == ListType.Grid) R.layout.lineup_listitem_grid_artist else R.layout.lineup_listitem_artist)
    }

    private class ArtistAdapter(val collection: CursorCollection<Artist>, val layout: Int) : Adapter<ViewHolder>() {
        override fun getItemCount() = collection.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
                object : ViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false)) {}

        @Suppress("UNCHECKED_CAST")
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // The ArtistAdapter reads rows by position straight from the cursor collection.
            val artist = collection.getItem(position)
            (holder.itemView as IBindableView<Artist>).bind(artist)
            // Each bind sets the listener again, so a recycled row opens the artist it now shows.
            holder.itemView.setOnClickListener { view: View ->
                val app = CoreApp.from(view.context)
                app.open(view.context, app.uriBuilder.setPath("artists/" + artist.id).setParam("tracking", "artists").build())
            }
        }
    }
}
