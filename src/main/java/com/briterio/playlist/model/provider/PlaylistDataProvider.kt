package com.briterio.playlist.model.provider

import co.novemberfive.android.collections.collections.observable.CursorCollection
import com.briterio.base.model.model.MusicPlaylist
import com.briterio.base.model.provider.DBDataProvider
import com.briterio.playlist.model.repository.MusicPlaylistRepository

/**
 * The stored playlists.
 */
class PlaylistDataProvider : DBDataProvider() {

    /** Published playlists shown in search whose title or tags hold the query. */
    fun searchPlaylist(query: String): CursorCollection<MusicPlaylist> {
        val repository = getRepository(MusicPlaylist::class.java) as MusicPlaylistRepository
        return CursorCollection(repository, repository.cursorSearch(query))
    }
}
