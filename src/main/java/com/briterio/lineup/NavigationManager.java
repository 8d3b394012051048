/*
 * Handles navigation URIs whose host is "lineup". When getIntent returns an intent, it marks the
 * lineup menu item as current on the app, starts the activity and returns true; any other URI, or
 * a null intent, returns false.
 */
package com.briterio.lineup;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.briterio.base.CoreApp;
import com.briterio.base.INavigationManager;
import com.briterio.base.util.ActivityUtil;

public class NavigationManager implements INavigationManager {
    @Override
    public boolean handle(Context context, Uri uri, Bundle bundle, View... view) {
        if("lineup".equals(uri.getHost())){
            Intent intent = getIntent(context, uri, bundle);
            if (intent == null) return false;
            ((CoreApp)context.getApplicationContext()).announceMenuitemChange("com.briterio.lineup");
            ActivityUtil.startActivity(context, intent, view);
            return true;
        }

        return false;
    }

    @Override
    public Intent getIntent(Context context, Uri uri, Bundle bundle) {
        // Returns null for every input.
        return null;
    }
}
