/*
 * Image button that shows and toggles the bookmark of one performance through
 * FavoritesDataProvider. bind sets the performance directly, or takes an artist id, picks that
 * artist's first performance and hides the button when there is none. Each state change ends in
 * refresh, which reads the stored bookmark and sets the selected state and icon. A click reads the
 * stored state and calls bookmark or unbookmark, which also set or cancel the reminder alarm, then
 * refreshes.
 */
package com.briterio.performers.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageButton;

import co.novemberfive.android.collections.collections.observable.CursorCollection;

import com.briterio.base.model.provider.DataProviders;
import com.briterio.performers.R;
import com.briterio.performers.model.database.entity.Performance;
import com.briterio.performers.model.provider.ArtistDataProvider;
import com.briterio.performers.model.provider.FavoritesDataProvider;

/** Bookmarks its performance (which schedules the reminder) or removes the bookmark. */
public class BookmarkPerformanceButton extends AppCompatImageButton implements View.OnClickListener {
    /**
     * Kept and returned by getType; refresh does not read it, so both types show the same icons.
     */
    public enum Type { Default, List }

    private Type mType = Type.Default;
    private Performance mPerformance;
    private String mTrackingInfo;

    public BookmarkPerformanceButton(Context context) {
        this(context, null);
    }

    public BookmarkPerformanceButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public Type getType() {
        return mType;
    }

    public void setType(Type type) {
        mType = type;
        refresh();
    }

    public void setTrackingInfo(String trackingInfo) {
        mTrackingInfo = trackingInfo;
    }

    public void bind(Performance performance) {
        mPerformance = performance;
        refresh();
    }

    /** Binds the first performance of the artist with this id; hidden when it has none. */
    public void bind(int artistId) {
        CursorCollection<Performance> performances = DataProviders.from(getContext()).get(ArtistDataProvider.class)
                .getByArtists(String.valueOf(artistId));
        // Only the first row is read, and it must be taken before the cursor is closed on the next
        // line.
        Performance first = performances.size() == 0 ? null : performances.getItem(0);
        performances.close();
        // GONE rather than INVISIBLE, so an artist without performances leaves no empty gap.
        setVisibility(first == null ? GONE : VISIBLE);
        if (first != null) bind(first);
    }

    private FavoritesDataProvider favorites() {
        return DataProviders.from(getContext()).get(FavoritesDataProvider.class);
    }

    private void refresh() {
        // With no performance bound, the button shows as not bookmarked.
        boolean bookmarked = mPerformance != null && favorites().isBookmarkedPerformance(mPerformance.id);
        setSelected(bookmarked);
        setImageResource(bookmarked ? R.drawable.ico_performance_fav_active : R.drawable.ico_performance_fav_inactive);
    }

    @Override
    public void onClick(View view) {
        if (mPerformance == null) return;
        // The stored state, not isSelected, decides the action, so the click is still correct if
        // another view changed the bookmark since the last refresh.
        if (favorites().isBookmarkedPerformance(mPerformance.id)) {
            favorites().unbookmarkPerformance(mPerformance);
        } else {
            favorites().bookmarkPerformance(mPerformance);
        }
        refresh();
    }
}
