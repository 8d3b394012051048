package com.briterio.schedule.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.briterio.performers.model.database.entity.Stage;
import com.briterio.schedule.R;
import com.briterio.schedule.view.scheduleview.ScheduleEntryView;

/** The title band of a stage row on the horizontal schedule. */
public class StageView extends FrameLayout implements ScheduleEntryView {
    private int mCategoryIndex;
    private long mStartTime;
    private long mEndTime;

    public StageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bind(Stage stage) {
        ((TextView) findViewById(R.id.txt_title)).setText(stage.name);
    }

    @Override
    public EntryType getEntryType() {
        return EntryType.Stage;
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
