package com.briterio.edition.model.database.entity;

/** A tag as the API gives it inside an item's "tags" list. */
public class ApiTag {
    public String id;
    public String name;
    public String slug;
    public String color;
    /**
     * Only tags with this set go into Tags.searchable.
     */
    public boolean filter;
}
