/*
 * Maps a received push notification to an ORM row whose primary key is id.
 * PushNotificationRepository serves as its repository, and read marks whether the notification has
 * been seen.
 */
package com.briterio.notification.entity;

import co.novemberfive.android.orm.annotation.Column;
import co.novemberfive.android.orm.annotation.Entity;
import co.novemberfive.android.orm.annotation.PrimaryKey;
import co.novemberfive.android.orm.base.BaseEntity;

import com.briterio.notification.repository.PushNotificationRepository;

/**
 * A received push notification; timestamp is in epoch milliseconds.
 */
@Entity(repositoryClass = PushNotificationRepository.class)
public class PushNotification implements BaseEntity {
    @PrimaryKey
    @Column
    public long id;

    @Column
    public long timestamp;

    @Column
    public boolean read;

    @Override
    public String getId() {
        // The numeric key as a decimal string, so 42 becomes "42".
        return String.valueOf(id);
    }
}
