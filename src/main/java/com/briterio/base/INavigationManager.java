package com.briterio.base;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

/**
 * Opens the uris of a module that are not fragments (activities); asked before the modules.
 */
public interface INavigationManager {
    /** Returns true when the uri was opened. */
    boolean handle(Context context, Uri uri, Bundle options, View... views);

    /**
     * Null when this manager has no activity for the uri; CoreApp.getIntent passes null options.
     */
    Intent getIntent(Context context, Uri uri, Bundle options);
}
