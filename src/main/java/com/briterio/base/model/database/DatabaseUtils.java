package com.briterio.base.model.database;

import android.text.TextUtils;

import co.novemberfive.android.orm.query.filter.IFilter;

import java.util.ArrayList;
import java.util.List;

public final class DatabaseUtils {

    private DatabaseUtils() {
    }

    /**
     * Matches rows whose filterableTags (" slug1 slug2") hold the comma-separated slugs: all of
     * them, or any of them when filterMode is "or". Null when no slug is given.
     */
    public static IFilter getTagsFilter(String tagsFilter, String filterMode) {
        if (TextUtils.isEmpty(tagsFilter)) return null;
        final List<String> arguments = new ArrayList<>();
        // Blank and space-padded entries are trimmed or skipped: " rock, ,indie" gives two slugs.
        for (String slug : tagsFilter.split(",")) {
            if (!slug.trim().isEmpty()) arguments.add("% " + slug.trim() + " %");
        }
        if (arguments.isEmpty()) return null;
        // Padding the column with spaces lets "% slug %" match the first and last tag too, but
        // never part of a longer tag: "rock" does not match " hardrock".
        String clause = "(' ' || \"filterableTags\" || ' ') LIKE ?";
        // Any other filterMode, null included, joins the clauses with AND; "OR" in any case also
        // counts.
        final String sql = TextUtils.join("or".equalsIgnoreCase(filterMode) ? " OR " : " AND ",
                java.util.Collections.nCopies(arguments.size(), clause));
        return new IFilter() {
            @Override
            public String getSql() {
                return sql;
            }

            @Override
            public String[] getArguments() {
                return arguments.toArray(new String[0]);
            }
        };
    }
}
