/*
 * Routes URIs whose host is image to an image activity, passing the url query parameter as the URL
 * extra. handle starts the intent built by getIntent and returns true. Any other host makes handle
 * return false and getIntent return null.
 */
package com.briterio.feed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.briterio.base.INavigationManager;
import com.briterio.base.view.ImageViewActivity;

public class NavigationManager implements INavigationManager {

    @Override
    public boolean handle(Context context, Uri uri, Bundle options, View... views) {
        if ("image".equals(uri.getHost())) {
            Intent intent = getIntent(context, uri, options);
            // Options are passed only when present, using the matching startActivity overload.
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
        if ("image".equals(uri.getHost())) {
            Intent intent = new Intent(context, ImageViewActivity.class);
            // A missing url parameter leaves the extra null.
            intent.putExtra("URL", uri.getQueryParameter("url"));
            if (!(context instanceof Activity))
            {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            return intent;
        }
        return null;
    }
}
