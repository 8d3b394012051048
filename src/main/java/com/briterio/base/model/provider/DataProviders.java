/*
 * Keeps one instance per DataProvider class for the current application context. A call with a
 * different application context replaces the registry, and all providers with it. get builds each
 * provider by reflection, calls onCreate and then loadConfig, and only then stores it; because get
 * is synchronized, no other caller sees it half set up.
 */
package com.briterio.base.model.provider;

import android.content.Context;

import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.Map;

/**
 * The app-wide registry of data providers: each is created once, started and configured on first
 * use.
 */
public class DataProviders {
    private static DataProviders sInstance;

    private final Context mContext;
    private final Map<Class<?>, DataProvider> mProviders = new HashMap<>();

    private DataProviders(Context context) {
        mContext = context;
    }

    public static synchronized DataProviders from(Context context) {
        Context app = context.getApplicationContext();
        if (sInstance == null || sInstance.mContext != app) sInstance = new DataProviders(app);
        return sInstance;
    }

    /** Works off the main thread too, where the fragment may be detached. */
    public static synchronized DataProviders from(Fragment fragment) {
        Context context = fragment.getContext();
        // A detached fragment has no context, so the last registry is returned, which is null if
        // from(Context) never ran.
        return context != null ? from(context) : sInstance;
    }

    public synchronized <T extends DataProvider> T get(Class<T> cls) {
        DataProvider provider = mProviders.get(cls);
        if (provider == null) {
            try {
                // Needs a public no-argument constructor; a reflective failure is rethrown as
                // IllegalArgumentException naming the class.
                provider = cls.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException(cls.getName(), e);
            }
            provider.onCreate(mContext);
            provider.loadConfig();
            mProviders.put(cls, provider);
        }
        return cls.cast(provider);
    }
}
