/*
 * Debounces search text from a SearchActivity, then queries five data providers and pushes each
 * provider's results into the view. onViewAttached must run before onQueryChanged, because it
 * creates the Handler and looks up the providers that the delayed runnable and performSearch use.
 * Each query change replaces the stored query and restarts a 500 ms timer, so a search runs only
 * once typing pauses.
 */
package com.briterio.search.presenter;

import android.os.Handler;
import android.text.TextUtils;

import com.briterio.albums.model.provider.AlbumDataProvider;
import com.briterio.base.model.provider.DataProviders;
import com.briterio.base.presenter.Presenter;
import com.briterio.performers.model.provider.ArtistDataProvider;
import com.briterio.playlist.model.provider.PlaylistDataProvider;
import com.briterio.pois.model.provider.PoiDataProvider;
import com.briterio.practical.model.provider.PracticalDataProvider;
import com.briterio.search.view.SearchActivity;

public class SearchPresenter extends Presenter<SearchActivity> {

	private PoiDataProvider mPoiDataProvider;
	private ArtistDataProvider mArtistDataProvider;
	private PracticalDataProvider mPracticalDataProvider;
	private PlaylistDataProvider mPlaylistDataProvider;
	private AlbumDataProvider mAlbumDataProvider;
	
	private String mLatestQuery;
	
	private Handler mHandler;

	@Override
	protected void onViewAttached (SearchActivity view){
		super.onViewAttached(view);
		mHandler = new Handler();
		
		mArtistDataProvider = DataProviders.from(view).get(ArtistDataProvider.class);
		mPoiDataProvider = DataProviders.from(view).get(PoiDataProvider.class);
		mPracticalDataProvider = DataProviders.from(view).get(PracticalDataProvider.class);
		mPlaylistDataProvider = DataProviders.from(view).get(PlaylistDataProvider.class);
		mAlbumDataProvider = DataProviders.from(view).get(AlbumDataProvider.class);
	}

	/**
	 * Rechecks the view when it runs, because the view may have detached during the delay; queries
	 * under two characters are dropped, e.g. "a" searches nothing while "ab" searches.
	 */
	private Runnable mThrottleRunnable = new Runnable() {
		@Override
		public void run () {
			SearchActivity view = getView();
			if (view == null)
				return;


			if (!TextUtils.isEmpty(mLatestQuery) && mLatestQuery.length() >= 2)
				performSearch(mLatestQuery);
		}
	};

	public void onQueryChanged (String query){
		mLatestQuery = query;
		
		// Cancelling the pending run first means that typing "a", "ab", "abc" within 500 ms gives
		// one search, for "abc".
		mHandler.removeCallbacks(mThrottleRunnable);
		mHandler.postDelayed(mThrottleRunnable, 500);
	}

	private void performSearch (String query){
		SearchActivity view = getView();
		if (view == null)
			return;

		// Clearing first keeps a new query's results from being appended to the previous query's.
		view.clearResults();

		view.addArtistResults(mArtistDataProvider.search(query));

		view.addPoiResults(mPoiDataProvider.search(query));

		view.addPracticalResults(mPracticalDataProvider.search(query));

		view.addPlaylistsResult(mPlaylistDataProvider.searchPlaylist(query));

		view.addAlbumsResult(mAlbumDataProvider.searchAlbums(query));
	}

}
