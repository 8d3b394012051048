package com.briterio.edition.model.database.entity;

import java.util.ArrayList;

/** An item's "tags" list from the API. */
public class Tags extends ArrayList<ApiTag> {
}
