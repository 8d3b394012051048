/*
 * Reads stages from the local database for schedule screens and keeps that table in step with the
 * remote stage API. Query methods get a cursor from StageRepository and turn it into a list. Most
 * of them then pass it through sort, which drops stages the user excluded and orders the rest by
 * the user's saved stage order. sync pages through the API and writes or deletes each stage. When
 * paging completes it sends a local broadcast on ACTION, which receivers registered through
 * subscribe pick up. onCreate must run before sync, since it creates the service that sync uses.
 */
package com.briterio.performers.model.provider

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.text.TextUtils

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import co.novemberfive.android.collections.collections.observable.CursorCollection
import co.novemberfive.android.serviceprovider.core.ServiceProvider
import co.novemberfive.android.serviceprovider.core.crashlogging.CrashLoggingService

import com.briterio.base.model.api.Api
import com.briterio.base.model.api.ApiResult
import com.briterio.base.model.api.PagedCall
import com.briterio.base.model.preferences.UserPreferences
import com.briterio.base.model.provider.DBDataProvider
import com.briterio.performers.model.api.StageService
import com.briterio.performers.model.database.entity.Artist
import com.briterio.performers.model.database.entity.Performance
import com.briterio.performers.model.database.entity.Stage
import com.briterio.performers.model.database.repository.StageRepository

import java.util.Calendar
import java.util.Vector

import retrofit2.Call

class StageDataProvider : DBDataProvider() {
    companion object {
        /**
         * ACTION is the class's fully qualified name, and INTENT_FILTER matches the intent with
         * that action sent at the end of sync.
         */
        val ACTION = StageDataProvider::class.java.name
        val INTENT_FILTER = IntentFilter(StageDataProvider.ACTION)
    }

    /**
     * Null until onCreate runs; sync dereferences it with !!, so calling sync earlier throws.
     */
    private var mStageService: StageService? = null

    override fun onCreate(context: Context) {
        super.onCreate(context)

        mStageService = Api.get(getContext()).create(StageService::class.java)

        // The results are discarded; these lookups only make getRepository run for Stage,
        // Performance and Artist while the provider is being created.
        stageRepository
        getRepository(Performance::class.java)
        getRepository(Artist::class.java)
    }

    /**
     * Casts the Stage repository to StageRepository, so every query here depends on the repository
     * for Stage being of that type.
     */
    private val stageRepository: StageRepository
        get() = getRepository(Stage::class.java) as StageRepository

    fun findAllWithPerformanceForDay(dayId: Int, tagsFilter: String?, filterMode: String?, includeHidden: Boolean): List<Stage> {
        // use closes the cursor once the list is built; includeHidden is then passed on, so only
        // this path can keep excluded stages.
        val collection = stageRepository.cursorFindAllWithPerformanceForDay(dayId, tagsFilter, filterMode).use {
            stageRepository.getObjectListFromCursor(it)
        }
        return sort(collection, includeHidden)
    }

    /**
     * Copies the cursor-backed collection into a plain list and closes it before filtering and
     * sorting; hidden stages are always dropped on this path.
     */
    private fun sort(stagesCursorCollection: CursorCollection<Stage>): List<Stage> {
        val list = Vector<Stage>(stagesCursorCollection.size)
        stagesCursorCollection.forEach {
            list.add(it)
        }
        stagesCursorCollection.close()

        return sort(list)
    }

    /**
     * Filtering leaves the input untouched and sortedBy returns a new list. A stage missing from
     * the saved order gets index -1 and so lands before every ordered stage. sortedBy is stable,
     * so such stages keep their relative order. Example: order [b, a] and stages [a, c, b] give
     * [c, b, a].
     */
    private fun sort(stages: List<Stage>, includeHidden: Boolean = false): List<Stage> {
        //sort it amongst all Stages, returns a COPY
        val scheduleStagesOrderSetting = UserPreferences.getOrderedScheduleStages(context)
        val excludedScheduleStages = UserPreferences.getExcludedScheduleStages(context)

        val result =
                if (includeHidden) {
                    stages
                } else {
                    stages.filter { obj -> !excludedScheduleStages.contains(obj.id) }
                }

        return result.sortedBy { stage -> scheduleStagesOrderSetting.indexOf(stage.id) }
    }

    /**
     * Get stage
     * @param id Stage's id
     * @return The stage with the specified id, or null of not found
     */
    fun find(id: String): Stage? {
        return stageRepository.findById(id)
    }

    /**
     * Get a list of stages for a day
     * @return A list of stages
     */
    fun getStagesForDay(dateId: Int, tagsFilter: String?, filterMode: String?): List<Stage> {
        val stagesCursor = stageRepository.cursorFindForDay(dateId, tagsFilter, filterMode)

        // This method has no includeHidden flag, so stages the user excluded never appear in its
        // result.
        return sort(CursorCollection<Stage>(stageRepository, stagesCursor))
    }

    fun getFavoriteStagesForDay(dateId: Int, favorites: Set<String>?, tagsFilter: String?, filterMode: String?): List<Stage> {
        // favorites is passed to the repository as given, null included; filtering and ordering
        // then work as in getStagesForDay.
        val stagesCursor = stageRepository.cursorFindFavoritesForDay(dateId, favorites, tagsFilter, filterMode)

        return sort(CursorCollection<Stage>(stageRepository, stagesCursor))
    }

    fun getAllStagesForDay(dateId: Int, tagsFilter: String?, filterMode: String?): List<Stage> {
        // Skips sort: stages come back in the repository's cursor order, with excluded stages
        // kept.
        return stageRepository.cursorFindAllForDay(dateId, tagsFilter, filterMode).use { stageRepository.getObjectListFromCursor(it) }
    }

    /**
     * Subscribe the given receiver to stage updates
     * @param receiver Receiver that's called when the stages changed
     */
    fun subscribe(receiver: BroadcastReceiver) {
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, StageDataProvider.INTENT_FILTER)
    }

    /**
     * Unsubscribe listener with the given receiver
     * @param receiver Receiver that needs to be unsubscribed...
     */
    fun unsubscribe(receiver: BroadcastReceiver) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver)
    }

    fun sync() {
        // Festival, edition and child edition are read once, before paging starts, so every page
        // request uses the same values.
        val festival = Api.festival(context)
        val edition = Api.edition(context)
        val childEdition = Api.childEdition(context)

        object: PagedCall<Stage>() {
            override fun onCall(page: Int): Call<ApiResult<Stage>>? {
                // Requests 100 stages per page; the first page sends null for the page parameter
                // and later pages send their number.
                return mStageService!!.getStages(festival, edition, childEdition, 100,
                        if (page == 1) null else page)
            }

            override fun onReceivedObject(item: Stage, latestLocalChangeDate: Calendar?): Boolean {
                // Only a stage that is both undeleted and published is stored; anything else is
                // removed locally by id, so an unpublished stage is deleted here too.
                if (item.deleted_at == null && item.published) {
                    // update or insert stage
                    announceModificationDate(item.modified_at)

                    // Trims spaces and control characters, adds a leading '#' if it is absent, and
                    // keeps the colour only if Color.parseColor accepts it. Example: ' ff0000 '
                    // becomes '#ff0000' and is kept, while 'red' becomes '#red', fails to parse
                    // and is stored as null.
                    if (!TextUtils.isEmpty(item.color)) {
                        item.color = item.color!!.trim { it <= ' ' }
                        if (!item.color!!.startsWith("#")) {
                            item.color = "#" + item.color
                        }
                        try {
                            Color.parseColor(item.color)
                        } catch (ex: Exception) {
                            item.color = null
                        }

                    } else {
                        item.color = null
                    }

                    stageRepository.addOrUpdate(item)
                } else {
                    // should be deleted
                    if (item.deleted_at != null) {
                        // The deletion time is announced only when the item carries one; an
                        // unpublished item has no deleted_at and is removed without announcing.
                        announceModificationDate(item.deleted_at)
                    }

                    stageRepository.deleteById(item.id)
                }

                // continue the sync if this date is not older than previous synced data
                return isDateBeforeModifiedDate(if (TextUtils.isEmpty(item.deleted_at)) item.modified_at else item.deleted_at, latestLocalChangeDate)
            }

            override fun onFailure(page: Int, error: Exception) {
                super.onFailure(page, error)
                // After the base handling, each failed page is also reported to the crash logging
                // service.
                ServiceProvider.get(CrashLoggingService::class.java).logException(error)
            }

            override fun onCompleted() {
                super.onCompleted()

                // notify subscribers that the stages changed
                val intent = Intent(StageDataProvider.ACTION)
                // Sent after the base completion step, so subscribers are told once paging has
                // ended.
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
            }
        }.start(context, Stage::class.java, "stages")
    }
}
