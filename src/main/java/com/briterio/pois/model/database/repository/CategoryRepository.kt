/*
 * Adds raw SQL queries to the Category repository: categories that are listed and have published
 * POIs, categories of the user type ordered by weight, and a check for whether any user categories
 * exist. The two cursor methods return open cursors for the caller to close. The boolean check
 * closes its own cursor.
 */
package com.briterio.pois.model.database.repository

import android.database.Cursor

import co.novemberfive.android.orm.base.BaseDatabaseManager
import co.novemberfive.android.orm.base.BaseRepository

import com.briterio.pois.model.database.entity.Category

class CategoryRepository(dbm: BaseDatabaseManager) : BaseRepository<Category>(dbm) {

    fun cursorFindNonEmpty(): Cursor {
        // A category counts as non-empty only when at least one published Poi row refers to it
        // through category_id.
        val sql = "SELECT * FROM ${mEntitySpec.name} WHERE show_in_list = 1 AND _id IN (SELECT DISTINCT category_id FROM Poi WHERE published=1) ORDER BY _id ASC"
        return mDatabaseManager.database!!.rawQuery(sql, null)
    }


    fun cursorFindUserCategories(): Cursor {
        val sql = "SELECT * FROM ${mEntitySpec.name} WHERE type='${Category.TYPE_USER}' ORDER BY weight ASC"
        return mDatabaseManager.database!!.rawQuery(sql, null)
    }
    fun hasTypeUserCategories(): Boolean {
        val sql = "SELECT COUNT(*) FROM ${mEntitySpec.name} WHERE type='${Category.TYPE_USER}'"
        // COUNT(*) always returns exactly one row, so the result is false only when the count is
        // zero.
        val c = mDatabaseManager.database!!.rawQuery(sql, arrayOf<String>())

        var result = false
        // use closes the cursor even if reading it throws.
        c.use {
            if (c.moveToFirst()) {
                result = c.getInt(0) > 0
            }
        }

        return result
    }



}
