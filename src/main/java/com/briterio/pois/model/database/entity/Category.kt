/*
 * Describes a map category as an ORM entity. The annotated fields map to table columns, and
 * @SerializedName supplies the JSON key wherever it differs from the field name. The string id
 * comes from the integer fixed_id. The type field separates POI categories from user categories,
 * and CategoryRepository filters and sorts on type, weight and show_in_list.
 */
package com.briterio.pois.model.database.entity

import co.novemberfive.android.orm.annotation.Column
import co.novemberfive.android.orm.annotation.Entity
import co.novemberfive.android.orm.annotation.PrimaryKey
import co.novemberfive.android.orm.annotation.Version
import co.novemberfive.android.orm.base.BaseEntity
import co.novemberfive.android.orm.type.ImageSet

import com.briterio.pois.model.database.repository.CategoryRepository
import com.google.gson.annotations.SerializedName

@Entity(repositoryClass = CategoryRepository::class)
class Category : BaseEntity {
    /**
     * A fixed_id of 42 is returned as "42"; an unset key gives "0".
     */
    override fun getId(): String {
        return fixed_id.toString()
    }

    @JvmField
    @Column
    @PrimaryKey
    var fixed_id: Int = 0

    @JvmField
    @Column
    var name: String? = null

    // "#FF00FF"
    @JvmField
    @Column
    var color: String? = null

    @Column
    var strokeColor: String? = null

    @Column
    var border: Boolean = false

    @Column
    var clickable: Boolean = false

    @Column
    var show_marker: Boolean = false

    @Column
    var show_polygon: Boolean = false

    @Column
    var back_ground_image: ImageSet? = null

    @Column
    var overlay_image: ImageSet? = null

    @Column
    var marker_image: ImageSet? = null

    @Column
    var list_image: ImageSet? = null

    /**
     * The JSON key "z-index" contains a hyphen, which a Kotlin name cannot have, so it is mapped
     * explicitly.
     */
    @Column
    @SerializedName("z-index")
    var zIndex: Int = 0

    /**
     * Rows stored before this column existed are given TYPE_POI, so they count as POI categories
     * rather than user categories.
     */
    @Column(version = Version(defaultValue = TYPE_POI))
    @SerializedName("type")
    var type: String? = null

    /**
     * Categories without a weight sort last in the ascending weight order of
     * cursorFindUserCategories.
     */
    @Column
    var weight = Int.MAX_VALUE

    /**
     * A value of -1, also the column default for older rows, is the unset marker for both zoom
     * bounds.
     */
    @Column(version = Version(defaultValue = "-1"))
    var min_zoom_level: Int = -1

    @Column(version = Version(defaultValue = "-1"))
    var max_zoom_level: Int = -1

    @Column
    var show_in_list: Boolean = false

    var modified_at = ""
    var deleted_at: String? = null


    companion object {
        const val TYPE_POI = "poi"
        const val TYPE_USER = "user"
    }

}
