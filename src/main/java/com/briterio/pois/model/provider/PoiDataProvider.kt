/*
 * Keeps a local database of points of interest and their categories in step with a paged remote
 * API, and answers queries on that data. sync() pages through POIs, deleting or upserting each
 * one, relinking its tags and fetching its marker and overlay images. When that paging completes,
 * it starts a second paged pass over categories. Each completed pass sends a local broadcast,
 * which receivers join through subscribe(). The read methods wrap repository cursors. User-placed
 * POIs are kept in a separate repository, and onCreate must run before sync() because it sets the
 * service.
 */
package com.briterio.pois.model.provider

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.database.sqlite.SQLiteException
import android.graphics.Color
import android.text.TextUtils
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import co.novemberfive.android.collections.collections.observable.CursorCollection
import co.novemberfive.android.orm.base.BaseRepository
import co.novemberfive.android.serviceprovider.core.ServiceProvider
import co.novemberfive.android.serviceprovider.core.crashlogging.CrashLoggingService
import co.novemberfive.android.serviceprovider.core.logging.LoggingService
import co.novemberfive.android.utils.StorageUtils
import com.briterio.base.model.api.Api
import com.briterio.base.model.api.ApiResult
import com.briterio.base.model.api.PagedCall
import com.briterio.base.model.provider.DBDataProvider
import com.briterio.base.model.provider.DataProviders
import com.briterio.edition.model.database.entity.asDbTag
import com.briterio.fullmap.model.provider.MapOptionsProvider
import com.briterio.pois.model.api.PoiService
import com.briterio.pois.model.database.entity.Category
import com.briterio.pois.model.database.entity.Poi
import com.briterio.pois.model.database.entity.UserPoi
import com.briterio.pois.model.database.repository.CategoryRepository
import com.briterio.pois.model.database.repository.PoiRepository
import com.briterio.pois.model.database.repository.UserPoiRepository
import com.briterio.tags.entity.EntityTagLink
import com.briterio.tags.entity.Tag
import com.briterio.tags.repository.EntityTagLinkRepository
import com.google.android.gms.maps.model.LatLng
import java.util.Calendar
import java.util.UUID
import java.util.Vector
import retrofit2.Call

class PoiDataProvider : DBDataProvider() {

    companion object {
        /**
         * The class's qualified name serves as both the broadcast action and the filter, so every
         * subscriber hears every sync notice sent by this provider.
         */
        val ACTION = PoiDataProvider::class.java.name
        val INTENT_FILTER = IntentFilter(ACTION)
    }

    /**
     * Stays null until onCreate; the paged calls dereference it with !!, so calling sync() first
     * throws.
     */
    protected var mPoiService: PoiService? = null

    /**
     * Each read calls getRepository again; the cast throws ClassCastException if the repository
     * registered for Poi is not a PoiRepository.
     */
    private val poiRepository: PoiRepository
        get() = getRepository(Poi::class.java) as PoiRepository

    private val userPoiRepository: UserPoiRepository
        get() = getRepository(UserPoi::class.java) as UserPoiRepository

    val categoryRepository: CategoryRepository
        get() = getRepository(Category::class.java) as CategoryRepository

    private val tagRepo: BaseRepository<Tag>
        get() = getRepository(Tag::class.java)

    private val tagLinkRepo: EntityTagLinkRepository
        get() = getRepository(EntityTagLink::class.java) as EntityTagLinkRepository

    override fun onCreate(context: Context) {
        super.onCreate(context)
        mPoiService = Api.get(context).create(PoiService::class.java)

        // These getters are read only so getRepository runs for each of these types during
        // creation; the returned values are discarded.
        poiRepository
        tagRepo
        tagLinkRepo
    }

    fun sync() {
        val festival = Api.festival(context)
        val edition = Api.edition(context)
        val childEdition = Api.childEdition(context)

        // onCall asks for 100 items per page and passes null instead of 1 for the first page.
        object : PagedCall<Poi>() {
            override fun onCall(page: Int): Call<ApiResult<Poi>> {
                return mPoiService!!.getPois(festival, edition, childEdition, 100, if (page == 1) null else page)
            }

            // The date compared is deleted_at when it is non-empty and modified_at otherwise, and
            // the comparison result is what PagedCall receives for this item.
            override fun onReceivedObject(poi: Poi, lastLocalChangeDate: Calendar?): Boolean {
                parsePoi(poi)

                return isDateBeforeModifiedDate(if (TextUtils.isEmpty(poi.deleted_at)) poi.modified_at else poi.deleted_at, lastLocalChangeDate)
            }

            private fun parsePoi(poi: Poi) {
                // Both cache files are resolved before branching so the delete and update paths
                // can share them; either may be null, hence the safe calls.
                val markerFile = poi.getCacheFile(context, "marker")
                val overlayFile = poi.getCacheFile(context, "overlay")

                // A non-null deleted_at marks a removal: the row, both cached images and all of
                // this POI's tag links are dropped.
                if (poi.deleted_at != null) {
                    announceModificationDate(poi.deleted_at)

                    poiRepository.deleteById(poi.id)

                    markerFile?.takeIf { it.exists() }?.delete()
                    overlayFile?.takeIf { it.exists() }?.delete()

                    tagLinkRepo.deleteTagLinks("poi", poi.id)
                } else {
                    announceModificationDate(poi.modified_at)

                    // Save the coordinates
                    val coordinatesList = Vector<LatLng>()
                    if (poi.coordinatesList != null)
                        coordinatesList.addAll(poi.coordinatesList!!)

                    // A null coordinate list is stored as an empty JSON array rather than null, so
                    // later deserialization in find() and getPoisForMap() always has JSON to read.
                    poi.serializedCoordinates = Api.gson.toJson(coordinatesList)

                    if (poi.arMarker != null)
                        poi.serializedArMarker = Api.gson.toJson(poi.arMarker)

                    // Store the images
                    if (poi.marker_image != null && poi.marker_image!!.size() != 0) {
                        markerFile?.takeIf { it.exists() }?.delete()
                        StorageUtils.downloadAsync(poi.marker_image!!.getUrl(-1)!!, markerFile!!)
                    }

                    if (poi.overlay_image != null && poi.overlay_image!!.size() != 0) {
                        overlayFile?.takeIf { it.exists() }?.delete()
                        StorageUtils.downloadAsync(poi.overlay_image!!.getUrl(-1)!!, overlayFile!!)
                    }

                    // Add/update the item into the database
                    poiRepository.addOrUpdate(poi)

                    // Do the same with the tags
                    tagLinkRepo.deleteTagLinks("poi", poi.id)
                    poi.apiTags?.forEach { apiTag ->
                        val newTag = apiTag.asDbTag()
                        tagRepo.addOrReplace(newTag)

                        val link = EntityTagLink()
                        link.poi_id = poi.id
                        link.setItemType("poi")
                        link.tag_id = newTag.getId()
                        // The link id is composed as tag-type-poi, for example tag "t1" and POI
                        // "p9" give "t1-poi-p9", so a repeated tag replaces its link instead of
                        // duplicating it.
                        link.setLinkId(link.tag_id + "-" + link.itemType + "-" + link.poi_id)
                        tagLinkRepo.addOrReplace(link)
                    }
                }
            }

            override fun onFailure(page: Int, error: Exception) {
                super.onFailure(page, error)
                // Errors are logged under this provider after PagedCall's own failure handling
                // runs.
                ServiceProvider.get(LoggingService::class.java).log(this@PoiDataProvider, error)
            }

            // Category syncing is started only from here, so categories are fetched after the POI
            // paging completes, and subscribers get one broadcast per pass.
            override fun onCompleted() {
                super.onCompleted()

                // Notify update
                LocalBroadcastManager.getInstance(context).sendBroadcast(Intent(ACTION))

                // Synchronize categories
                object : PagedCall<Category>() {
                    override fun onCall(page: Int): Call<ApiResult<Category>> {
                        return mPoiService!!.getCategories(festival, edition, childEdition, 100, if (page == 1) null else page)
                    }

                    override fun onReceivedObject(category: Category, lastLocalChangeDate: Calendar?): Boolean {
                        if (category.deleted_at != null) {
                            announceModificationDate(category.deleted_at)
                            categoryRepository.deleteById(category.id)
                        } else {
                            announceModificationDate(category.modified_at)

                            // Normalises the colour, for example " ff8800 " is trimmed of
                            // characters up to space and becomes "#ff8800".
                            if (!TextUtils.isEmpty(category.color)) {
                                category.color = category.color!!.trim { it <= ' ' }

                                if (!category.color!!.startsWith("#")) {
                                    category.color = "#" + category.color
                                }

                                // The stroke colour is the fill colour with its HSV value scaled
                                // by 0.8. For #FF8800 (hue 32, s 1, v 1), v becomes 0.8 and the
                                // stroke is "#CC6D00". The mask drops alpha so %06X gives six
                                // digits.
                                try {
                                    val originalColor = Color.parseColor(category.color)
                                    val hsv = FloatArray(3)
                                    Color.colorToHSV(originalColor, hsv)
                                    hsv[2] *= 0.8f // value component
                                    category.strokeColor = String.format("#%06X", 0xFFFFFF and Color.HSVToColor(hsv))
                                } catch (e: Exception) {
                                    category.color = null
                                    category.strokeColor = null
                                }

                            } else {
                                category.color = null
                                category.strokeColor = null
                            }

                            categoryRepository.addOrUpdate(category)
                        }

                        // Uses the same deleted-or-modified date choice as the POI pass.
                        return isDateBeforeModifiedDate(if (TextUtils.isEmpty(category.deleted_at)) category.modified_at else category.deleted_at, lastLocalChangeDate)
                    }

                    override fun onFailure(page: Int, error: Exception) {
                        super.onFailure(page, error)
                        ServiceProvider.get(LoggingService::class.java).log(this@PoiDataProvider, error)
                    }

                    override fun onCompleted() {
                        super.onCompleted()

                        // Notify update
                        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent(ACTION))
                    }
                }.start(context, Category::class.java, "poicategories")
            }
        }.start(context, Poi::class.java, "pois")
    }


    fun find(id: String): Poi? {
        // Coordinates are stored as JSON, so they are rebuilt into coordinatesList before
        // returning; returns null when no row matches.
        return poiRepository.findById(id)?.apply { deserializeCoordinates(Api.gson) }
    }

    val nonEmptyCategories: List<Category>
        get() {
            // The cursor is closed here once its rows are turned into objects, so callers get a
            // plain list.
            val cursor = categoryRepository.cursorFindNonEmpty()
            val list = categoryRepository.getObjectListFromCursor(cursor)
            cursor.close()
            return list
        }

    val allCategories: List<Category>
        get() {
            val cursor = categoryRepository.cursorFindAll()
            val list = categoryRepository.getObjectListFromCursor(cursor)
            cursor.close()
            return list
        }

    fun findCategoryById(id: String): Category? {
        return categoryRepository.findById(id)
    }

    /**
     * Returns a live cursor-backed collection; the caller is responsible for closing it, as
     * getPoisForMap does for its own collection.
     */
    fun getByCategory(categoryId: Int): CursorCollection<Poi> {
        return CursorCollection(poiRepository, poiRepository.cursorFindByCategory(categoryId))
    }

    fun subscribe(receiver: BroadcastReceiver) {
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, INTENT_FILTER)
    }

    fun unsubscribe(receiver: BroadcastReceiver) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver)
    }

    fun hasData(): Boolean {
        // Touch the category repository before querying the POIs
        categoryRepository
        // use closes the cursor even if count throws; the result is true when at least one row
        // matches.
        return poiRepository.cursorFindForList().use { cursor ->
            cursor.count != 0
        }
    }

    /**
     * Only POIs with at least one coordinate and a non-empty category_id are returned; null items
     * and POIs without coordinates or a category are skipped.
     */
    fun getPoisForMap(): List<Poi> {
        val poiCollection = CursorCollection<Poi>(poiRepository, poiRepository.cursorFindForMap())

        val count = poiCollection.size()
        // Sized to the cursor count as an upper bound, since filtering can only shrink the result.
        val pois = Vector<Poi>(count)

        for (i in 0 until count) {
            val poi = poiCollection.getItem(i)

            if (null != poi) {
                poi.deserializeCoordinates(Api.gson)

                if (null != poi.coordinatesList && poi.coordinatesList!!.size > 0 && !TextUtils.isEmpty(poi.category_id)) {
                    pois.add(poi)
                }
            }
        }

        poiCollection.close()
        return pois
    }

    fun search(query: String): CursorCollection<Poi> {
        // Search
        // If there's a published flag in options, this search result needs to respect it
        val mapOptionsProvider = DataProviders.from(context).get(MapOptionsProvider::class.java)
        // The search runs when there is no options provider, when it has no options, or when the
        // options are published; otherwise an empty collection over a null cursor is returned.
        if (mapOptionsProvider?.mapOptions == null || mapOptionsProvider.mapOptions!!.published) {
            try {
                return CursorCollection(poiRepository, poiRepository.cursorSearch(query))
            } catch (e: SQLiteException) {
                // Report & return empty results
                // Throwing this through the data provider would result in a crash, which we don't want
                ServiceProvider.get(CrashLoggingService::class.java).logException(e)
            }

        }

        return CursorCollection(poiRepository, null)
    }

    /**
     * Clears synced POIs, categories and POI tag links; user POIs in their own repository are left
     * in place.
     */
    fun deleteAll() {
        poiRepository.deleteAll()
        categoryRepository.deleteAll()
        tagLinkRepo.deleteAllTagLinks("poi")
    }

    /**
     * Gives the user POI a random UUID and copies the category's name and images, so it is shown
     * like the category it was placed from; add is used, not an upsert.
     */
    fun storeUserPoi(category:Category, location: LatLng): UserPoi {
        val poi = UserPoi()
        poi._id = UUID.randomUUID().toString()
        poi.categoryId = category.id
        poi.locationLatitude = location.latitude
        poi.locationLongitude = location.longitude
        poi.name = category.name
        poi.markerImage = category.marker_image
        poi.backgroundImage = category.back_ground_image
        poi.listImage = category.list_image
        poi.overlayImage = category.overlay_image

        userPoiRepository.add(poi)
        return poi
    }

    /**
     * Returns null without writing when the id is unknown; a null title keeps the current name.
     */
    fun updateUserPoi(poiId: String, newLocation: LatLng, newTitle: String? = null): UserPoi? {
        val poi = userPoiRepository.findById(poiId) ?: return null
        poi.locationLatitude = newLocation.latitude
        poi.locationLongitude = newLocation.longitude
        if (newTitle != null) {
            poi.name = newTitle
        }

        userPoiRepository.update(poi)
        return poi
    }

    fun deleteUserPoi(poiId: String) {
        userPoiRepository.deleteById(poiId)
    }

    fun listUserPois(): List<UserPoi> {
        return userPoiRepository.findAll()
    }
}
