package com.briterio.base;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.briterio.base.view.CoreFragment;
import com.briterio.settings.SettingsItem;

import java.util.List;

/**
 * A feature module: turns deep links of its hosts into fragments, and may add settings or data.
 */
public interface IModule {
    /**
     * Called once per app start, after the features of all modules exist.
     */
    default void onCreate(Context context) {
    }

    /** Returns the fragment for the uri, or null when this module does not own it. */
    default CoreFragment open(Context context, Uri uri, Bundle options) {
        return null;
    }

    /**
     * Null means the module adds no settings.
     */
    default List<SettingsItem> getSettingItems(Context context) {
        return null;
    }

    /**
     * Null when the module has no data for the key.
     */
    default Object getData(Context context, String key) {
        return null;
    }
}
