/*
 * Card as the server delivers it, stored by the ORM with the server's id as primary key. Nested
 * objects such as replace_artist, instagram_dimensions and styling have no column of their own;
 * preSave flattens them into plain columns before each insert or update. isActive decides from
 * start_date and end_date whether the current time falls inside the card's window.
 */
package com.briterio.cards.model.database.entity;

import co.novemberfive.android.orm.annotation.Column;
import co.novemberfive.android.orm.annotation.Entity;
import co.novemberfive.android.orm.annotation.ManyToOne;
import co.novemberfive.android.orm.annotation.PrePersist;
import co.novemberfive.android.orm.annotation.PreUpdate;
import co.novemberfive.android.orm.annotation.PrimaryKey;
import co.novemberfive.android.orm.base.BaseEntity;
import co.novemberfive.android.orm.base.LazyEntity;
import co.novemberfive.android.orm.type.ImageSet;
import co.novemberfive.android.serviceprovider.core.ServiceProvider;
import co.novemberfive.android.serviceprovider.core.logging.LoggingService;

import com.briterio.cards.model.database.repository.ServerCardRepository;
import com.briterio.edition.model.database.entity.ItemLink;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@Entity(repositoryClass = ServerCardRepository.class)
public class ServerCard implements BaseEntity {

    /**
     * Three-state swipe flag, so the default NA (0) stays distinct from an explicit NO.
     */
    public static final int SWIPEABLE_NA = 0;
    public static final int SWIPEABLE_YES = 1;
    public static final int SWIPEABLE_NO = 2;

    /**
     * Lazy link to the ServerCardType whose id equals card_type_id; it is marked transient, which
     * Java serialization and Gson skip.
     */
    @ManyToOne(mappedBy = "card_type_id")
    public transient LazyEntity<ServerCardType> serverCardType;

    @Column
    @PrimaryKey
    public long id;

    @Column
    public long card_type_id;

    @Column
    public int priority;

    @Column
    public String title;

    @Column
    public String body;

    @Column
    public String card_image;

    @Column
    public ImageSet card_detail_image;

    @Column
    public ImageSet card_background_image;

    @Column
    public String card_image_alignment;

    @Column
    public long practical_id;

    @Column
    public long artist_id;

    @Column
    public String font_color;

    @Column
    public String bg_color;

    @Column
    public String social_link_name;

    @Column
    public String title_font_color;

    @Column
    public int is_swipeable = SWIPEABLE_NA;

    @Column
    public String tag;

    @Column
    public String action_tag;

    @Column
    public String start_date;

    @Column
    public String end_date;

    @Column
    public ItemLink link;

    /**
     * Defaults to -1, so an unset value differs from 0.
     */
    @Column
    public int info_state = -1;

    @Column
    public String android_min_version;

    @Column
    public String android_max_version;

    @Column
    public boolean android_enabled = true;

    public String deleted_at;

    public String modified_at = "";

    @Column
    public String avatar;

    @Column
    public String condition;

    @Column
    public int replace_artist_id;

    /**
     * Kept as an object; preSave copies its id into replace_artist_id.
     */
    public ArtistRef replace_artist;

    // news api fields
    @Column
    public String news_feed_external_id;

    @Column
    public String news_feed_external_url;

    // instagram api fields
    @Column
    public long instagram_id;

    @Column
    public String instagram_code;

    @Column
    public String instagram_type;

    @Column
    public int instagram_likes;

    // ratio=height/width
    @Column
    public float instagram_aspectratio;

    @Column
    public String instagram_video_uri;

    public InstagramDimensions instagram_dimensions;

    public Styling styling;

    @Column
    public String styling_bg_color;

    @Column
    public String styling_title_color;

    @Column
    public String styling_body_color;

    /**
     * A single formatter shared by every instance; its pattern expects a numeric offset such as
     * "+0200" after the seconds.
     */
    private static SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.ENGLISH);

    private class ArtistRef {
        int id;
    }

    public class InstagramDimensions {
        public int height;
        public int width;
    }

    public class Styling {
        public String title_color;
        public String body_color;
        public String image_alignment;
        public String background_color;
    }

    public boolean published = true;

    @Override
    public String getId() {
        return String.valueOf(id);
    }

    /**
     * Returns true only when both dates are present, both parse, and start < now < end strictly; a
     * missing date, a parse error (which is logged) or a now equal to either bound gives false.
     */
    public boolean isActive() {

        String start = start_date;
        String end = end_date;

        boolean isPublished = false;

        // Logs both dates on every call, even when one of them is null.
        ServiceProvider.get(LoggingService.class).log("Card", "start_date(" + start + "), end_date(" + end + ")");
        if (start == null || end == null) return isPublished;

        try {
            Date sDate = sDateFormat.parse(start);
            Date eDate = sDateFormat.parse(end);

            long now = System.currentTimeMillis();

            if (sDate != null
                    && eDate != null
                    && (sDate.getTime() < now)
                    && (eDate.getTime() > now)) {
                isPublished = true;
            }
        } catch (Exception e) {
            ServiceProvider.get(LoggingService.class).log("Card", "Error parsing date: " + e.getLocalizedMessage());
            e.printStackTrace();
        }

        return isPublished;
    }

    /**
     * Runs before insert and before update; a nested object that is present overwrites its
     * columns, and one that is absent leaves them unchanged.
     */
    @PrePersist
    @PreUpdate
    public void preSave() {
        if(replace_artist!=null) {
            replace_artist_id = replace_artist.id;
        }
        if(instagram_dimensions!=null) {
            // Float division: height 1080 and width 1350 give 0.8, and a width of 0 gives infinity
            // or NaN rather than an exception.
            instagram_aspectratio = (float) instagram_dimensions.height / (float) instagram_dimensions.width;
        }
        if(styling!=null) {
            styling_bg_color = styling.background_color;
            styling_title_color = styling.title_color;
            styling_body_color = styling.body_color;
            // image_alignment goes into card_image_alignment, not into a styling_ column.
            card_image_alignment = styling.image_alignment;
        }
    }
}
