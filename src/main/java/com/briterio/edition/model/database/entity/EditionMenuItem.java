package com.briterio.edition.model.database.entity;

import co.novemberfive.android.orm.type.ImageSet;

/** One tab of the edition's menu. */
public class EditionMenuItem {
    public int id;
    public String title;
    public String icon;
    public ImageSet icon_image;
    /**
     * Sort key of both the tab bar and the More page.
     */
    public int order;
    public ItemLink link;
}
