package com.briterio.edition.model.database.entity;

import co.novemberfive.android.orm.type.ImageSet;

import java.util.List;

/** A festival edition as the API gives it: its days, menu, feed look and options. */
public class Edition {
    public enum State { BEFORE, DURING, AFTER, UNKNOWN }

    public String name;
    public String edition_alias;
    public String start_date;
    public String time_zone;
    public List<EditionDate> days;
    public List<EditionMenuItem> enabled_menu_items;
    public ImageSet feed_background_image;
    public ImageSet feed_hero_image;
    public String feed_background_color;
    public String feed_action_1;
    public String feed_action_2;
    public List<EditionCarouselItem> carouselItems;
    public Integer carouselInterval;
    public ImageSet static_map_image;
    public Boolean ar_enabled;
    public Boolean syncTicketsForLinkedAccount;
    public Links links;

    public static class Links {
        public String instagram_user;

        public String getInstagram_user() {
            return instagram_user;
        }
    }

    /** UNKNOWN without days; otherwise before the first day starts, after the last one ends. */
    public State getCurrentState() {
        // Days are taken in list order: the first and last entries bound the edition.
        if (days == null || days.isEmpty()) return State.UNKNOWN;
        if (!days.get(0).hasStarted()) return State.BEFORE;
        if (days.get(days.size() - 1).hasEnded()) return State.AFTER;
        return State.DURING;
    }
}
