/*
 * Routes URIs whose host is pois to the explore screen: getIntent builds the intent and handle
 * launches it. The first path segment, if present, becomes an integer id extra. Any other host
 * makes handle return false and getIntent return null, so another manager can take the URI.
 */
package com.briterio.explore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.briterio.base.CoreApp;
import com.briterio.base.INavigationManager;
import com.briterio.explore.view.ExploreFragment;

import java.util.List;

public class NavigationManager implements INavigationManager
{
    @Override
    public boolean handle(Context context, Uri uri, Bundle options, View... views)
    {
        if ("pois".equals(uri.getHost()))
        {
            Intent intent = getIntent(context, uri, options);
            // ExploreFragment is no activity: the explore Module then opens it in MainActivity.
            if (context.getPackageManager().resolveActivity(intent, 0) == null) return false;
            ((CoreApp) context.getApplicationContext()).announceMenuitemChange("com.briterio.explore");
            if (options != null)
            {
                context.startActivity(intent, options);
            }
            else {
                context.startActivity(intent);
            }

            return true;
        }
        return false;
    }

    @Override
    public Intent getIntent(Context context, Uri uri, Bundle options)
    {
            if ("pois".equals(uri.getHost())) {
                Intent intent = new Intent(context, ExploreFragment.class);
                // Starting an activity from a non-Activity context requires a new task.
                if (!(context instanceof Activity))
                {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }

                List<String> pathSegments = uri.getPathSegments();
                if (pathSegments.size() != 0) {
                    // Parsed in base 10, so a segment "12" gives id 12, while a non-numeric
                    // segment throws NumberFormatException.
                    Integer id = Integer.valueOf(pathSegments.get(0), 10);
                    intent.putExtra("id", id);
                }

                return intent;
            }
        return null;
    }
}
