// Stands in for the maker's ORM library (co.novemberfive.android.orm), which is not served.
package co.novemberfive.android.orm.query;

import android.database.sqlite.SQLiteDatabase;

import co.novemberfive.android.orm.query.filter.AndFilter;
import co.novemberfive.android.orm.query.filter.IFilter;

import java.util.ArrayList;
import java.util.List;

/** DELETE FROM the table, with every where() joined by AND; run() gives the number of rows deleted. */
public class DeleteQuery {
    private final SQLiteDatabase mDatabase;
    private final String mTable;
    private final List<IFilter> mFilters = new ArrayList<>();

    public DeleteQuery(SQLiteDatabase database, String table) {
        mDatabase = database;
        mTable = table;
    }

    public DeleteQuery where(IFilter filter) {
        mFilters.add(filter);
        return this;
    }

    public int run() {
        if (mFilters.isEmpty()) return mDatabase.delete("\"" + mTable + "\"", null, null);
        IFilter filter = new AndFilter(mFilters.toArray(new IFilter[0]));
        return mDatabase.delete("\"" + mTable + "\"", filter.getSql(), filter.getArguments());
    }
}
