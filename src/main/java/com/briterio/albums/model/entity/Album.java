/*
 * Maps one stored album for the ORM: an integer primary key, a name and an image set, with
 * AlbumRepository as its repository. getId hands the key back as text, so id 42 reads as "42".
 */
package com.briterio.albums.model.entity;

import co.novemberfive.android.orm.annotation.Column;
import co.novemberfive.android.orm.annotation.Entity;
import co.novemberfive.android.orm.annotation.PrimaryKey;
import co.novemberfive.android.orm.base.BaseEntity;
import co.novemberfive.android.orm.type.ImageSet;

import com.briterio.albums.model.repository.AlbumRepository;

/**
 * A stored album, found by search.
 */
@Entity(repositoryClass = AlbumRepository.class)
public class Album implements BaseEntity {
    @PrimaryKey
    @Column
    public int id;

    @Column
    public String name;

    @Column
    public ImageSet image;

    @Override
    public String getId() {
        return String.valueOf(id);
    }
}
