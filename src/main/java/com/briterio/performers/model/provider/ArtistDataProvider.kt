/*
 * Builds raw SQL queries over the Artist and Performance tables and wraps each cursor in a
 * CursorCollection that callers must close. Tag filters from DatabaseUtils are added as extra
 * WHERE clauses whose values join the bound arguments in order. sync pages both API listings:
 * first artists, whose tag links are rebuilt from the API tags, then performances. It stores
 * published rows that are not deleted, removes the rest, and sends a local broadcast on ACTION as
 * each listing completes.
 */
package com.briterio.performers.model.provider

import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.text.TextUtils
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import co.novemberfive.android.collections.collections.observable.CursorCollection
import co.novemberfive.android.serviceprovider.core.ServiceProvider
import co.novemberfive.android.serviceprovider.core.crashlogging.CrashLoggingService
import com.briterio.base.model.api.Api
import com.briterio.base.model.api.ApiResult
import com.briterio.base.model.api.PagedCall
import com.briterio.base.model.database.DatabaseStorage
import com.briterio.base.model.database.DatabaseUtils
import com.briterio.base.model.provider.DBDataProvider
import com.briterio.base.model.provider.DataProviders
import com.briterio.edition.model.database.entity.asDbTag
import com.briterio.performers.model.api.ArtistService
import com.briterio.performers.model.database.entity.Artist
import com.briterio.performers.model.database.entity.Performance
import com.briterio.tags.entity.EntityTagLink
import com.briterio.tags.entity.Tag
import com.briterio.tags.repository.EntityTagLinkRepository
import retrofit2.Call
import java.util.Calendar

/** Artists and their performances: lineup and search queries, and their sync from the API. */
class ArtistDataProvider : DBDataProvider() {
    companion object {
        /**
         * The broadcast action sent when a sync listing completes.
         */
        val ACTION: String = ArtistDataProvider::class.java.name
    }

    /**
     * Set in onCreate; sync relies on it being set.
     */
    private var mArtistService: ArtistService? = null

    override fun onCreate(context: Context) {
        super.onCreate(context)
        mArtistService = Api.get(getContext()).create(ArtistService::class.java)
        // Reads both getters once so that getRepository runs for Artist and Performance when the
        // provider is created; the values are discarded.
        artistRepository
        performanceRepository
    }

    /**
     * A getter, so getRepository is called again on every access.
     */
    private val artistRepository get() = getRepository(Artist::class.java)
    private val performanceRepository get() = getRepository(Performance::class.java)

    /**
     * Runs the SQL on DatabaseStorage's database and binds the arguments to the "?" marks in
     * order.
     */
    private fun query(sql: String, arguments: List<String>): Cursor =
            DatabaseStorage.get(context).database.rawQuery(sql, arguments.toTypedArray())

    /** " AND (tag clause)" with its values added to arguments, or "" without a filter. */
    private fun tagSql(tagsFilter: String?, filterMode: String?, arguments: MutableList<String>): String {
        // No filter adds no clause and no arguments.
        val filter = DatabaseUtils.getTagsFilter(tagsFilter, filterMode) ?: return ""
        // The tag values are appended after any arguments already in the list, so the clause must
        // come after the WHERE parts that own those arguments; for example, getLineup's day id
        // stays first.
        arguments.addAll(filter.arguments)
        // Points the quoted column at the Artist table, since these queries also read Performance.
        return " AND (" + filter.sql.replace("\"filterableTags\"", "Artist.filterableTags") + ")"
    }

    private fun performances(where: String, arguments: MutableList<String>, tagsFilter: String?, filterMode: String?): CursorCollection<Performance> {
        val tags = tagSql(tagsFilter, filterMode, arguments)
        // The LEFT JOIN supplies artist names and tags, and rows sort first by the start_time text
        // and then by artist name regardless of case.
        return CursorCollection(performanceRepository, query("SELECT Performance.* FROM Performance LEFT JOIN Artist ON (Performance.artist_id = Artist._id)" +
                " WHERE " + where + tags + " ORDER BY Performance.start_time, Artist.name COLLATE NOCASE", arguments))
    }

    fun find(id: String): Artist? = artistRepository.findById(id)

    fun has(artistId: String): Boolean = find(artistId) != null

    /** Artists with a lineup performance, by name; favoritesOnly keeps the favourite ones. */
    fun getLineupArtists(tagsFilter: String?, filterMode: String?, favoritesOnly: Boolean): CursorCollection<Artist> {
        val arguments = mutableListOf<String>()
        // Only artists with at least one performance shown in the lineup qualify, and the tag
        // clause has no earlier arguments to follow.
        var where = "_id IN (SELECT artist_id FROM Performance WHERE show_in_line_up = 1)" + tagSql(tagsFilter, filterMode, arguments)
        if (favoritesOnly) {
            // Favourite ids ["4","9"] add " AND _id IN (?,?)" and append "4" and "9" after any tag
            // values.
            val ids = DataProviders.from(context).get(FavoritesDataProvider::class.java).favoritedArtistIds
            where += " AND _id IN (" + ids.joinToString(",") { "?" } + ")"
            arguments.addAll(ids)
        }
        return CursorCollection(artistRepository, query("SELECT * FROM Artist WHERE $where ORDER BY name COLLATE NOCASE", arguments))
    }

    /**
     * The day id is bound as text to the first "?".
     */
    fun getLineup(dateId: Int, tagsFilter: String?, filterMode: String?): CursorCollection<Performance> =
            performances("Performance.edition_day_id = ? AND Performance.show_in_line_up = 1", mutableListOf(dateId.toString()), tagsFilter, filterMode)

    fun getLineup(dateId: Int, stageId: Int, tagsFilter: String?, filterMode: String?): CursorCollection<Performance> =
            performances("Performance.edition_day_id = ? AND Performance.show_in_line_up = 1 AND Performance.stage_id = ?",
                    mutableListOf(dateId.toString(), stageId.toString()), tagsFilter, filterMode)

    fun hasLineup(dateId: Int, tagsFilter: String?, filterMode: String?): Boolean {
        val lineup = getLineup(dateId, tagsFilter, filterMode)
        // Closes the collection after reading its size, so callers get only the boolean.
        return (lineup.size > 0).also { lineup.close() }
    }

    /** The day's schedule performances: those with a slot (start differs from end). */
    fun getByDay(dayId: Int, tagsFilter: String?, filterMode: String?): CursorCollection<Performance> =
            performances("Performance.edition_day_id = ? AND Performance.show_in_schedule = 1 AND Performance.start_time != Performance.end_time",
                    mutableListOf(dayId.toString()), tagsFilter, filterMode)

    /** The earliest start and latest end (ms) of the day's schedule, or null when it has none. */
    fun getDayTimewindow(dayId: Int, tagsFilter: String?, filterMode: String?): Pair<Long, Long>? {
        // A performance whose start cannot be parsed counts as 0 and so becomes the minimum.
        val day = getByDay(dayId, tagsFilter, filterMode)
        // Starts at 18:00 and 20:00 with ends at 19:00 and 23:30 give the pair (18:00, 23:30) in
        // milliseconds; an empty day gives null.
        val window = day.takeIf { it.size > 0 }?.let { performances ->
            Pair(performances.minOf { it.startMillis }, performances.maxOf { it.endMillis })
        }
        day.close()
        return window
    }

    fun getByArtists(artistId: String): CursorCollection<Performance>? =
            performances("Performance.artist_id = ?", mutableListOf(artistId), null, null)

    /**
     * Counts every Performance row, including those hidden from the lineup and the schedule.
     */
    fun getTotalPerformances(): Long = android.database.DatabaseUtils.queryNumEntries(
            DatabaseStorage.get(context).database, "Performance")

    /** Published artists shown in search whose name or searchable tags hold the query. */
    fun search(query: String): CursorCollection<Artist> {
        // Wraps the query in %, so "dj" matches any name or tag text containing it; a % or _ the
        // user types still acts as a LIKE wildcard.
        val like = "%$query%"
        return CursorCollection(artistRepository, query("SELECT * FROM Artist WHERE published = 1 AND show_in_search = 1" +
                " AND (name LIKE ? OR searchableTags LIKE ?) ORDER BY name COLLATE NOCASE", listOf(like, like)))
    }

    /** Blocking: pages artists (with their tags), then performances, like StageDataProvider.sync. */
    fun sync() {
        // All the API coordinates are read once, so both listings query the same festival, edition
        // and child edition.
        val festival = Api.festival(context)
        val edition = Api.edition(context)
        val childEdition = Api.childEdition(context)
        val tagRepository = getRepository(Tag::class.java)
        val tagLinkRepository = getRepository(EntityTagLink::class.java) as EntityTagLinkRepository

        object : SyncCall<Artist>() {
            /**
             * Asks for 100 items per page, and page 1 is sent without a "p" parameter.
             */
            override fun onCall(page: Int): Call<ApiResult<Artist>>? =
                    mArtistService!!.getArtists(festival, edition, childEdition, 100, if (page == 1) null else page)

            override fun store(item: Artist, keep: Boolean) {
                // Deletes the artist's tag links first, so the links are rebuilt from this
                // response and a removed artist keeps none.
                tagLinkRepository.deleteTagLinks("artist", item.id)
                if (!keep) return artistRepository.deleteById(item.id)
                // Gson leaves the type null for a link name the enum does not know, and those
                // links are dropped here.
                item.links = item.links?.filter { it.type != null }?.toTypedArray()
                // Storing runs Artist's pre-persist hook, which fills the searchable and
                // filterable tag columns from apiTags.
                artistRepository.addOrUpdate(item)
                item.apiTags?.forEach { apiTag ->
                    val tag = apiTag.asDbTag()
                    tagRepository.addOrReplace(tag)
                    val link = EntityTagLink()
                    link.artist_id = item.id
                    link.setItemType("artist")
                    link.tag_id = tag.getId()
                    // The link id joins tag id, item type and artist id, so tag 7 on artist 12
                    // gives "7-artist-12".
                    link.setLinkId(link.tag_id + "-" + link.itemType + "-" + link.artist_id)
                    tagLinkRepository.addOrReplace(link)
                }
            }

            override fun dates(item: Artist) = Pair(item.modified_at, item.deleted_at)
            override fun published(item: Artist) = item.published
        }.start(context, Artist::class.java, "artists")

        object : SyncCall<Performance>() {
            override fun onCall(page: Int): Call<ApiResult<Performance>>? =
                    mArtistService!!.getPerformances(festival, edition, childEdition, 100, if (page == 1) null else page)

            override fun store(item: Performance, keep: Boolean) {
                // Published rows that are not deleted are added or updated, and the others are
                // deleted by id.
                if (keep) performanceRepository.addOrUpdate(item) else performanceRepository.deleteById(item.id)
            }

            override fun dates(item: Performance) = Pair(item.modified_at, item.deleted_at)
            override fun published(item: Performance) = item.published
        }.start(context, Performance::class.java, "performances")
    }

    /** Stores published, undeleted items and deletes the others, as StageDataProvider.sync does. */
    private abstract inner class SyncCall<T> : PagedCall<T>() {
        /**
         * Subclasses give the storing step, the modified and deleted dates, and the published flag
         * for their item type.
         */
        abstract fun store(item: T, keep: Boolean)
        abstract fun dates(item: T): Pair<String?, String?>
        abstract fun published(item: T): Boolean

        /**
         * For each received item, announces its newest date, stores or deletes it, and returns the
         * date comparison to PagedCall.
         */
        override fun onReceivedObject(item: T, latestLocalChangeDate: Calendar?): Boolean {
            val (modified, deleted) = dates(item)
            // A deletion date, when present, is announced instead of the modification date.
            announceModificationDate(deleted ?: modified)
            store(item, deleted == null && published(item))
            return isDateBeforeModifiedDate(if (TextUtils.isEmpty(deleted)) modified else deleted, latestLocalChangeDate)
        }

        /**
         * Logs each failed page to crash logging after the base handling.
         */
        override fun onFailure(page: Int, error: Exception) {
            super.onFailure(page, error)
            ServiceProvider.get(CrashLoggingService::class.java).logException(error)
        }

        override fun onCompleted() {
            super.onCompleted()
            // Each listing broadcasts once it completes, so one sync sends one broadcast for
            // artists and one for performances.
            LocalBroadcastManager.getInstance(context).sendBroadcast(Intent(ACTION))
        }
    }
}
