/*
 * Image view that shows and toggles the bookmark star of one POI through FavoritesDataProvider.
 * bind sets the POI and updates the icon and selected state. A tap while enabled flips the stored
 * bookmark, reports the change to analytics when a tracking id was set, and updates again.
 */
package com.briterio.pois.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.briterio.base.R;
import com.briterio.base.analytics.Analytics;
import com.briterio.base.model.provider.DataProviders;
import com.briterio.performers.model.provider.FavoritesDataProvider;
import com.briterio.pois.model.database.entity.Poi;

/**
 * The bookmark star of a POI: shows whether it is bookmarked, and a tap toggles the bookmark.
 */
public class BookmarkPoiButton extends AppCompatImageView implements View.OnClickListener {

    public enum Type { List }

    private Type mType = Type.List;
    private Poi mPoi;
    private String mTrackingName;
    private String mTrackingId;

    public BookmarkPoiButton(Context context) {
        super(context);
        setOnClickListener(this);
    }

    public BookmarkPoiButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public void setType(Type type) {
        mType = type;
    }

    public void setTrackingInfo(String name, String id) {
        mTrackingName = name;
        mTrackingId = id;
    }

    public void bind(Poi poi) {
        mPoi = poi;
        update();
    }

    private FavoritesDataProvider favorites() {
        return DataProviders.from(getContext()).get(FavoritesDataProvider.class);
    }

    private void update() {
        boolean bookmarked = mPoi != null && favorites().isPoiBookmarked(mPoi);
        setImageResource(bookmarked ? R.drawable.ico_poi_fav_active : R.drawable.ico_poi_fav_inactive);
        setSelected(bookmarked);
    }

    @Override
    public void onClick(View v) {
        // Taps before bind, or while the view is disabled, change nothing.
        if (mPoi == null || !isEnabled()) return;
        // The new state is worked out once and used for both the write and the event name; e.g. a
        // POI not yet bookmarked gives poi_bookmarked.
        boolean bookmark = !favorites().isPoiBookmarked(mPoi);
        if (bookmark) favorites().bookmarkPoi(mPoi);
        else favorites().unbookmarkPoi(mPoi);
        // Tracking depends on the id; a name alone sends no event.
        if (mTrackingId != null) Analytics.getAnalytics().track(bookmark ? "poi_bookmarked" : "poi_unbookmarked", mTrackingName, mTrackingId);
        update();
    }
}
