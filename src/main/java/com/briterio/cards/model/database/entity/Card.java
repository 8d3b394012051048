/*
 * Locally stored feed card, with a generated primary key separate from the server's id in
 * serverId. The numeric TYPE constants are matched against card_type by getServerCardType to give
 * the card's ServerCardType name. Apart from getServerCardType and getId, the class is plain data:
 * public column fields that are assigned directly, with the defaults set below.
 */
package com.briterio.cards.model.database.entity;

import co.novemberfive.android.orm.annotation.Column;
import co.novemberfive.android.orm.annotation.Entity;
import co.novemberfive.android.orm.annotation.PrimaryKey;
import co.novemberfive.android.orm.base.BaseEntity;
import co.novemberfive.android.orm.type.ImageSet;

import com.briterio.cards.model.database.repository.CardRepository;
import com.briterio.edition.model.database.entity.ItemLink;

@Entity(repositoryClass = CardRepository.class)
public class Card implements BaseEntity {
    /**
     * Several of these names differ from the strings they map to, e.g. TYPE_PLAYLIST gives "Music"
     * and TYPE_SOCIALLOGIN gives "Connect".
     */
    public static final int TYPE_INFO = 1;
    public static final int TYPE_PRACTICAL = 6;
    public static final int TYPE_PROMO = 16;
    public static final int TYPE_SOCIALLOGIN = 12;
    public static final int TYPE_SOCIALLINK = 9;
    public static final int TYPE_COUNTDOWN = 8;
    public static final int TYPE_FAVREMINDER = 10;
    public static final int TYPE_ARTISTUPDATE = 4;
    public static final int TYPE_GOODBYE = 11;
    public static final int TYPE_PLAYLIST = 37;
    public static final int TYPE_WARNING = 5;
    public static final int TYPE_NEWS = 14;
    public static final int TYPE_INSTAGRAM = 13;

    public static final int ARTIST_UPDATE_CANCELLED = 0;
    public static final int ARTIST_UPDATE_DELAYED = 1;
    public static final int ARTIST_UPDATE_REPLACED = 2;

    /**
     * These string constants and the ARTIST_UPDATE numbers are not read in this class; comparisons
     * against instagram_type or link type values need these exact lowercase strings.
     */
    public static final String INSTAGRAM_TYPE_VIDEO = "video";
    public static final String INSTAGRAM_TYPE_IMAGE = "image";

    public static final String NTWRK_FB = "facebook";
    public static final String NTWRK_TWITTER = "twitter";
    public static final String NTWRK_LINKEDIN = "linkedin";
    public static final String NTWRK_INSTAGRAM = "instagram";
    public static final String NTWRK_SNAPCHAT = "snapchat";
    public static final String NTWRK_YT = "youtube";
    public static final String NTWRK_SPOTIFY = "spotify";
    public static final String NTWRK_TIKTOK = "tiktok";
    public static final String NTWRK_DEEZER = "deezer";

    public static final String URITYPE_LINK = "link";
    public static final String URITYPE_LINK_BROWSER = "link_browser";
    public static final String URITYPE_APP = "external_app";
    public static final String URITYPE_INTERNALLINK = "internal_link";


    /**
     * Generated by the ORM on insert, so it bears no relation to the server's id; getId exposes
     * this value.
     */
    @PrimaryKey(generate = true)
    @Column
    public int id;

    @Column
    public int priority;

    @Column
    public String serverId;

    @Column
    public String title;

    @Column
    public String subtitle;

    @Column
    public String body;

    @Column
    public String tag;

    @Column
    public String condition;

    @Column
    public long card_type_server_type_id;

    @Column
    public ImageSet card_detail_image;

    @Column
    public ImageSet card_background_image;

    @Column
    public String card_image;

    @Column
    public String card_image_alignment;

    @Column
    public long instagram_id;

    @Column
    public String font_color;

    @Column
    public String bg_color;

    @Column
    public int feedorder;

    @Column
    public long practical_id;

    @Column
    public long artist_id;

    @Column
    public long related_artist_id;

    @Column
    public String social_link_name;

    @Column
    public String start_date;

    @Column
    public String end_date;

    @Column
    public ItemLink link;

    @Column
    public String avatar;

    @Column
    public String body_color;

    @Column
    public String related_title;

    @Column
    public String related_subtitle;

    @Column
    public String related_card_image;

    /**
     * This is the column getServerCardType switches on; card_type_server_type_id above is not read
     * in this class.
     */
    @Column
    public long card_type;

    @Column
    public int info_state;

    @Column
    public String instagram_code;

    @Column
    public String instagram_type;

    @Column
    public int instagram_likes;

    @Column
    public float instagram_aspectratio;

    @Column
    public String instagram_video_uri;

    @Column
    public String android_min_version;

    @Column
    public String android_max_version;

    @Column
    public String action_tag;

    /**
     * Defaults for a new card: not hidden, not published and not swipeable, while android_enabled
     * starts true.
     */
    @Column
    public boolean hiddenByUser = false;

    @Column
    public boolean published = false;

    @Column
    public boolean swipeable = false;

    @Column
    public boolean android_enabled = true;

    /**
     * Narrows the long to int and returns the matching ServerCardType constant; any other value,
     * TYPE_INFO included, falls to the default Info, e.g. 37 gives "Music" and 2 gives "Info".
     */
    public String getServerCardType() {
        switch ((int) card_type) {
            case TYPE_FAVREMINDER:
                return ServerCardType.FavReminder;
            case TYPE_PROMO:
                return ServerCardType.Promo;
            case TYPE_COUNTDOWN:
                return ServerCardType.Countdown;
            case TYPE_PLAYLIST:
                return ServerCardType.Playlist;
            case TYPE_PRACTICAL:
                return ServerCardType.Practical;
            case TYPE_GOODBYE:
                return ServerCardType.Goodbye;
            case TYPE_SOCIALLINK:
                return ServerCardType.SocialLink;
            case TYPE_SOCIALLOGIN:
                return ServerCardType.SocialLogin;
            case TYPE_ARTISTUPDATE:
                return ServerCardType.ArtistUpdate;
            case TYPE_INSTAGRAM:
                return ServerCardType.Instagram;
            case TYPE_NEWS:
                return ServerCardType.NewsPost;
            case TYPE_WARNING:
                return ServerCardType.Warning;
            default:
                return ServerCardType.Info;
        }
    }

    /**
     * Returns the local generated id as text, e.g. 42 gives "42", rather than serverId.
     */
    @Override
    public String getId() {
        return String.valueOf(this.id);
    }

    /**
     * Whether the card can be swiped away, as the swipeable column holds.
     */
    public boolean isSwipeable() {
        return swipeable;
    }
}
