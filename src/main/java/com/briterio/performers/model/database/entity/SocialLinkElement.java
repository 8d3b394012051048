package com.briterio.performers.model.database.entity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.briterio.performers.R;
import com.google.gson.annotations.SerializedName;

/** One of an artist's links (website, social network, streaming service). */
public class SocialLinkElement {
    public enum Type {
        /**
         * SerializedName maps the API's type text; an unknown text becomes a null type, which sync
         * drops.
         */
        @SerializedName("spotify_artist") SPOTIFY_ARTIST(R.style.social_link_spotify),
        @SerializedName("deezer_artist") DEEZER_ARTIST(R.style.social_link_deezer),
        @SerializedName("facebook") FACEBOOK(R.style.social_link_facebook),
        @SerializedName("instagram") INSTAGRAM(R.style.social_link_instagram),
        @SerializedName("twitter") TWITTER(R.style.social_link_twitter),
        @SerializedName("youtube") YOUTUBE(R.style.social_link_youtube),
        @SerializedName("website") WEBSITE(R.style.social_link_website);

        /** A theme overlay whose android:src is the link's icon. */
        public final int style;

        Type(int style) {
            this.style = style;
        }
    }

    public Type type;
    public String value;

    /** The tracking label of the link's type, e.g. "spotify_artist". */
    public String getAnalyticsLink() {
        // The lower-cased constant name matches its serialized text, e.g. SPOTIFY_ARTIST gives
        // "spotify_artist".
        return type == null ? null : type.name().toLowerCase();
    }

    /** Opens the url; nothing happens when no app can show it. */
    public void launch(Activity activity, String url) {
        try {
            // Uri.parse throws NullPointerException on a null url, which is why that exception is
            // caught too.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException | NullPointerException ignored) {
        }
    }
}
