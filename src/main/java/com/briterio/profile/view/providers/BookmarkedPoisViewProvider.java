/*
 * Supplies the bookmarked-places profile page by asking the app core for a widget identified by a
 * module id and a widget name, so the page content is built outside this class. Selecting the page
 * is reported to analytics.
 */
package com.briterio.profile.view.providers;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.briterio.base.CoreApp;
import com.briterio.base.analytics.Analytics;
import com.briterio.profile.R;
import com.briterio.profile.view.FavoritesView;

public class BookmarkedPoisViewProvider implements IProfileViewProvider
{
    private FavoritesView favoritesView;
    private TextView txtEmpty;

    @Override
    public CharSequence getPageTitle(Context context)
    {
        return context.getString(R.string.favourites_pois_title);
    }

    @Override
    public View inflate(ViewGroup container)
    {
        Context context = container.getContext();
        CoreApp core = CoreApp.from(context);

        // The returned view is handed back as is, with no empty-state handling in this class.
        View view = core.getWidget(context, "com.briterio.explore", "favoritepois", container, null);

        return view;
    }

    @Override
    public void onPageSelected()
    {
        Analytics.getAnalytics().trackMyBookmarkedPoisView();
    }

    @Override
    public String getPageAnchor(Context context)
    {
        return "places";
    }
}
