/*
 * Contract for one profile page: a title, its view built into a container, a selection callback
 * and an anchor string.
 */
package com.briterio.profile.view.providers;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public interface IProfileViewProvider
{
    CharSequence getPageTitle(Context context);

    View inflate(ViewGroup container);

    void onPageSelected();

    String getPageAnchor(Context context);
}
