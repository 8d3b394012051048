package com.briterio.performers.model.database.repository;

import co.novemberfive.android.orm.base.BaseDatabaseManager;
import co.novemberfive.android.orm.base.BaseRepository;
import co.novemberfive.android.orm.query.filter.IFilter;

import com.briterio.base.model.database.DatabaseUtils;
import com.briterio.performers.model.database.entity.Artist;

import java.util.regex.Matcher;

public class ArtistRepository extends BaseRepository<Artist> {

    public ArtistRepository(BaseDatabaseManager databaseManager) {
        super(databaseManager);
    }

    /**
     * The tag filter of DatabaseUtils.getTagsFilter as SQL text, " AND (...)", for queries that
     * join Artist; "" without a filter. Callers concatenate it, so its values are quoted here.
     */
    public static String generateArtistTagSql(String tagsFilter, String filterMode) {
        IFilter filter = DatabaseUtils.getTagsFilter(tagsFilter, filterMode);
        if (filter == null) return "";
        // Callers join Artist, so the bare column is qualified with its table.
        String sql = filter.getSql().replace("\"filterableTags\"", "Artist.filterableTags");
        for (String argument : filter.getArguments()) {
            // Each ? is filled in order by a quoted literal; doubling quotes turns O'Brien into
            // 'O''Brien', and quoteReplacement keeps $ and \ literal.
            sql = sql.replaceFirst("\\?", Matcher.quoteReplacement("'" + argument.replace("'", "''") + "'"));
        }
        return " AND (" + sql + ")";
    }
}
