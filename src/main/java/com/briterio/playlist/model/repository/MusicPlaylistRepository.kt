/*
 * Reads MusicPlaylist rows through the ORM repository base and hands back raw cursors for two
 * lists: a free-text search on title and searchable tags, and a priority-ordered list of published
 * playlists that may be narrowed by a tag filter from DatabaseUtils. The caller owns each returned
 * cursor and must close it.
 */
package com.briterio.playlist.model.repository

import android.database.Cursor

import co.novemberfive.android.orm.base.BaseDatabaseManager
import co.novemberfive.android.orm.base.BaseRepository
import co.novemberfive.android.orm.query.filter.AndFilter
import co.novemberfive.android.orm.query.filter.EqualsFilter
import co.novemberfive.android.orm.query.filter.IFilter
import co.novemberfive.android.orm.util.Order
import co.novemberfive.android.orm.util.OrderBy

import com.briterio.base.model.database.DatabaseUtils
import com.briterio.base.model.model.MusicPlaylist

internal class MusicPlaylistRepository(
    databaseManager: BaseDatabaseManager
) : BaseRepository<MusicPlaylist>(databaseManager) {

    //region CUSTOM SELECT

    internal fun cursorSearch(query: String): Cursor? {
        // Only rows that are both published and marked show_in_search can match, whatever the
        // query text.
        val sql = "SELECT * FROM ${mEntitySpec.name} WHERE (title LIKE ? OR searchableTags LIKE ?) AND published = 1 AND show_in_search = 1"
        // The same pattern binds both placeholders, so a query of "rock" becomes "%rock%" and
        // matches any title or tag containing it; a % or _ typed by the user also acts as a
        // wildcard.
        val search = "%$query%"
        // Gives null instead of a cursor when the manager has no open database.
        return mDatabaseManager.database?.rawQuery(sql, arrayOf(search, search))
    }

    //endregion

    internal fun cursorPublishedAndDisplayable(tagsFilter: String?, filterMode: String?): Cursor {
        val tagsFilters = DatabaseUtils.getTagsFilter(tagsFilter, filterMode)
        var filters: IFilter = AndFilter(
            EqualsFilter(MusicPlaylist::published.name, "1"),
            EqualsFilter(MusicPlaylist::showInPlaylists.name, "1")
        )
        // The tag filter is applied only when DatabaseUtils builds one; otherwise just the
        // published and showInPlaylists checks apply.
        if (tagsFilters != null) {
            filters = AndFilter(tagsFilters, filters)
        }

        return select()
            .where(filters)
            .orderBy(OrderBy.create("priority", Order.ASC))
            .cursor()
    }

}
