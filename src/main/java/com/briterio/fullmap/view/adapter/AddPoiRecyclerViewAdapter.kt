/*
 * Lists the user categories from the POI provider's category repository, each row showing a name,
 * a colour swatch and an image. A tap passes the row's category to the callback, which can be
 * replaced or cleared at any time.
 */
package com.briterio.fullmap.view.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.novemberfive.android.application.util.ScreenUtils
import co.novemberfive.android.media.graphics.ResourceUtils
import com.briterio.base.model.provider.DataProviders
import com.briterio.fullmap.R
import com.briterio.pois.model.database.entity.Category
import com.briterio.pois.model.provider.PoiDataProvider
import com.squareup.picasso.Picasso

/** The user categories a pin can be made of; a tap on one hands it to the callback. */
class AddPoiRecyclerViewAdapter(
    private val context: Context,
    private var callback: ((Category) -> Unit)?
) : RecyclerView.Adapter<AddPoiRecyclerViewAdapter.ViewHolder>() {

    /**
     * The list is read once, when the adapter is built, so categories added later appear only in a
     * new adapter.
     */
    private val categories: List<Category> = DataProviders.from(context).get(PoiDataProvider::class.java)
        .categoryRepository.let { repository ->
            val cursor = repository.cursorFindUserCategories()
            // also closes the cursor after the list has been built and still returns the list.
            repository.getObjectListFromCursor(cursor).also { cursor.close() }
        }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val colour: View = view.findViewById(R.id.img_container)
        val image: ImageView = view.findViewById(R.id.img_poi)
        val name: TextView = view.findViewById(R.id.txt_name)
    }

    fun setOnCategorySelectedCallback(cb: ((Category) -> Unit)?) {
        callback = cb
    }

    override fun getItemCount() = categories.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.fullmap_li_addpoi, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val category = categories[position]
        holder.name.text = category.name
        // A missing colour gives a transparent swatch; a colour string that parseColor cannot read
        // throws.
        holder.colour.setBackgroundColor(category.color?.let { Color.parseColor(it) } ?: Color.TRANSPARENT)
        // The image is requested at the size of a 48dp slot.
        val url = category.list_image?.getUrl(ScreenUtils.dp2px(context, 48f).toInt())
        // Without a URL, a bundled drawable named after the fixed id is used, for example
        // img_thumbs_poi_5_big for fixed id 5.
        if (!url.isNullOrEmpty()) Picasso.get().load(url).into(holder.image)
        else holder.image.setImageResource(ResourceUtils.getDrawableId(context, "img_thumbs_poi_${category.fixed_id}_big"))
        // callback is read at click time, so a later setOnCategorySelectedCallback also applies to
        // rows already bound.
        holder.itemView.setOnClickListener { callback?.invoke(category) }
    }
}
