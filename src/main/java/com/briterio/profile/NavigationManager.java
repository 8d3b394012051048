/*
 * Routes profile URIs: handle claims a URI whose host is "profile", except the "friends" and
 * "friends-invite" fragments, asks getIntent for an intent and starts it.
 */
package com.briterio.profile;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.briterio.base.CoreApp;
import com.briterio.base.INavigationManager;

public class NavigationManager implements INavigationManager
{
    @Override
    public boolean handle(Context context, Uri uri, Bundle bundle, View... views)
    {
        if ("profile".equals(uri.getHost()) && !TextUtils.equals(uri.getEncodedFragment(), "friends") && !TextUtils.equals(uri.getEncodedFragment(), "friends-invite")) {
            Intent intent = getIntent(context, uri, bundle);

            // Only a non-null intent counts as handled; the menu change is announced before the
            // start, and the bundle is passed as start options when present.
            if (intent != null) {
                CoreApp app = (CoreApp) context.getApplicationContext();
                app.announceMenuitemChange("com.briterio.profile");
                if (bundle != null) {
                    context.startActivity(intent, bundle);
                } else {
                    context.startActivity(intent);
                }
                return true;
            }
        }

        return false;
    }

    @Override
    public Intent getIntent(Context context, Uri uri, Bundle bundle)
    {
        return null;
    }
}
