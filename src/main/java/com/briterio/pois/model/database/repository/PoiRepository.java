/*
 * Runs raw SQL over the Poi table and returns open cursors for categories, the map, the list, text
 * search and id lookups. Every query keeps only rows active right now: start_date null or before
 * the current time, and end_date null or after it. That time is written into the SQL as a
 * millisecond number.
 */
package com.briterio.pois.model.database.repository;

import android.database.Cursor;

import co.novemberfive.android.orm.base.BaseDatabaseManager;
import co.novemberfive.android.orm.base.BaseRepository;

import com.briterio.pois.model.database.entity.Poi;

public class PoiRepository extends BaseRepository<Poi> {

    public PoiRepository(BaseDatabaseManager databaseManager) {
        super(databaseManager);
    }

    public Cursor cursorFindByCategory(int categoryId) {
        long timestamp = System.currentTimeMillis();
        // The category id is bound as a parameter; rows sort by priority ascending, then by name
        // ignoring case.
        String sql = "SELECT " + this.mEntitySpec.name + ".* FROM " + this.mEntitySpec.name + " WHERE (start_date IS NULL OR start_date < " + timestamp + ") AND (end_date is NULL OR end_date > " + timestamp + ") AND " + "published=1 AND category_id = ? ORDER BY priority ASC, name COLLATE NOCASE ASC";
        String[] parameters = new String[]{String.valueOf(categoryId)};
        return mDatabaseManager.getDatabase().rawQuery(sql, parameters);
    }

    public Cursor cursorFindForMap() {
        long timestamp = System.currentTimeMillis();
        // The WHERE tests on Category columns drop POIs whose category row is missing, because
        // NULL never equals 'poi'. Results are ordered by Category.zIndex, highest first.
        String sql = "SELECT " + this.mEntitySpec.name + ".* FROM " + this.mEntitySpec.name + " LEFT JOIN Category " + "ON (Poi" +
                ".category_id = Category._id) " + "WHERE (Poi.start_date IS NULL OR Poi.start_date < " + timestamp + ") " + "AND (Poi.end_date IS NULL OR Poi.end_date > " + timestamp + ") " + "AND Category.type='poi' AND Poi.published=1 " + "ORDER BY " + "Category.zIndex DESC";
        return this.mDatabaseManager.getDatabase().rawQuery(sql, null);
    }

    public Cursor cursorFindForList() {
        long timestamp = System.currentTimeMillis();
        // Same as cursorFindForMap, but only for categories with show_in_list = 1.
        String sql = "SELECT " + this.mEntitySpec.name + ".* FROM " + this.mEntitySpec.name + " LEFT JOIN Category " + "ON (Poi" +
                ".category_id = Category._id) " + "WHERE Category.show_in_list = 1 AND " + "(Poi.start_date IS NULL OR Poi.start_date < " + timestamp + ") " + "AND (Poi.end_date IS NULL OR Poi.end_date > " + timestamp + ") " + "AND Category.type='poi' AND Poi.published=1 " + "ORDER BY " + "Category.zIndex DESC";
        return this.mDatabaseManager.getDatabase().rawQuery(sql, null);
    }

    public Cursor cursorSearch(String searchText) {
        long timestamp = System.currentTimeMillis();
        String sql = "SELECT Poi.* FROM Poi " + "LEFT JOIN " + "Category ON " +
                "(Poi.category_id = Category._id) WHERE (Poi.start_date IS NULL OR Poi.start_date < " + timestamp + ") AND (Poi" +
                ".end_date IS NULL OR Poi" +
                ".end_date > " +
                timestamp + ") AND Poi.show_in_search=1 AND Poi.published=1 AND (Poi.name LIKE ? " +
                "OR Poi.searchableTags LIKE ? OR Poi.body LIKE ? OR (Category.name LIKE ? AND Category.show_in_list=1))";

        // Wrapping the text in % turns it into a substring match; the same pattern is bound to all
        // four LIKE placeholders.
        searchText = "%" + searchText + "%";

        return mDatabaseManager.getDatabase().rawQuery(sql, new String[]{searchText, searchText, searchText, searchText});
    }

    public Cursor cursorFindBy(String[] ids) {
        // Returns null for an empty array rather than calling makePlaceholders, which would throw.
        // Unlike the other queries, published is not checked.
        if (ids.length == 0) return null;
        long timestamp = System.currentTimeMillis();
        String sql = "SELECT * FROM " + mEntitySpec.name + " WHERE _id IN (" + makePlaceholders(ids.length) + ") AND " +
                "(start_date IS NULL OR start_date < " + timestamp + ") AND " +
                "(end_date is NULL OR end_date > " + timestamp + ") ORDER BY category_id, name COLLATE NOCASE ASC";
        // The ids array doubles as the bind arguments, one per placeholder.
        return this.mDatabaseManager.getDatabase().rawQuery(sql, ids);
    }

    String makePlaceholders(int len) {
        if (len < 1) {
            // It will lead to an invalid query anyway ..
            throw new RuntimeException("No placeholders");
        } else {
            // The capacity is exact: len 3 gives "?,?,?", which is five characters.
            StringBuilder sb = new StringBuilder(len * 2 - 1);
            sb.append("?");
            for (int i = 1; i < len; i++) {
                sb.append(",?");
            }
            return sb.toString();
        }
    }

}
