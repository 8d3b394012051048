/*
 * Describes a user-created point of interest as an ORM entity. It belongs to a Category through
 * categoryId, and that category is loaded lazily. It also exposes its coordinates as a LatLng and
 * names a per-image PNG file in the app's external cache.
 */
package com.briterio.pois.model.database.entity

import android.content.Context

import co.novemberfive.android.orm.annotation.Column
import co.novemberfive.android.orm.annotation.Entity
import co.novemberfive.android.orm.annotation.ManyToOne
import co.novemberfive.android.orm.annotation.PrimaryKey
import co.novemberfive.android.orm.base.BaseEntity
import co.novemberfive.android.orm.base.LazyEntity
import co.novemberfive.android.orm.type.ImageSet

import com.briterio.pois.model.database.repository.UserPoiRepository
import com.google.android.gms.maps.model.LatLng

import java.io.File

@Entity(repositoryClass = UserPoiRepository::class)
class UserPoi : BaseEntity {
    /**
     * Throws if the primary key has not been set.
     */
    override fun getId(): String {
        return _id!!
    }

    @Column
    @PrimaryKey
    var _id: String? = null

    @Column
    var name: String? = null

    @JvmField
    @Column
    var categoryId: String? = null

    @JvmField
    @ManyToOne(mappedBy = "categoryId")
    @Transient
    var category: LazyEntity<Category>? = null

    @Column
    var locationLatitude: Double? = null

    @Column
    var locationLongitude: Double? = null

    @Column
    var backgroundImage: ImageSet? = null

    @Column
    var overlayImage: ImageSet? = null

    @Column
    var markerImage: ImageSet? = null

    @Column
    var listImage: ImageSet? = null


    /**
     * Throws if either coordinate is null, so read this only after both are set.
     */
    val location: LatLng
        get() = LatLng(locationLatitude!!, locationLongitude!!)


    /**
     * Builds the path only; the file is not created. An id of "abc" and a type of "marker" give
     * "<externalCacheDir>/abc.marker.png". The result is null when external storage is
     * unavailable, because the !! throws and the exception is caught.
     */
    fun getCacheFile(context: Context, type: String): File? {
        try {
            val path = context.applicationContext.externalCacheDir!!.path + "/" + id + "." + type + ".png"
            return File(path)
        } catch (e: Exception) {
            return null
        }

    }
}
