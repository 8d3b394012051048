package com.briterio.performers.model.database.entity;

import co.novemberfive.android.orm.annotation.Column;
import co.novemberfive.android.orm.annotation.Entity;
import co.novemberfive.android.orm.annotation.OneToMany;
import co.novemberfive.android.orm.annotation.PrePersist;
import co.novemberfive.android.orm.annotation.PreUpdate;
import co.novemberfive.android.orm.annotation.PrimaryKey;
import co.novemberfive.android.orm.base.BaseEntity;
import co.novemberfive.android.orm.type.ImageSet;

import com.briterio.edition.model.database.entity.Tags;
import com.briterio.performers.model.database.repository.ArtistRepository;
import com.briterio.tags.entity.EntityTagLink;
import com.briterio.tags.entity.Tag;
import com.briterio.tags.entity.TagKt;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/** A performing artist; its performances and tag links are the rows that name its id. */
@Entity(repositoryClass = ArtistRepository.class)
public class Artist implements BaseEntity {
    @PrimaryKey
    @Column
    public int id;

    @Column
    public String name;

    @Column
    public ImageSet lineup_image;

    @Column
    public String biography;

    /** Stored as JSON; links of a type this app does not know are dropped before storing. */
    @Column
    public SocialLinkElement[] links;

    @Column
    public String searchableTags;

    @Column
    public String filterableTags;

    /**
     * Gson keeps this true when the JSON omits the field.
     */
    @Column
    public boolean published = true;

    @Column
    public boolean show_in_search = true;

    /**
     * Not columns; only sync reads these to keep or delete the row. modified_at is "" rather than
     * null when the API omits it.
     */
    public String modified_at = "";
    public String deleted_at;

    /**
     * Filled only from API JSON; null on rows read back, which is why onPrePersist leaves their
     * tag columns alone.
     */
    @SerializedName("tags")
    public Tags apiTags = null;

    @OneToMany(mappedBy = "artist_id")
    public List<Performance> performances;

    @OneToMany(mappedBy = "artist_id")
    public List<EntityTagLink> tagLinks;

    @Override
    public String getId() {
        return String.valueOf(id);
    }

    /** The detail page shows the header image when the artist has one. */
    public boolean getShouldShowImageOnDetail() {
        // A null or empty image set means no header image.
        return lineup_image != null && lineup_image.size() > 0;
    }

    public List<Tag> getLinkedTags() {
        return TagKt.asTagList(tagLinks);
    }

    /** Rebuilds the tag columns from the API tags, as Poi does; rows read back keep theirs. */
    @PrePersist
    @PreUpdate
    public void onPrePersist() {
        if (apiTags != null) {
            searchableTags = apiTags.searchable();
            filterableTags = apiTags.filterable();
        }
    }
}
