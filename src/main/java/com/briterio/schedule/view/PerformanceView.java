package com.briterio.schedule.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.briterio.base.CoreApp;
import com.briterio.edition.model.database.entity.EditionDate;
import com.briterio.performers.model.database.entity.Artist;
import com.briterio.performers.model.database.entity.Performance;
import com.briterio.schedule.R;
import com.briterio.schedule.view.scheduleview.ScheduleEntryView;

/**
 * A performance block on the schedule: its name (or its artist's) and time, on the stage colour.
 * A tap opens the artist's page.
 */
public class PerformanceView extends FrameLayout implements ScheduleEntryView {
    private int mCategoryIndex;
    private long mStartTime;
    private long mEndTime;

    public PerformanceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bind(final Performance performance, int stageColor, EditionDate date, boolean isHorizontal) {
        String name = performance.name;
        Artist artist = performance.artist == null ? null : performance.artist.get();
        if (TextUtils.isEmpty(name) && artist != null) {
            name = artist.name;
        }
        ((TextView) findViewById(R.id.txt_title)).setText(name);
        ((TextView) findViewById(R.id.txt_time)).setText(performance.getFormattedTimingInfo(getContext(), date.time_zone));
        setBackgroundColor(stageColor);
        setOnClickListener(view -> {
            CoreApp app = CoreApp.from(view.getContext());
            app.open(view.getContext(), app.getUriBuilder().setPath("artists/" + performance.artist_id)
                    .setParam("tracking", "schedule").setParam("tracking.id", performance.getId()).build());
        });
    }

    @Override
    public EntryType getEntryType() {
        return EntryType.Performance;
    }

    @Override
    public int getCategoryIndex() {
        return mCategoryIndex;
    }

    @Override
    public void setCategoryIndex(int categoryIndex) {
        mCategoryIndex = categoryIndex;
    }

    @Override
    public long getStartTime() {
        return mStartTime;
    }

    @Override
    public void setStartTime(long startTime) {
        mStartTime = startTime;
    }

    @Override
    public long getEndTime() {
        return mEndTime;
    }

    @Override
    public void setEndTime(long endTime) {
        mEndTime = endTime;
    }
}
