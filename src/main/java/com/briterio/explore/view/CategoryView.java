/*
 * A vertical RecyclerView that lists POIs from a cursor-backed collection and opens a POI's map
 * page when a row is tapped. setCollection builds the adapter, which picks a partner layout for
 * POIs with background images and a simple one otherwise. It also hands the category stored by
 * setCategory to each new PoiView. Because that happens when views are created, setCategory should
 * be called before setCollection for the category to reach the first rows.
 */
package com.briterio.explore.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.novemberfive.android.collections.bindable.adapters.BindableRecycleViewAdapter;
import co.novemberfive.android.collections.collections.observable.CursorCollection;

import com.briterio.base.CoreApp;
import com.briterio.base.analytics.Analytics;
import com.briterio.explore.R;
import com.briterio.pois.model.database.entity.Category;
import com.briterio.pois.model.database.entity.Poi;
import com.briterio.pois.view.PoiView;

import jp.wasabeef.recyclerview.animators.SlideInDownAnimator;

public class CategoryView extends RecyclerView implements BindableRecycleViewAdapter.ItemClickListener
{
    private BindableRecycleViewAdapter<Poi> mBindableAdapter;
    private LinearLayoutManager mLayoutManager;

    private CursorCollection<Poi> mCollection;
    private Category mCategory;

    public CategoryView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context, attrs);
    }

    public CategoryView(Context context)
    {
        super(context);
        init(context, null);
    }

    private void init(Context context, AttributeSet attrs)
    {
        mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        setLayoutManager(mLayoutManager);

        SlideInDownAnimator animator = new SlideInDownAnimator();
        setItemAnimator(animator);
    }

    /**
     * Returns the LinearLayoutManager set in init with its concrete type, so callers need no cast.
     */
    @Override
    public LinearLayoutManager getLayoutManager()
    {
        return mLayoutManager;
    }

    public void setCategory(Category category)
    {
        mCategory = category;
    }

    /**
     * Each call builds a fresh adapter bound to the given collection and replaces the current one.
     */
    public void setCollection(CursorCollection<Poi> collection)
    {
        mCollection = collection;

        (mBindableAdapter = new BindableRecycleViewAdapter<Poi>(getContext())
        {

            @Override
            protected int getLayoutIdForViewType(int viewType)
            {
                switch(viewType)
                {
                    // Type 1 comes from getItemViewType below, for POIs that have at least one
                    // background image.
                    case 1:
                        return R.layout.explore_view_poi_partner;
                    default:
                        return R.layout.explore_view_poi_simple;
                }
            }

            @Override
            public int getItemViewType(int position)
            {
                Poi poi = getItem(position);
                // A null POI, or a null or empty background image list, falls to type 0.
                if (poi != null && poi.back_ground_image != null && poi.back_ground_image.size() != 0)
                {
                    return 1;
                }

                return 0;
            }

            @Override
            protected View onCreateView(int viewType, LayoutInflater layoutInflater, ViewGroup parent)
            {
                View view = super.onCreateView(viewType, layoutInflater, parent);
                if (view instanceof PoiView) {
                    ((PoiView)view).setCategory(mCategory);
                }
                return view;
            }
        }).setCollection(collection);

        mBindableAdapter.setItemClickListener(this);

        setAdapter(mBindableAdapter);
    }

    public CursorCollection<Poi> getCollection()
    {
        return mCollection;
    }

    @Override
    public void onItemClicked(Object o, int position)
    {
        // Only clicks whose source is a View are handled; any other payload is ignored.
        if (!(o instanceof View))
        {
            return;
        }

        // Reads from mCollection, the collection the adapter shows, so the click position maps
        // straight to its POI.
        Poi poi = mCollection.getItem(position);
        if (poi != null) {
            Analytics.getAnalytics().trackPoiSelected(poi.name, poi.getId());

            CoreApp app = CoreApp.from(getContext());

            // Built from the POI id, so id 15 gives the path dynamicmap/poi/15 on the app's URI
            // base.
            Uri uri = app.getUriBuilder()
                    .setPath("dynamicmap/poi/" + poi.id)
                    .build();
            app.open(getContext(), uri, null);
        }

    }
}
