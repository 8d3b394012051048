/*
 * Shows one date's lineup as swipeable pages: an "all stages" page plus one page per stage, each
 * filled with a PerformanceLineupView. forDate packs the date id, an optional stage id and two
 * filter strings into the arguments, and onCreate reads them back. onViewCreated then builds a
 * LineupStageAdapter from them, attaches it to the pager and tabs, and picks the starting page.
 * The adapter loads the stage list once; in right-to-left layouts it reverses that list and moves
 * the "all stages" page from the first position to the last, so every position-to-stage lookup
 * goes through its page offset. Page selections go to analytics, and an empty-state view replaces
 * the pager when the date has no lineup.
 */
package com.briterio.lineup.presentation;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.briterio.base.analytics.Analytics;
import com.briterio.base.model.provider.DataProviders;
import com.briterio.base.view.BriterioTabLayout;
import com.briterio.base.view.CoreFragment;
import com.briterio.edition.model.database.entity.EditionDate;
import com.briterio.lineup.R;
import com.briterio.lineup.view.PerformanceLineupView;
import com.briterio.performers.model.database.entity.Stage;
import com.briterio.performers.model.provider.ArtistDataProvider;
import com.briterio.performers.model.provider.StageDataProvider;

import java.util.Collections;
import java.util.List;

public class LineupDayFragment extends CoreFragment {

    /**
     * Static, so every instance shares it, and each onCreate replaces it with the provider for its
     * own context.
     */
    private static ArtistDataProvider mArtistDataProvider;

    /**
     * Read in onCreate; -1 when the key is absent, but left at 0 when there are no arguments at
     * all.
     */
    private int mDateId;
	/**
	 * -1 means no stage is preselected.
	 */
	private int mStageId;
    /**
     * Null until onViewCreated runs, which getCurrentStageId checks for.
     */
    private ViewPager mViewPager;
    private String mFilterMode;
    private String mTagsFilter;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        mArtistDataProvider = DataProviders.from(getContext()).get(ArtistDataProvider.class);

        Bundle arguments = getArguments();
        if(arguments != null) {
            // These keys must match the ones written in forDate.
            mDateId = arguments.getInt("id", -1);
            mStageId = arguments.getInt("stageId", -1);
            mTagsFilter = arguments.getString("tagsFilter");
            mFilterMode = arguments.getString("filterMode");
        }
	}

    /**
     * Returns -1 while the view is not created or while the "all stages" page is shown: page 0 in
     * left-to-right layouts, the last page in right-to-left.
     */
    public int getCurrentStageId() {
        if(mViewPager == null) {
            return -1;
        }

        int currentIndex = mViewPager.getCurrentItem();
        // isFirstItem is private to the nested adapter but still callable here, since an outer
        // class may reach its nested class's private members.
        if(((LineupStageAdapter)mViewPager.getAdapter()).isFirstItem(currentIndex)) {
            return -1;
        }

        // Example: in left-to-right, page 2 maps to mData index 1 because findIdForIndex subtracts
        // the offset of 1.
        return ((LineupStageAdapter)mViewPager.getAdapter()).findIdForIndex(currentIndex);
    }

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		return inflater.inflate(R.layout.lineup_fragment_day, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

        View vwEmptyStateContainer = ButterKnife.findById(view, R.id.empty_container);
        final BriterioTabLayout tabs = ButterKnife.findById(view, R.id.tabs);

		mViewPager = ButterKnife.findById(view, R.id.pager);

        // The adapter uses this direction to decide both the order of the stages and where the
        // "all stages" page sits.
        Configuration configuration = view.getContext().getResources().getConfiguration();
        int layoutDirection = configuration.getLayoutDirection();

		final LineupStageAdapter adapter = new LineupStageAdapter(view.getContext(), mDateId, mTagsFilter, mFilterMode, layoutDirection);
		mViewPager.setAdapter(adapter);
		tabs.setupWithViewPager(mViewPager);

        // In right-to-left the "all stages" page is the last position, so this makes it the
        // starting page, as page 0 is in left-to-right; with 3 stages, getCount is 4 and the pager
        // jumps to 3.
        if(layoutDirection == View.LAYOUT_DIRECTION_RTL){
            mViewPager.setCurrentItem(adapter.getCount() - 1);
        }

		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

			@Override
			public void onPageSelected(int position) {
                // In left-to-right, page 0 gives index -1; in right-to-left, the last page gives
                // mData.size(). Both are skipped, so selecting the "all stages" page is never
                // tracked.
                int index = position - adapter.getItemOffset();
				if(index < 0 || adapter.mData.size() <= index) {
					return;
				}
				Stage stage = adapter.mData.get(index);

                // The list may hold null entries, which are skipped.
                if(stage != null) {
                    Analytics.getAnalytics().trackLineupSelectStage(String.valueOf(stage.id), stage.name);
                }
			}

			@Override
			public void onPageScrollStateChanged(int state) {}
		});

        // findIndexForId adds the page offset, so a stage at index 0 goes to page 1 (page 0 in
        // right-to-left). This runs after the RTL jump, so a stage found here overrides it.
        int index = adapter.findIndexForId(mStageId);
        // -1 means the id was not found, including the default -1 when no stage was requested, and
        // the current page is kept.
        if(index != -1) {
            mViewPager.setCurrentItem(index);
        }

		// getCount returns 1 for zero or one stage or when separation is skipped, and at least 3
		// otherwise, so the tabs are hidden exactly when there is a single page.
		tabs.setVisibility((mViewPager.getAdapter().getCount() < 3) ? View.GONE : View.VISIBLE);

        // If there is no lineup, show the empty state instead of the pager.
        if(mArtistDataProvider.hasLineup(mDateId, mTagsFilter, mFilterMode)) {
            vwEmptyStateContainer.setVisibility(View.GONE);
            mViewPager.setVisibility(View.VISIBLE);
        } else {
            vwEmptyStateContainer.setVisibility(View.VISIBLE);
            mViewPager.setVisibility(View.GONE);
        }
	}

	/**
	 * Passes -1 as the stage id, so no stage is preselected and the default start page is kept.
	 */
	public static LineupDayFragment forDate(EditionDate ed, String filterTags, String filterMode) {
		return forDate(ed, -1, filterTags, filterMode);
	}

	/**
	 * Values travel in the arguments Bundle rather than constructor parameters, so a fragment the
	 * framework recreates with its no-argument constructor still finds them; ed must not be null.
	 */
	public static LineupDayFragment forDate(EditionDate ed, int stageId, String filterTags, String filterMode) {
		Bundle args = new Bundle();

		args.putInt("id", ed.id);
		args.putInt("stageId", stageId);
        args.putString("tagsFilter", filterTags);
        args.putString("filterMode", filterMode);

		LineupDayFragment f = new LineupDayFragment();
		f.setArguments(args);

		return f;
	}

	/**
	 * One page holds the whole date's lineup and the others hold one stage each; positions become
	 * mData indexes through getItemOffset, which is 1 in left-to-right ("all stages" first) and 0
	 * in right-to-left ("all stages" last).
	 */
	public static class LineupStageAdapter extends PagerAdapter {

		private Context mContext;
		private List<Stage> mData;
        private int mDateId;
        private String mFilterMode;
        private String mTagsFilter;
        private boolean mSkipLineupStageSeparation;
        private int layoutDirection;

		public LineupStageAdapter(Context context, int dateId, String tagsFilter, String filterMode, int layoutDirection) {
			// Keeps the application context rather than the caller's, so the adapter does not hold
			// an activity.
			mContext = context.getApplicationContext();
			mDateId = dateId;
            mTagsFilter = tagsFilter;
            mFilterMode = filterMode;
            this.layoutDirection = layoutDirection;

            // Loaded only once, so stages that change later are not reflected until a new adapter
            // is built.
            mData = DataProviders.from(mContext).get(StageDataProvider.class).getAllStagesForDay(mDateId, tagsFilter, filterMode);

            if(layoutDirection == View.LAYOUT_DIRECTION_RTL){
                // With stages A, B, C in right-to-left, the pages become 0:C, 1:B, 2:A, 3:all
                // stages, which read from the right mirror the left-to-right order.
                Collections.reverse(mData);
            }

            // Any resource value other than exactly "true" keeps the per-stage pages.
            mSkipLineupStageSeparation = "true".equals(mContext.getResources().getString(R.string.skipLineupStageSeparation));
		}

        /**
         * Linear search that returns a pager position rather than a list index, or -1 when no
         * stage has the id.
         */
        public int findIndexForId(int id) {
            int count = mData.size();

            for(int i = 0; i < count; i++) {
                if(mData.get(i).id == id) {
                    return i + getItemOffset();
                }
            }

            return -1;
        }

        /**
         * Reverses the page offset (1, or 0 in right-to-left); the "all stages" page has no id, so
         * callers must exclude it first.
         */
        public int findIdForIndex(int index) {
            return mData.get(index - getItemOffset()).id;
        }

        @Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's view is also its key object, as returned by instantiateItem.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// A new view is created and its lineup queried every time the pager instantiates this
			// position.
			PerformanceLineupView vwLineup = new PerformanceLineupView(container.getContext());

			container.addView(vwLineup, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            // The "all stages" page loads the date's full lineup, while other pages load only
            // their stage's lineup; the same isFirstItem flag is passed to the view as well.
            vwLineup.setCollection(
                isFirstItem(position) ?
                    DataProviders.from(container.getContext()).get(ArtistDataProvider.class).getLineup(mDateId, mTagsFilter, mFilterMode):
                    DataProviders.from(container.getContext()).get(ArtistDataProvider.class).getLineup(mDateId, mData.get(position - getItemOffset()).id, mTagsFilter, mFilterMode)
                , isFirstItem(position));

			return vwLineup;
		}

        private boolean isFirstItem(int position){
            // Example: in right-to-left with 3 stages, getCount is 4, so position 3 is the "all
            // stages" page.
            return layoutDirection == View.LAYOUT_DIRECTION_RTL ? position == getCount() - 1 : position == 0;
        }

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The view is removed first, so it leaves the container even if closing its collection
			// fails.
			container.removeView((View)object);

            // Any failure is swallowed, including a null collection, so tearing down a page never
            // throws.
            try {
                ((PerformanceLineupView)object).getCollection().close();
            } catch(Exception e) {
                // ignored
            }
		}

		@Override
		public int getCount() {
			int count = mData.size();

            // with a single stage or when stage separation is skipped,
            // there is no "all stages"-tab
            return (count == 1 || mSkipLineupStageSeparation) ? 1 : count + 1;
		}

		/**
		 * Number of stages, without the extra "all stages" page.
		 */
		public int getRawCount() {
			return mData.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
            return isFirstItem(position) ?
                mContext.getResources().getString(R.string.lineup_tab_all_stages) :
                getStageTitle(position);
		}

        private String getStageTitle(int position) {
            // Callers pass only stage positions, because the "all stages" position would index
            // outside mData after the offset is removed.
            Stage stage = mData.get(position - getItemOffset());
            // A null stage or a null name falls back to a title of three spaces.
            return stage != null && stage.name != null ? stage.name : "   ";
        }

        private int getItemOffset(){
            return layoutDirection == View.LAYOUT_DIRECTION_RTL ? 0 : 1;
        }
	}
}
