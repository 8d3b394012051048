/*
 * Keeps the stored MusicPlaylist rows in line with the API and searches them. onCreate builds the
 * PlaylistService that sync calls, so sync can only run after onCreate. sync gives a PagedCall the
 * page requests, writes each received playlist with addOrUpdate and notes its id. When paging
 * completes, it deletes every stored playlist whose id was not noted.
 */
package com.briterio.playlist.model.provider

import android.content.Context
import co.novemberfive.android.collections.collections.observable.CursorCollection
import co.novemberfive.android.serviceprovider.core.ServiceProvider
import co.novemberfive.android.serviceprovider.core.crashlogging.CrashLoggingService
import com.briterio.base.model.api.Api
import com.briterio.base.model.api.ApiResult
import com.briterio.base.model.api.PagedCall
import com.briterio.base.model.model.MusicPlaylist
import com.briterio.base.model.provider.DBDataProvider
import com.briterio.playlist.model.api.ApiPlaylist
import com.briterio.playlist.model.api.PlaylistService
import com.briterio.playlist.model.repository.MusicPlaylistRepository
import retrofit2.Call
import java.util.Calendar

/**
 * The stored playlists.
 */
class PlaylistDataProvider : DBDataProvider() {

    private var mPlaylistService: PlaylistService? = null

    override fun onCreate(context: Context) {
        super.onCreate(context)
        mPlaylistService = Api.get(context).create(PlaylistService::class.java)
    }

    /** Published playlists shown in search whose title or tags hold the query. */
    fun searchPlaylist(query: String): CursorCollection<MusicPlaylist> {
        val repository = getRepository(MusicPlaylist::class.java) as MusicPlaylistRepository
        return CursorCollection(repository, repository.cursorSearch(query))
    }

    /** Blocking: pages the API's playlists into the stored ones and removes those no longer served. */
    fun sync() {
        val festival = Api.festival(context)
        val edition = Api.edition(context)
        val childEdition = Api.childEdition(context)
        val repository = getRepository(MusicPlaylist::class.java)
        // Ids served in this run, kept as strings so they can be compared with getId in
        // onCompleted.
        val served = HashSet<String>()

        object : PagedCall<ApiPlaylist>() {
            override fun onCall(page: Int): Call<ApiResult<ApiPlaylist>> =
                    mPlaylistService!!.getPlaylists(festival, edition, childEdition, 100, if (page == 1) null else page)

            // Playlists carry no modification dates, so every page is read.
            override fun onReceivedObject(item: ApiPlaylist, modificationCal: Calendar?): Boolean {
                // A playlist without an id is neither stored nor noted.
                val id = item.id ?: return false
                repository.addOrUpdate(MusicPlaylist().apply {
                    this.id = id
                    title = item.title
                    image = item.image
                    published = item.published
                    showInPlaylists = item.showInPlaylists
                    show_in_search = item.showInSearch
                    priority = item.priority
                    // Missing tags are stored as empty strings, not null.
                    searchableTags = item.tags?.searchable() ?: ""
                    filterableTags = item.tags?.filterable() ?: ""
                })
                served.add(id.toString())
                return false
            }

            override fun onFailure(page: Int, e: Exception) {
                super.onFailure(page, e)
                // Besides the base handling, each failed page is also sent to the crash log.
                ServiceProvider.get(CrashLoggingService::class.java).logException(e)
            }

            override fun onCompleted() {
                super.onCompleted()
                // Example: stored ids 1, 2 and 3 with served ids 1 and 3 delete only 2.
                repository.findAll().filter { it.getId() !in served }.forEach { repository.deleteById(it.id) }
            }
        }.start(context, ApiPlaylist::class.java, "playlists")
    }
}
