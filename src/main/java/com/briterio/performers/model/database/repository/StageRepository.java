/*
 * Returns raw cursors of whole stage rows for one festival day, ordered by priority. Each query
 * keeps only stages that have at least one Performance on that day passing a visibility rule, and
 * the day id is bound as the single parameter. A tag clause from
 * ArtistRepository.generateArtistTagSql can narrow the performances; when it is non-empty the
 * inner query joins Artist so the clause can test artist columns. The clause is appended straight
 * after the last condition, so it must carry its own leading connector and space.
 */
package com.briterio.performers.model.database.repository;

import android.database.Cursor;
import android.text.TextUtils;

import co.novemberfive.android.orm.base.BaseDatabaseManager;
import co.novemberfive.android.orm.base.BaseRepository;
import co.novemberfive.android.utils.StringUtils;

import com.briterio.performers.model.database.entity.Stage;

import java.util.Set;

public class StageRepository extends BaseRepository<Stage> {

	public StageRepository(BaseDatabaseManager databaseManager) {
		super(databaseManager);
	}

	/**
	 * Schedule stages: performances flagged show_in_schedule whose start and end times differ, so
	 * zero-length entries don't pull in a stage.
	 */
	public Cursor cursorFindForDay(int dayId, String tagsFilter, String filterMode) {
		String queryTag = ArtistRepository.generateArtistTagSql(tagsFilter, filterMode);
		String selectStatement;

		if (TextUtils.isEmpty(queryTag)) {
			selectStatement = "SELECT * FROM " +
					mEntitySpec.name +
					" WHERE _id IN (SELECT stage_id FROM Performance WHERE edition_day_id = ? " +
					" AND show_in_schedule = 1 AND start_time != end_time) ORDER BY priority ASC";
		}
		else {
			// Performance columns are qualified here because Artist is joined into the same
			// subquery; the LEFT JOIN keeps performances without an artist and leaves the tag
			// clause to decide on them.
			selectStatement = "SELECT " +
					mEntitySpec.name +
					".* FROM " +
					mEntitySpec.name +
					" WHERE _id IN (SELECT stage_id FROM Performance LEFT JOIN Artist ON (Performance.artist_id = Artist._id)" +
					" WHERE Performance.edition_day_id = ? " +
					" AND Performance.show_in_schedule = 1 AND Performance.start_time != Performance.end_time" +
					queryTag +
					") ORDER BY priority ASC";
		}
		// dayId is bound as text for the single ?; the tag clause and table name are already part
		// of the string.
		return mDatabaseManager.getDatabase().rawQuery(selectStatement, new String[] { String.valueOf(dayId) } );
	}

	public Cursor cursorFindFavoritesForDay(int dayId, Set<String> favoritePerformanceIds, String tagsFilter, String filterMode) {

		String queryTag = ArtistRepository.generateArtistTagSql(tagsFilter, filterMode);
		String selectStatement;
		// Favorite ids are written into the SQL as a quoted list rather than bound, so the
		// statement text changes with the set.
		String performanceStatement = "(" + StringUtils.implode(favoritePerformanceIds, ", ", "'", "'") + ")";

		if (TextUtils.isEmpty(queryTag)) {
			selectStatement = "SELECT * FROM " +
					mEntitySpec.name +
					" WHERE _id IN (SELECT stage_id FROM Performance WHERE edition_day_id = ? " +
					" AND show_in_schedule = 1 AND start_time != end_time AND Performance._id IN " + performanceStatement +
					" ) ORDER BY priority ASC";
		}
		else {
			selectStatement = "SELECT " +
					mEntitySpec.name +
					".* FROM " +
					mEntitySpec.name +
					" WHERE _id IN (SELECT stage_id FROM Performance LEFT JOIN Artist ON (Performance.artist_id = Artist._id)" +
					" WHERE Performance.edition_day_id = ? " +
					" AND Performance.show_in_schedule = 1 AND Performance.start_time != Performance.end_time AND Performance._id IN " +
					performanceStatement +
					queryTag +
					" ) ORDER BY priority ASC";
		}

		return mDatabaseManager.getDatabase().rawQuery(selectStatement, new String[] { String.valueOf(dayId) } );

	}

	/**
	 * Line-up stages: filters on show_in_line_up without the start/end time check, and breaks
	 * priority ties by name.
	 */
	public Cursor cursorFindAllForDay(int dayId, String tagsFilter, String filterMode) {
		String queryTag = ArtistRepository.generateArtistTagSql(tagsFilter, filterMode);
		String selectStatement;

		if (TextUtils.isEmpty(queryTag)) {
			selectStatement = "SELECT * FROM " +
					mEntitySpec.name +
					" WHERE _id IN (SELECT stage_id FROM Performance WHERE edition_day_id = ? AND show_in_line_up = 1) ORDER BY priority ASC, name ASC";
		}
		else {
			selectStatement = "SELECT " +
					mEntitySpec.name +
					".* FROM " +
					mEntitySpec.name +
					" WHERE _id IN (SELECT Performance.stage_id FROM Performance LEFT JOIN Artist ON (Performance.artist_id = Artist._id)" +
					" WHERE Performance.edition_day_id = ? AND Performance.show_in_line_up = 1 " +
					"" +
					queryTag + " ) ORDER BY priority ASC, name ASC";
		}
		return mDatabaseManager.getDatabase().rawQuery(selectStatement, new String[] { String.valueOf(dayId) } );
	}

	/**
	 * Same rule as cursorFindForDay when no tag clause applies (the mixed-case _Id still matches,
	 * as SQLite names ignore case); with a clause, the inner query does not compare start and end
	 * times.
	 */
	public Cursor cursorFindAllWithPerformanceForDay(int dayId, String tagsFilter, String filterMode) {
		String queryTag = ArtistRepository.generateArtistTagSql(tagsFilter, filterMode);
		String selectStatement;

		if (TextUtils.isEmpty(queryTag)) {
			selectStatement = "SELECT * FROM " +
					mEntitySpec.name +
					" WHERE _Id IN (SELECT stage_id FROM Performance WHERE start_time != end_time AND edition_day_id = ?" +
					" AND show_in_schedule = 1) ORDER BY priority ASC";

		}
		else {
			selectStatement = "SELECT " +
								mEntitySpec.name + ".* FROM " +
								mEntitySpec.name +
								" WHERE _id IN (SELECT Performance.stage_id FROM Performance LEFT JOIN Artist ON (Performance.artist_id = Artist._id)" +
								" WHERE Performance.edition_day_id = ? AND Performance.show_in_schedule = 1 " +
								queryTag + " ) ORDER BY priority ASC";
		}
		return mDatabaseManager.getDatabase().rawQuery(selectStatement, new String[] { String.valueOf(dayId) } );
	}

}
