// Stands in for the maker's ORM library (co.novemberfive.android.orm), which is not served.
package co.novemberfive.android.orm.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import co.novemberfive.android.orm.base.BaseEntity;
import co.novemberfive.android.orm.base.BaseRepository;
import co.novemberfive.android.orm.query.filter.AndFilter;
import co.novemberfive.android.orm.query.filter.IFilter;
import co.novemberfive.android.orm.util.OrderBy;

import java.util.ArrayList;
import java.util.List;

/** SELECT * FROM the table, with every where() joined by AND and the orderBy() terms in turn. */
public class SelectQuery<T extends BaseEntity> {
    private final BaseRepository<T> mRepository;
    private final SQLiteDatabase mDatabase;
    private final String mTable;
    private final List<IFilter> mFilters = new ArrayList<>();
    private final List<OrderBy> mOrder = new ArrayList<>();

    public SelectQuery(BaseRepository<T> repository, SQLiteDatabase database, String table) {
        mRepository = repository;
        mDatabase = database;
        mTable = table;
    }

    public SelectQuery<T> where(IFilter filter) {
        mFilters.add(filter);
        return this;
    }

    public SelectQuery<T> orderBy(OrderBy orderBy) {
        mOrder.add(orderBy);
        return this;
    }

    public Cursor cursor() {
        StringBuilder sql = new StringBuilder("SELECT * FROM \"").append(mTable).append('"');
        String[] arguments = null;
        if (!mFilters.isEmpty()) {
            IFilter filter = new AndFilter(mFilters.toArray(new IFilter[0]));
            sql.append(" WHERE ").append(filter.getSql());
            arguments = filter.getArguments();
        }
        for (int i = 0; i < mOrder.size(); i++) {
            sql.append(i == 0 ? " ORDER BY " : ", ").append(mOrder.get(i).getSql());
        }
        return mDatabase.rawQuery(sql.toString(), arguments);
    }

    public List<T> all() {
        try (Cursor cursor = cursor()) {
            return mRepository.getObjectListFromCursor(cursor);
        }
    }

    /** The first row, or null. */
    public T first() {
        try (Cursor cursor = cursor()) {
            return cursor.moveToFirst() ? mRepository.getObjectFromCursor(cursor) : null;
        }
    }
}
