/*
 * Maps one row of the join between tags and tagged items. A link holds the tag id, resolved lazily
 * into tag, and one item id column chosen by itemType. EntityTagLinkRepository deletes rows by
 * that same pairing of itemType with poi_id or artist_id.
 */
package com.briterio.tags.entity;

import co.novemberfive.android.orm.annotation.Column;
import co.novemberfive.android.orm.annotation.Entity;
import co.novemberfive.android.orm.annotation.ManyToOne;
import co.novemberfive.android.orm.annotation.PrimaryKey;
import co.novemberfive.android.orm.base.BaseEntity;
import co.novemberfive.android.orm.base.LazyEntity;

import com.briterio.tags.repository.EntityTagLinkRepository;

/** Links a Tag to a POI or an artist; itemType tells which ("poi", "artist"). */
@Entity(repositoryClass = EntityTagLinkRepository.class)
public class EntityTagLink implements BaseEntity {
    /**
     * The key has no generated value here; setLinkId is its only setter.
     */
    @PrimaryKey
    @Column
    private String linkId;

    @Column
    public String tag_id;

    @ManyToOne(mappedBy = "tag_id")
    transient public LazyEntity<Tag> tag;

    @Column
    public int poi_id;

    @Column
    public int artist_id;

    @Column
    private String itemType;

    public void setLinkId(String linkId) {
        this.linkId = linkId;
    }

    @Override
    public String getId() {
        return linkId;
    }

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }
}
