/*
 * Shows practical records from a cursor collection as a vertical list, and acts as its own click
 * listener. The activity hands it the collection through setCollection and later closes that
 * collection through getCollection. A click reads the record at the clicked index from the same
 * collection and either runs its link or opens its page by path.
 */
package com.briterio.practical.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.novemberfive.android.collections.bindable.adapters.BindableRecycleViewAdapter;
import co.novemberfive.android.collections.collections.observable.CursorCollection;

import com.briterio.base.CoreApp;
import com.briterio.practical.R;
import com.briterio.practical.model.entity.Practical;

import jp.wasabeef.recyclerview.animators.SlideInDownAnimator;

public class PracticalListView extends RecyclerView implements BindableRecycleViewAdapter.ItemClickListener
{

    private LinearLayoutManager mLayoutManager;
    private BindableRecycleViewAdapter<Practical> mAdapter;
    private CursorCollection<Practical> mCollection;

    public PracticalListView(Context context)
    {
        super(context);
        init(context, null);
    }

    public PracticalListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs)
    {
        // Vertical and not reversed, so the first record in the collection is at the top.
        mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        setLayoutManager(mLayoutManager);
        setItemAnimator(new SlideInDownAnimator());
    }

    public void setCollection(CursorCollection<Practical> collection)
    {
        mCollection = collection;

        // Each call builds a fresh adapter over the new collection; the previous collection is not
        // closed here.
        mAdapter = new BindableRecycleViewAdapter<>(getContext(), R.layout.practical_li_item, mCollection);
        mAdapter.setItemClickListener(this);
        setAdapter(mAdapter);
    }

    public CursorCollection<Practical> getCollection()
    {
        return mCollection;
    }

    @Override
    public void onItemClicked(Object viewModel, int index)
    {
        CoreApp app = CoreApp.from(getContext());
        Practical practical = mCollection.getItem(index);

        // A null record is skipped; a linked record runs its own action instead of opening a page.
        if (practical != null) {
            if (practical.link != null) {
                practical.link.executeAction(getContext(), null);
            } else {
                // Open the details page for this item.
                Uri uri = app.getUriBuilder().setPath("practical/" + practical.id).build();
                // For a record with id 12 the path is "practical/12", set on the app's URI builder
                // and opened through the app.
                app.open(getContext(), uri, null);
            }
        }
    }
}
