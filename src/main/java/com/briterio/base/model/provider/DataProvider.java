package com.briterio.base.model.provider;

import android.content.Context;

/**
 * Base of the app's data providers; one instance per class, made by DataProviders.
 */
public class DataProvider {
    private Context mContext;

    public void onCreate(Context context) {
        // Only the application context is kept, so a provider never holds on to an activity.
        mContext = context.getApplicationContext();
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Called once by DataProviders, right after onCreate; by default it does nothing.
     */
    public void loadConfig() {
    }
}
