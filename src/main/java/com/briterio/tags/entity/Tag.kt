package com.briterio.tags.entity

import co.novemberfive.android.orm.annotation.Column
import co.novemberfive.android.orm.annotation.Entity
import co.novemberfive.android.orm.annotation.PrimaryKey
import co.novemberfive.android.orm.base.BaseEntity
import com.briterio.tags.repository.TagRepository

/** A tag of the edition, linked to artists and POIs through EntityTagLink. */
@Entity(repositoryClass = TagRepository::class)
class Tag : BaseEntity {
    @PrimaryKey
    @Column
    @JvmField
    var id: String = ""

    /**
     * May be null; findActiveTags orders by it, so null names come first.
     */
    @Column
    @JvmField
    var name: String? = null

    @Column
    @JvmField
    var slug: String? = null

    @Column
    @JvmField
    var color: String? = null

    /**
     * findActiveTags lists only tags stored with visible true.
     */
    @Column
    @JvmField
    var visible: Boolean = true

    override fun getId(): String = id
}

/** The tags behind the links, skipping links whose tag is gone. */
fun asTagList(links: List<EntityTagLink>?): List<Tag> = links?.mapNotNull { it.tag?.get() } ?: emptyList()
