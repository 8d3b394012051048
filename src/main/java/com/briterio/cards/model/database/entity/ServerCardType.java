/*
 * Card type as the server sends it, keyed by the id that arrives under card_type_id and referenced
 * from ServerCard.card_type_id. It holds the type's name, three priorities, a list limit and a
 * swipe default; the string constants are the names that Card.getServerCardType returns.
 */
package com.briterio.cards.model.database.entity;

import co.novemberfive.android.orm.annotation.Column;
import co.novemberfive.android.orm.annotation.Entity;
import co.novemberfive.android.orm.annotation.PrimaryKey;
import co.novemberfive.android.orm.base.BaseEntity;

import com.briterio.cards.model.database.repository.ServerCardTypeRepository;
import com.google.gson.annotations.SerializedName;

@Entity(repositoryClass = ServerCardTypeRepository.class)
public class ServerCardType implements BaseEntity {
    public static final String Info = "Info";
    public static final String Practical = "Practical";
    public static final String Promo = "Promo";
    public static final String Countdown = "Countdown";
    public static final String FavReminder = "FavReminder";
    public static final String ArtistUpdate = "ArtistUpdate";
    public static final String Goodbye = "Goodbye";
    /**
     * Some constant names differ from their values, such as Playlist for "Music" and SocialLogin
     * for "Connect".
     */
    public static final String Playlist = "Music";
    public static final String Warning = "Warning";
    public static final String NewsPost = "NewsPost";
    public static final String Instagram = "InstagramPost";
    public static final String SocialLogin = "Connect";
    public static final String SocialLink = "Social";

    public static final String MusicStreamingRecommendation = "MusicStreamingRecommendation";
    public static final String MusicStreamingSuggestion = "MusicStreamingSuggestion";

    /**
     * 999 is the default for each priority that is not set.
     */
    public static final int PRIORITY_MAX = 999;

    public String modified_at = "";
    public String deleted_at;

    @Column
    @PrimaryKey
    @SerializedName("card_type_id")
    public long id;

    @Column
    public String card_type_name;

    @Column
    public int priority_before = PRIORITY_MAX;

    @Column
    public int priority_during = PRIORITY_MAX;

    @Column
    public int priority_after = PRIORITY_MAX;

    @Column
    public int list_limit = Integer.MAX_VALUE;

    /**
     * Uses ServerCard's three-state swipe values and starts at NA.
     */
    @Column
    public int is_swipeable = ServerCard.SWIPEABLE_NA;

    @Override
    public String getId() {
        return String.valueOf(id);
    }

    /**
     * A limit of 0 or below means no limit: 0 gives Integer.MAX_VALUE, while 5 stays 5.
     */
    public int getListLimit() {
        return list_limit <= 0 ? Integer.MAX_VALUE : list_limit;
    }
}
