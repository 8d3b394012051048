/*
 * Holds one point of interest, read from the API by Gson and stored through the ORM with
 * PoiRepository as its repository. Coordinates and the AR marker are stored as JSON string columns
 * and rebuilt into objects by deserializeCoordinates and deserializeArMarker. onPrePersist
 * refreshes the tag columns from apiTags before every insert or update. The start and end dates,
 * published flag and priority drive the filtering and sorting in the repository queries.
 */
package com.briterio.pois.model.database.entity;

import android.content.Context;
import android.text.TextUtils;

import co.novemberfive.android.orm.annotation.Column;
import co.novemberfive.android.orm.annotation.Entity;
import co.novemberfive.android.orm.annotation.ManyToOne;
import co.novemberfive.android.orm.annotation.OneToMany;
import co.novemberfive.android.orm.annotation.PrePersist;
import co.novemberfive.android.orm.annotation.PreUpdate;
import co.novemberfive.android.orm.annotation.PrimaryKey;
import co.novemberfive.android.orm.annotation.Version;
import co.novemberfive.android.orm.base.BaseEntity;
import co.novemberfive.android.orm.base.LazyEntity;
import co.novemberfive.android.orm.type.ISO8601Date;
import co.novemberfive.android.orm.type.ImageSet;

import com.briterio.edition.model.database.entity.ApiTag;
import com.briterio.edition.model.database.entity.Tags;
import com.briterio.pois.model.database.repository.PoiRepository;
import com.briterio.pois.model.pojo.ArMarker;
import com.briterio.tags.entity.EntityTagLink;
import com.briterio.tags.entity.Tag;
import com.briterio.tags.entity.TagKt;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.List;
import java.util.Vector;

@Entity(repositoryClass = PoiRepository.class)
public class Poi implements BaseEntity {

    @Column
    @PrimaryKey
    public int id;

    public String getId() {
        // Exposes the int key as text, e.g. 42 becomes "42".
        return String.valueOf(id);
    }

    @Column
    public boolean is_partner = false;

    @Column
    public String name;

    @Column
    public String body;

    @Column
    public String near;

    @Column
    public String category_id;

    /**
     * Transient, so Gson skips it; the ORM resolves it lazily through the category_id column.
     */
    @ManyToOne(mappedBy = "category_id")
    public transient LazyEntity<Category> category;

    @Column
    public String serializedCoordinates;

    /**
     * Not a column; deserializeCoordinates rebuilds it from serializedCoordinates.
     */
    @SerializedName("coordinates")
    public List<LatLng> coordinatesList;

    /**
     * The repository keeps a row only while start_date is null or before now and end_date is null
     * or after now.
     */
    @Column
    public ISO8601Date start_date;

    @Column
    public ISO8601Date end_date;

    @SerializedName("ar_marker")
    public ArMarker arMarker;

    @Column
    public String serializedArMarker;

    @Column
    public ImageSet list_image;

    @Column
    public ImageSet back_ground_image;

    @Column
    public ImageSet marker_image;

    @Column
    public ImageSet overlay_image;


    @Column
    public String searchableTags;

    @Column
    public String filterableTags;

    @SerializedName("capacity")
    @Column
    public ApiTag capacity;

    public File getCacheFile(Context context, String name) {
        try {
            // Builds <externalCacheDir>/<id>.<name>.png, e.g. id 7 and name "marker" give
            // .../7.marker.png. Any exception yields null, so callers must check the result.
            return new File(context.getApplicationContext().getExternalCacheDir().getPath() + "/" + this.id + "." + name + ".png");
        } catch (Exception e) {
            // externalCacheDir can be null when external storage is unavailable
            return null;
        }
    }

    @Column
    public boolean published = false;

    @SerializedName("tags")
    public Tags apiTags = null;

    /**
     * Neither field is a column, so they exist only on the object as parsed.
     */
    public String deleted_at;
    public String modified_at = "";

    @Column
    public int priority;

    public void deserializeCoordinates(Gson gson) {
        // Empty or "[]" gives an empty Vector instead of null, so callers can iterate without a
        // null check.
        if (TextUtils.isEmpty(this.serializedCoordinates) || TextUtils.equals("[]", this.serializedCoordinates)) {
            coordinatesList = new Vector<>();
            return;
        }
        TypeToken token = new TypeToken<List<LatLng>>() {
        };
        this.coordinatesList = gson.fromJson(this.serializedCoordinates, token.getType());
    }

    public void deserializeArMarker(Gson gson) {
        // When the string is empty, arMarker keeps whatever value it already had.
        if (!TextUtils.isEmpty(this.serializedArMarker)) {
            this.arMarker = gson.fromJson(serializedArMarker, ArMarker.class);
        }
    }

    @PrePersist
    @PreUpdate
    public void onPrePersist() {
        // apiTags is not a column, so on a row loaded from the database it is null and the stored
        // tag columns are left as they are.
        if (apiTags != null) {
            // searchableTags gets only tags with filter set; filterableTags gets every slug.
            searchableTags = apiTags.searchable();
            filterableTags = apiTags.filterable();
        }
    }

    /**
     * cursorSearch matches only rows where this is 1.
     */
    @Column(version = @Version(defaultValue = "1"))
    public boolean show_in_search = true;

    @Column
    @SerializedName("stage_id")
    public String stageId = null;

    @OneToMany(mappedBy = "poi_id")
    public List<EntityTagLink> tagLinks;

    public List<Tag> getLinkedTags() {
        //noinspection unchecked
        return TagKt.asTagList(tagLinks);
    }

    private static final String TAG_SPLITTER = ";-;";

    public boolean selected = false;
}
