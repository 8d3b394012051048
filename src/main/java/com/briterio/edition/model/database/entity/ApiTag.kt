package com.briterio.edition.model.database.entity

import com.briterio.tags.entity.Tag

/** The stored Tag of an API tag. */
fun ApiTag.asDbTag(): Tag = Tag().also {
    // A missing id is stored as an empty string.
    it.id = id ?: ""
    it.name = name
    it.slug = slug
    it.color = color
}
