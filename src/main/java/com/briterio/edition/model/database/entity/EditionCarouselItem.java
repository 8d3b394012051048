package com.briterio.edition.model.database.entity;

import co.novemberfive.android.orm.type.ImageSet;

/** One page of the feed's carousel. */
public class EditionCarouselItem {
    public int id;
    public String name;
    public ImageSet image;
    /**
     * May be null; an unknown link type does nothing when executed.
     */
    public ItemLink link;
}
