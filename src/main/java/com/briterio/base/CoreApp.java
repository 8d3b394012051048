/*
 * Serves as the process's Application, and other code reaches it through CoreApp.from. onCreate
 * sets up Picasso, the selected database and the identity provider, then instantiates each enabled
 * package's feature classes by reflection into mModules before any of them is initialised. open,
 * getIntent and getWidget later look features up only in that map, so they see only what onCreate
 * found. onCreate also starts a one-time background sync of the data providers.
 */
package com.briterio.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationManagerCompat;

import com.briterio.base.model.database.DatabaseStorage;
import com.briterio.base.model.provider.DataProviders;
import com.briterio.base.notification.CoreNotificationManager;
import com.briterio.base.tabs.MainActivity;
import com.briterio.base.view.CoreFragment;
import com.briterio.edition.model.provider.EditionDataProvider;
import com.briterio.fullmap.model.provider.MapOptionsProvider;
import com.briterio.identityprovider.IdentityProviderManager;
import com.briterio.pois.model.provider.PoiDataProvider;
import com.briterio.performers.model.provider.ArtistDataProvider;
import com.briterio.performers.model.provider.StageDataProvider;
import com.briterio.playlist.model.provider.PlaylistDataProvider;
import com.briterio.practical.model.provider.PracticalDataProvider;
import com.briterio.stagehosts.provider.StageHostDataProvider;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * The application: finds each enabled module's Module, NavigationManager and WidgetFactory by
 * class name, routes deep links through them and starts the first sync.
 */
public class CoreApp extends Application {

    /**
     * Maps a package name to the features found for it, in the order .Module, .NavigationManager,
     * .WidgetFactory. LinkedHashMap keeps ENABLED_MODULES order, which gives earlier packages
     * priority when routing.
     */
    private final Map<String, List<Object>> mModules = new LinkedHashMap<>();
    private String mMenuItemModule;
    private CoreNotificationManager mNotificationManager;

    /**
     * The application context of this process is this CoreApp, so any Context works here.
     */
    public static CoreApp from(Context context) {
        return (CoreApp) context.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            Picasso.setSingletonInstance(new Picasso.Builder(this).build());
        } catch (IllegalStateException alreadySet) {
            // another CoreApp of this process (a test run) made it
        }
        DatabaseStorage.get(this);
        IdentityProviderManager.getInstance().register(this);
        for (String name : Modules.ENABLED_MODULES) {
            List<Object> features = new ArrayList<>();
            // A package may provide any subset of the three classes. One with only a Module gets a
            // one-element list, and one with none stays out of mModules, so hasModule reports
            // false for it.
            for (String feature : new String[]{".Module", ".NavigationManager", ".WidgetFactory"}) {
                try {
                    features.add(Class.forName(name + feature).newInstance());
                } catch (ReflectiveOperationException e) {
                    // this module has no such feature
                }
            }
            if (!features.isEmpty()) mModules.put(name, features);
        }
        // Starts only after every package was scanned, so a module's onCreate can already look up
        // other packages' features.
        for (List<Object> features : mModules.values()) {
            for (Object feature : features) {
                if (feature instanceof IModule) ((IModule) feature).onCreate(this);
                if (feature instanceof WidgetFactory) ((WidgetFactory) feature).init(this);
            }
        }
        createMediaChannel();
        // The sync runs on its own thread, so onCreate returns without waiting for the sync calls;
        // nothing waits for that thread.
        new Thread(this::syncAll, "first-sync").start();
    }

    /** The channel of the music player's notification (MusicPlayerNotification posts on "media"). */
    private void createMediaChannel() {
        NotificationManagerCompat.from(this).createNotificationChannel(new NotificationChannelCompat.Builder(
                "media", NotificationManagerCompat.IMPORTANCE_LOW).setName(getString(R.string.audioplayer_channel_name)).build());
    }

    /** The first sync, which nothing else starts. */
    private void syncAll() {
        // The providers sync one after another in this order. DataProviders.get creates, starts
        // and configures each provider on its first request.
        DataProviders.from(this).get(EditionDataProvider.class).sync();
        DataProviders.from(this).get(MapOptionsProvider.class).sync();
        DataProviders.from(this).get(PoiDataProvider.class).sync();
        DataProviders.from(this).get(StageDataProvider.class).sync();
        DataProviders.from(this).get(StageHostDataProvider.class).sync();
        DataProviders.from(this).get(ArtistDataProvider.class).sync();
        DataProviders.from(this).get(PracticalDataProvider.class).sync();
        DataProviders.from(this).get(PlaylistDataProvider.class).sync();
        DataProviders.from(this).get(com.briterio.cards.model.provider.CardDataProvider.class).sync(false);
    }

    public synchronized CoreNotificationManager getNotificationManager() {
        if (mNotificationManager == null) mNotificationManager = new CoreNotificationManager(this);
        return mNotificationManager;
    }

    public String getUrlScheme() {
        return getString(R.string.url_scheme) + "://";
    }

    public CoreUriBuilder getUriBuilder() {
        return new CoreUriBuilder(getUrlScheme());
    }

    public Class<? extends Activity> getHomeActivityClass() {
        return MainActivity.class;
    }

    /** The heat map shows when an indoor positioning surface is configured. */
    public boolean hasHeatmap() {
        return !getString(R.string.pelveVikSurface).isEmpty();
    }

    /** The language of the device, e.g. "de". */
    public String getCurrentLocale() {
        return Locale.getDefault().getLanguage();
    }

    /** A random id of this installation, made once. */
    public String getGeneratedUUID() {
        SharedPreferences preferences = getSharedPreferences("CoreApp", MODE_PRIVATE);
        String uuid = preferences.getString("generatedUUID", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            preferences.edit().putString("generatedUUID", uuid).apply();
        }
        return uuid;
    }

    public boolean hasModule(String name) {
        return mModules.containsKey(name);
    }

    /**
     * Returns the first feature of the package that is an instance of cls, or null when the
     * package is unknown or nothing matches.
     */
    public <T> T getModuleFeature(String name, Class<T> cls) {
        List<Object> features = mModules.get(name);
        if (features != null) {
            for (Object feature : features) {
                if (cls.isInstance(feature)) return cls.cast(feature);
            }
        }
        return null;
    }

    /**
     * Collects at most one feature per package, in ENABLED_MODULES order.
     */
    private <T> List<T> features(Class<T> cls) {
        List<T> result = new ArrayList<>();
        for (String name : mModules.keySet()) {
            T feature = getModuleFeature(name, cls);
            if (feature != null) result.add(feature);
        }
        return result;
    }

    public void announceMenuitemChange(String module) {
        mMenuItemModule = module;
    }

    public void open(Context context, Uri uri) {
        open(context, uri, null);
    }

    /**
     * Navigation managers are asked first, then the modules in ENABLED_MODULES order; the first
     * answer wins. A fragment goes to MainActivity, started when the context is another one.
     */
    public void open(Context context, Uri uri, Bundle options) {
        for (INavigationManager manager : features(INavigationManager.class)) {
            if (manager.handle(context, uri, options)) return;
        }
        for (IModule module : features(IModule.class)) {
            // A module returns null for a uri it does not own, so the loop moves on. If no manager
            // or module answers, nothing opens.
            CoreFragment fragment = module.open(context, uri, options);
            if (fragment == null) continue;
            Context base = context;
            // Unwraps ContextWrappers, such as a ContextThemeWrapper around an activity, until it
            // reaches an Activity or a context that is not a wrapper.
            while (!(base instanceof Activity) && base instanceof ContextWrapper) {
                base = ((ContextWrapper) base).getBaseContext();
            }
            if (base instanceof MainActivity) {
                ((MainActivity) base).open(fragment, uri);
            } else {
                // Only the uri travels to the home activity, not the fragment built above.
                // CLEAR_TOP with SINGLE_TOP reuses a running home activity through onNewIntent
                // instead of creating a new one.
                Intent intent = new Intent(context, getHomeActivityClass()).setData(uri)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // Android refuses to start an activity from a non-activity context, such as the
                // application or a service, unless NEW_TASK is set.
                if (!(base instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
            return;
        }
    }

    public Intent getIntent(Context context, Uri uri) {
        for (INavigationManager manager : features(INavigationManager.class)) {
            // Only navigation managers are asked, always without options, so a uri that only a
            // Module handles yields null.
            Intent intent = manager.getIntent(context, uri, null);
            if (intent != null) return intent;
        }
        return null;
    }

    public View getWidget(Context context, String module, String viewId, ViewGroup root, Bundle args) {
        WidgetFactory factory = getModuleFeature(module, WidgetFactory.class);
        return factory == null ? null : factory.build(context, viewId, root, args);
    }
}
