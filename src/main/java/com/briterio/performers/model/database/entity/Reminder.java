package com.briterio.performers.model.database.entity;

import co.novemberfive.android.orm.annotation.Column;
import co.novemberfive.android.orm.annotation.Entity;
import co.novemberfive.android.orm.annotation.PrimaryKey;
import co.novemberfive.android.orm.base.BaseEntity;

/** A reminder of a bookmarked performance, due at time (epoch ms); its id is the performance's. */
@Entity
public class Reminder implements BaseEntity {
    /**
     * Set to the performance's id, so there is at most one reminder per performance.
     */
    @PrimaryKey
    @Column
    public int id;

    @Column
    public String performance_id;

    @Column
    public long time;

    @Override
    public String getId() {
        return String.valueOf(id);
    }
}
