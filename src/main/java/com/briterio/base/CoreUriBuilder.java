package com.briterio.base;

import android.net.Uri;

/**
 * Builds app deep links: the app's url scheme, a path whose first segment is the host, and
 * query parameters.
 */
public class CoreUriBuilder {
    private final String mUrlScheme;
    private String mPath = "";
    /**
     * Used only to encode the query; its scheme and path stay empty.
     */
    private final Uri.Builder mQuery = new Uri.Builder();

    CoreUriBuilder(String urlScheme) {
        mUrlScheme = urlScheme;
    }

    public CoreUriBuilder setPath(String path) {
        mPath = path;
        return this;
    }

    public CoreUriBuilder setParam(String key, String value) {
        mQuery.appendQueryParameter(key, value);
        return this;
    }

    public Uri build() {
        String query = mQuery.build().getEncodedQuery();
        return Uri.parse(mUrlScheme + mPath + (query == null ? "" : "?" + query));
    }
}
