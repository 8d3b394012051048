/*
 * Stage record stored through the ORM and read from JSON: an integer key exposed as a string id, a
 * text key to a point of interest whose entity is loaded lazily, display fields, and a priority
 * that gives the natural ordering.
 */
package com.briterio.performers.model.database.entity;

import co.novemberfive.android.orm.annotation.Column;
import co.novemberfive.android.orm.annotation.Entity;
import co.novemberfive.android.orm.annotation.ManyToOne;
import co.novemberfive.android.orm.annotation.PrimaryKey;
import co.novemberfive.android.orm.annotation.Version;
import co.novemberfive.android.orm.base.BaseEntity;
import co.novemberfive.android.orm.base.LazyEntity;

import com.briterio.performers.model.database.repository.StageRepository;
import com.briterio.pois.model.database.entity.Poi;
import com.google.gson.annotations.SerializedName;

@Entity(repositoryClass = StageRepository.class)
public class Stage implements BaseEntity, Comparable<Stage> {
	@PrimaryKey
	@Column
	public int id;

	@Column
	@SerializedName("poi_id")
	public String poiId;
	@ManyToOne(mappedBy = "poiId")
	transient public LazyEntity<Poi> poi;

	@Column
	public String name;

    @Column
    public String color;

    @Column
	public int priority;

	@Column(version = @Version(defaultValue = "1"))
	public boolean show_in_search = true;

    public boolean published = true;
    public String modified_at = "";
    public String deleted_at;

	@Override
	public String getId() {
		return String.valueOf(id);
	}

	@Override
	public int compareTo(Stage another) {
        // Ascending by priority: a stage with priority 2 against one with 5 gives -3, so it sorts
        // first; equal priorities give 0.
        return priority - another.priority;
	}

}
