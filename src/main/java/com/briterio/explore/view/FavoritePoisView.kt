/*
 * Shows the user's bookmarked POIs as a vertical list split into category sections, and opens a
 * POI's map page when one is tapped. init, and every return to visibility after the view was
 * flagged hidden, fetch the bookmarked POIs from FavoritesDataProvider and pass them to
 * setCollection. setCollection groups them into CategorySection entries and installs a fresh
 * FavoritePoisAdapter. onVisibilityChanged and onItemClicked share the flags mHidden and
 * mDontFlagAsHidden to decide when a visibility change rebuilds the list. After every rebuild and
 * every visibility change, the registered EventListener gets the adapter's item count.
 */
package com.briterio.explore.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import co.novemberfive.android.collections.bindable.adapters.grouped.BindableGroupedRecycleViewAdapter
import co.novemberfive.android.collections.bindable.view.IBindableView
import co.novemberfive.android.collections.collections.observable.ArrayListObservable
import co.novemberfive.android.collections.collections.observable.IObservableCollection
import co.novemberfive.android.orm.type.ImageSet

import com.briterio.base.CoreApp
import com.briterio.base.decorator.StickyHeaderAdapter
import com.briterio.base.model.provider.DataProviders
import com.briterio.explore.R
import com.briterio.performers.model.provider.FavoritesDataProvider
import com.briterio.pois.model.database.entity.Category
import com.briterio.pois.model.database.entity.Poi
import com.briterio.pois.model.provider.PoiDataProvider
import com.briterio.pois.view.AbstractPoiView

import java.util.Vector

class FavoritePoisView : RecyclerView, BindableGroupedRecycleViewAdapter.ItemClickListener
{
    private lateinit var mAdapter :FavoritePoisAdapter

    private lateinit var mLayoutManager :LinearLayoutManager

    // Optional; while it is null, item count changes are not reported to anyone.
    private var mListener: EventListener? = null

    // True once the view is flagged hidden; the next VISIBLE change then reloads the bookmarks.
    private var mHidden :Boolean = false
    // Set by a POI tap so that the next visibility change only clears both flags instead of
    // flagging the view hidden.
    private var mDontFlagAsHidden :Boolean = false

    private lateinit var mPoiDataProvider :PoiDataProvider

    fun setEventListener(listener: EventListener?) { mListener = listener }

    constructor(context: Context) : super(context)
    {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    {
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet?)
    {
        // Rows, both headers and POIs, are laid out one after another from top to bottom.
        mLayoutManager = LinearLayoutManager(context)
        layoutManager = mLayoutManager

        // Must be set before setCollection runs, because grouping looks up each category through
        // this provider.
        mPoiDataProvider = DataProviders.from(getContext()).get(PoiDataProvider::class.java)

        setCollection(DataProviders.from(getContext()).get(FavoritesDataProvider::class.java).getBookmarkedPois())
    }


    override fun onVisibilityChanged(changedView: View, visibility: Int)
    {
        super.onVisibilityChanged(changedView, visibility)

        // Example: a change to GONE with no preceding tap sets mHidden, so the following VISIBLE
        // change reloads the bookmarks. Any change that skips this branch flags the view hidden
        // unless a tap set mDontFlagAsHidden, and that includes a VISIBLE change while the view is
        // not hidden.
        if (visibility == View.VISIBLE && mHidden)
        {
            mHidden = false
            mDontFlagAsHidden = false
            setCollection(DataProviders.from(getContext()).get(FavoritesDataProvider::class.java).getBookmarkedPois())
        }
        else if(mDontFlagAsHidden == false)
        {
            mHidden = true
        }
        else
        {
            mDontFlagAsHidden = false
            mHidden = false
        }

        // Reported on every change, whether or not the list was rebuilt.
        mListener?.onAdapterCountChanged(mAdapter.itemCount)
    }

    /**
     * Groups consecutive POIs sharing a category into one section per category.
     */
    fun setCollection(collection: IObservableCollection<Poi>)
    {
        // Each call builds a new adapter instead of updating the old one, so the click listener
        // has to be set again here.
        mAdapter = FavoritePoisAdapter(context)
        mAdapter.setItemClickListener(this)

        val observableResult = Vector<CategorySection>()
        val result = ArrayListObservable(observableResult)

        var currentPois :MutableList<Poi> = ArrayList()
        var currentCategory :Category? = null

        // Example: category ids A, A, B give a section A with two POIs and a section B with one,
        // while A, B, A give three sections.
        for(i in 0 until collection.size())
        {
            val item = collection.getItem(i)

            // Opens the first section at the first POI with a non-empty category id and starts a
            // new POI list for it.
            if(currentCategory == null && TextUtils.isEmpty(item.category_id) == false)
            {
                currentCategory = mPoiDataProvider.findCategoryById(item.category_id!!)
                currentPois = ArrayList()
            }

            // A POI whose category id differs from the open section's id closes that section into
            // the result.
            if(currentCategory != null && TextUtils.equals(item.category_id, currentCategory.id) == false)
            {
                val section = CategorySection(currentCategory, ArrayListObservable(currentPois))
                result.add(section)

                // A next POI without a category id opens no section.
                currentCategory = item.category_id?.let { mPoiDataProvider.findCategoryById(it) }
                currentPois = ArrayList()
            }
            currentPois.add(item)
        }

        // The last open section is added only here, because sections are otherwise added only when
        // the next category begins.
        if(currentCategory != null)
        {
            val section = CategorySection(currentCategory, ArrayListObservable(currentPois))
            result.add(section)
        }

        mAdapter.setCollection(result)


        setAdapter(mAdapter)
        mListener?.onAdapterCountChanged(mAdapter.itemCount)
    }

    // Flattens the sections into rows of three view types: 0 for any row that is not a Poi (such
    // as a category header), 1 for a POI with no background image, and 2 for a POI with one.
    class FavoritePoisAdapter(context: Context): BindableGroupedRecycleViewAdapter<CategorySection>(context, R.layout.explore_view_poi_sectionheader), StickyHeaderAdapter<BindableGroupedRecycleViewAdapter.BindableViewHolder>
    {
        /**
         * Binds only when the row at headerPosition is a Category and the header view implements
         * IBindableView; otherwise the holder keeps whatever it showed before.
         */
        override fun onBindHeaderViewHolder(holder: BindableGroupedRecycleViewAdapter.BindableViewHolder, headerPosition: Int)
        {
            val category = getChildItem(headerPosition) as? Category
            if(category != null)
            {
                val bindableview = holder.itemView as? IBindableView<Category>
                bindableview?.bind(category)
            }
        }

        override fun onCreateHeaderViewHolder(parent: ViewGroup?): BindableGroupedRecycleViewAdapter.BindableViewHolder
        {
            // Uses the same section header layout that is passed to the base adapter's
            // constructor.
            val headerView = LayoutInflater.from(context).inflate(R.layout.explore_view_poi_sectionheader, parent, false)
            return BindableGroupedRecycleViewAdapter.BindableViewHolder(headerView)
        }

        override fun getLayoutIdForViewType(viewType: Int): Int
        {
            return when(viewType)
            {
                // Type 2 uses the partner layout; types 0 and 1 both fall through to the simple
                // layout here.
                2 -> R.layout.explore_view_poi_partner
                else -> R.layout.explore_view_poi_simple
            }
        }

        override fun getItemViewType(position: Int):Int
        {
            val item = getChildItem(position)

            val poi = item as? Poi ?: return 0

            val backgroundImage: ImageSet? = poi.back_ground_image

            // A missing image set and an empty one both count as having no background.
            if(backgroundImage == null || backgroundImage.size() == 0)
            {
                return 1
            }
            else
            {
                return 2
            }
        }

        override fun getHeaderPositionForItem(itemPosition: Int): Int
        {
            // Walks back to the nearest header row. For example, item 5 with a header at 3 checks
            // 5, 4 and 3 and returns 3; if no header is found, it returns 0.
            var i = itemPosition
            while(-1 < i)
            {
                if(getItemViewType(i) == 0)return i
                i--
            }

            return 0
        }


    }

    override fun onItemClicked(view: View, position: Int)
    {
        // Taps on header rows, or on any other view that is not an AbstractPoiView, are ignored.
        if(view !is AbstractPoiView)return

        val model = view.getModel()
        // Set so that the next visibility change only clears both flags and does not flag the view
        // hidden.
        mDontFlagAsHidden = true
        mHidden = false

        val app = CoreApp.from(context)
        // Opens the path dynamicmap/poi/<id> for the tapped POI through the app's URI opener, with
        // no options.
        app.open(	getContext(),
            app.uriBuilder
                .setPath("dynamicmap/poi/${model.id}")
                .build(),
            null)
    }

    // Told the row count after each rebuild and after each visibility change.
    interface EventListener
    {
        fun onAdapterCountChanged(items: Int)
    }
}
