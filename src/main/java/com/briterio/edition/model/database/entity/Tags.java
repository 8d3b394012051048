package com.briterio.edition.model.database.entity;

import java.util.ArrayList;

/** An item's "tags" list from the API. */
public class Tags extends ArrayList<ApiTag> {

    /** The names of the tags with filter set, each after a space, e.g. " Rock Indie" (search). */
    public String searchable() {
        StringBuilder text = new StringBuilder();
        // A space goes before each name, so a list with no filter tags gives an empty string.
        for (ApiTag tag : this) if (tag.filter) text.append(' ').append(tag.name);
        return text.toString();
    }

    /** Every slug after a space, so slugs "a" and "b" give " a b" (DatabaseUtils.getTagsFilter). */
    public String filterable() {
        StringBuilder text = new StringBuilder();
        // Every tag counts here, with or without filter set.
        for (ApiTag tag : this) text.append(' ').append(tag.slug);
        return text.toString();
    }
}
