/*
 * An ORM row for one performance, linked lazily to its Artist and Stage through the artist_id and
 * stage_id columns. Start and end times are stored as ISO-8601 text. They are parsed to epoch
 * milliseconds on demand and then formatted as hours and minutes in a requested time zone.
 */
package com.briterio.performers.model.database.entity;

import android.content.Context;

import co.novemberfive.android.orm.annotation.Column;
import co.novemberfive.android.orm.annotation.Entity;
import co.novemberfive.android.orm.annotation.ManyToOne;
import co.novemberfive.android.orm.annotation.PrimaryKey;
import co.novemberfive.android.orm.base.BaseEntity;
import co.novemberfive.android.orm.base.LazyEntity;
import co.novemberfive.android.orm.type.ISO8601Date;

import com.briterio.performers.model.database.repository.PerformanceRepository;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/** An artist's slot on a stage on an edition day; times are ISO-8601 texts. */
@Entity(repositoryClass = PerformanceRepository.class)
public class Performance implements BaseEntity {
    @PrimaryKey
    @Column
    public int id;

    /**
     * Stored as text; the ManyToOne artist link below is mapped through this column.
     */
    @Column
    public String artist_id;

    @Column
    public String stage_id;

    @Column
    public String edition_day_id;

    @Column
    public String name;

    @Column
    public String start_time;

    @Column
    public String end_time;

    @Column
    public boolean show_in_schedule;

    @Column
    public boolean show_in_line_up;

    public boolean published = true;
    public String modified_at = "";
    public String deleted_at;

    /**
     * transient keeps the lazy links out of Gson and Java serialization; they are resolved from
     * the id columns.
     */
    @ManyToOne(mappedBy = "artist_id")
    transient public LazyEntity<Artist> artist;

    @ManyToOne(mappedBy = "stage_id")
    transient public LazyEntity<Stage> stage;

    @Override
    public String getId() {
        return String.valueOf(id);
    }

    /** 0 when the time is missing or unparsable. */
    private static long millis(String iso) {
        try {
            // Any failure, including a null text, gives 0, which formats as the epoch's time in
            // the chosen zone.
            return ISO8601Date.toCalendar(iso).getTimeInMillis();
        } catch (Exception e) {
            return 0;
        }
    }

    public long getStartMillis() {
        return millis(start_time);
    }

    public long getEndMillis() {
        return millis(end_time);
    }

    /**
     * Builds a new formatter on each call and uses the default locale for digits.
     */
    private static String time(long millis, String timeZone) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());
        // A null zone keeps the device's zone; an id that TimeZone does not know falls back to
        // GMT.
        if (timeZone != null) format.setTimeZone(TimeZone.getTimeZone(timeZone));
        return format.format(millis);
    }

    /** "20:00 - 21:00" in the given zone (the device's when null). */
    public String getFormattedTimingInfo(Context context, String timeZone) {
        // A start of 20:00 and an end of 21:30 in the given zone give "20:00 - 21:30".
        return time(getStartMillis(), timeZone) + " - " + time(getEndMillis(), timeZone);
    }

    /** "20:00" in the given zone. */
    public String getFormattedStartTimingInfo(Context context, String timeZone) {
        return time(getStartMillis(), timeZone);
    }
}
