/*
 * Holds one Gson, one OkHttp client and one Retrofit per process, shared by every caller. Retrofit
 * is built through createRestAdapterBuilder, so it uses the same client and converter as any other
 * adapter built there. Route ids are read from string resources on each call, and modification
 * stamps are kept per key in their own preferences file.
 */
package com.briterio.base.model.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.briterio.base.R;
import com.google.gson.Gson;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The festival API: its Retrofit adapter and the route settings (string resources), and the last
 * modification date synced per entity.
 */
public final class Api {
    /**
     * Public and also returned by getGson, so every caller and Retrofit's converter share one
     * instance.
     */
    public static final Gson gson = new Gson();

    private static OkHttpClient sOkHttpClient;
    private static Retrofit sRetrofit;

    private Api() {
    }

    public static Gson getGson() {
        return gson;
    }

    public static synchronized OkHttpClient getOkHttpClient(Context context) {
        if (sOkHttpClient == null) sOkHttpClient = new OkHttpClient();
        return sOkHttpClient;
    }

    public static Retrofit.Builder createRestAdapterBuilder(Context context) {
        return new Retrofit.Builder()
                .client(getOkHttpClient(context))
                .addConverterFactory(GsonConverterFactory.create(gson));
    }

    public static synchronized Retrofit get(Context context) {
        if (sRetrofit == null) {
            // The base url is read only on the first call; later calls return the cached instance
            // whatever context they pass.
            sRetrofit = createRestAdapterBuilder(context).baseUrl(context.getString(R.string.api_base_url)).build();
        }
        return sRetrofit;
    }

    public static String festival(Context context) {
        return context.getString(R.string.api_festival);
    }

    public static String edition(Context context) {
        return context.getString(R.string.api_edition);
    }

    /** Null when no child edition is set. */
    public static String childEdition(Context context) {
        String value = context.getString(R.string.api_child_edition);
        return TextUtils.isEmpty(value) ? null : value;
    }

    /** Null when no user segment is set. */
    public static String userSegmentToken(Context context) {
        String value = context.getString(R.string.api_user_segment_token);
        return TextUtils.isEmpty(value) ? null : value;
    }

    private static SharedPreferences modifiedPreferences(Context context) {
        return context.getSharedPreferences("Api.modified", Context.MODE_PRIVATE);
    }

    /**
     * Null until the three-argument overload has stored a value for that key.
     */
    public static String modified(Context context, String key) {
        return modifiedPreferences(context).getString(key, null);
    }

    public static void modified(Context context, String key, String iso8601) {
        // apply writes to disk asynchronously, but a read right after already sees the new value
        // in memory.
        modifiedPreferences(context).edit().putString(key, iso8601).apply();
    }
}
