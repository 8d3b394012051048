/*
 * Supplies one profile page. It inflates a layout holding a favourites list and an empty-state
 * container, then shows exactly one of them based on the list's item count. Visibility is set once
 * at inflate time and again on every count change the list reports through its listener. Selecting
 * the page is reported to analytics.
 */
package com.briterio.profile.view.providers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.briterio.base.analytics.Analytics;
import com.briterio.profile.R;
import com.briterio.profile.view.FavoritesView;

public class BookmarkedPerformancesViewProvider implements IProfileViewProvider
{
    private FavoritesView mFavoritesView;

    private ViewGroup mEmptyContainer;

    @Override
    public CharSequence getPageTitle(Context context)
    {
        return context.getString(R.string.favourites_artists_title);
    }

    @Override
    public View inflate(ViewGroup container)
    {
        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        View view = inflater.inflate(R.layout.profile_view_myartists, container, false);

        mEmptyContainer = ButterKnife.findById(view, R.id.emptyContainer);
        mFavoritesView = ButterKnife.findById(view, R.id.favorites);

        // Keeps the two views mutually exclusive: a count of zero shows only the empty container,
        // and any other count shows only the list.
        mFavoritesView.setEventListener(new FavoritesView.EventListener()
        {
            @Override
            public void onAdapterCountChanged(int count)
            {
                if (count == 0)
                {
                    mEmptyContainer.setVisibility(View.VISIBLE);
                    mFavoritesView.setVisibility(View.GONE);
                }
                else
                {
                    mEmptyContainer.setVisibility(View.GONE);
                    mFavoritesView.setVisibility(View.VISIBLE);
                }
            }
        });

        // Sets the initial state before any count callback arrives; a null adapter falls to the
        // else branch, so the list is shown rather than the empty container.
        if (mFavoritesView.getAdapter() != null && mFavoritesView.getAdapter().getItemCount() == 0)
        {
            mEmptyContainer.setVisibility(View.VISIBLE);
            mFavoritesView.setVisibility(View.GONE);
        }
        else
        {
            mEmptyContainer.setVisibility(View.GONE);
            mFavoritesView.setVisibility(View.VISIBLE);
        }

        // The layout was inflated with attachToRoot false, so the view is added to the container
        // here as well as returned.
        container.addView(view);
        return view;
    }

    @Override
    public void onPageSelected()
    {
        Analytics.getAnalytics().trackMyBookmarkedPerformancesView();
    }

    @Override
    public String getPageAnchor(Context context)
    {
        return "favouriteslist";
    }
}
