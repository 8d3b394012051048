/*
 * Stores one stage-host row with its times as ISO 8601 strings. Both time getters go through
 * millis, so a time that cannot be read counts as 0 wherever hosts are compared.
 */
package com.briterio.stagehosts.entity;

import co.novemberfive.android.orm.annotation.Column;
import co.novemberfive.android.orm.annotation.Entity;
import co.novemberfive.android.orm.annotation.PrimaryKey;
import co.novemberfive.android.orm.base.BaseEntity;
import co.novemberfive.android.orm.type.ISO8601Date;
import co.novemberfive.android.orm.type.ImageSet;

import com.briterio.edition.model.database.entity.ItemLink;

/** Who hosts a stage during a time span; shown in the stage's row of the horizontal schedule. */
@Entity
public class StageHost implements BaseEntity {
    @PrimaryKey
    @Column
    public int id;

    @Column
    public String stage_id;

    @Column
    public String name;

    @Column
    public ImageSet image;

    @Column
    public ItemLink link;

    @Column
    public String start_time;

    @Column
    public String end_time;

    @Override
    public String getId() {
        // The int key is exposed as its decimal string, so 42 becomes "42"; the sync's served set
        // compares these strings.
        return String.valueOf(id);
    }

    /** 0 for a missing or unreadable time. */
    public static long millis(String iso) {
        try {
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
}
