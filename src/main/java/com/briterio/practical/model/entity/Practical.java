/*
 * ORM entity for one practical info item; parent_id points to the parent item, which builds the
 * tree. show_in_search starts true on new objects, and its column carries a version default of
 * "1". published, deleted_at and modified_at carry no Column annotation, unlike the other fields.
 */
package com.briterio.practical.model.entity;

import co.novemberfive.android.orm.annotation.Column;
import co.novemberfive.android.orm.annotation.Entity;
import co.novemberfive.android.orm.annotation.PrimaryKey;
import co.novemberfive.android.orm.annotation.Version;
import co.novemberfive.android.orm.base.BaseEntity;

import com.briterio.edition.model.database.entity.ItemLink;
import com.briterio.practical.model.repository.PracticalRepository;

/**
 * A practical info item; items form a tree through parent_id.
 */
@Entity(repositoryClass = PracticalRepository.class)
public class Practical implements BaseEntity {

    @Column
    @PrimaryKey
    public int id;

    @Column
    public String title;

    @Column
    public String body;

    @Column
    public ItemLink link;

    @Column
    public int parent_id;

    @Column
    public int priority;

    @Column
    public boolean is_default_info;

    @Column(version = @Version(defaultValue = "1"))
    public boolean show_in_search = true;

    public boolean published;
    public String deleted_at;
    public String modified_at = "";

    @Override
    public String getId() {
        // The ORM id is the int key as a decimal string, e.g. 7 becomes "7".
        return String.valueOf(id);
    }
}
