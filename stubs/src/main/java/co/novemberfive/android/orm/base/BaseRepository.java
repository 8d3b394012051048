// Stands in for the maker's ORM library (co.novemberfive.android.orm), which is not served.
package co.novemberfive.android.orm.base;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import co.novemberfive.android.orm.query.DeleteQuery;
import co.novemberfive.android.orm.query.SelectQuery;
import co.novemberfive.android.orm.query.filter.IFilter;
import co.novemberfive.android.orm.util.OrderBy;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Reads and writes the rows of one entity's table (see EntitySpec for the mapping). */
public class BaseRepository<T extends BaseEntity> {
    protected final BaseDatabaseManager mDatabaseManager;
    protected final EntitySpec mEntitySpec;

    /** For subclasses: the entity class is the type argument they give BaseRepository. */
    public BaseRepository(BaseDatabaseManager databaseManager) {
        mDatabaseManager = databaseManager;
        mEntitySpec = EntitySpec.of(entityClass(getClass()));
    }

    public BaseRepository(BaseDatabaseManager databaseManager, Class<T> type) {
        mDatabaseManager = databaseManager;
        mEntitySpec = EntitySpec.of(type);
    }

    private static Class<?> entityClass(Class<?> repositoryClass) {
        for (Class<?> c = repositoryClass; c != null; c = c.getSuperclass()) {
            Type superType = c.getGenericSuperclass();
            if (superType instanceof ParameterizedType && ((ParameterizedType) superType).getRawType() == BaseRepository.class) {
                return (Class<?>) ((ParameterizedType) superType).getActualTypeArguments()[0];
            }
        }
        throw new IllegalStateException(repositoryClass.getName() + " does not name its entity class");
    }

    private SQLiteDatabase db() {
        return mDatabaseManager.getDatabase();
    }

    private String table() {
        return "\"" + mEntitySpec.name + "\"";
    }

    public T findById(Object id) {
        if (id == null) return null;
        try (Cursor cursor = db().rawQuery("SELECT * FROM " + table() + " WHERE _id = ?", new String[]{String.valueOf(id)})) {
            return cursor.moveToFirst() ? getObjectFromCursor(cursor) : null;
        }
    }

    public T select(Object id) {
        return findById(id);
    }

    public SelectQuery<T> select() {
        return new SelectQuery<>(this, db(), mEntitySpec.name);
    }

    public DeleteQuery delete() {
        return new DeleteQuery(db(), mEntitySpec.name);
    }

    public List<T> findAll() {
        return select().orderBy(OrderBy.create(EntitySpec.PRIMARY_KEY, co.novemberfive.android.orm.util.Order.ASC)).all();
    }

    /** The first row whose columns equal all the given values, or null. */
    public T findOneBy(Map<String, String> where) {
        try (Cursor cursor = cursorFindBy(where, null)) {
            return cursor.moveToFirst() ? getObjectFromCursor(cursor) : null;
        }
    }

    public List<T> findByFilter(IFilter filter) {
        return select().where(filter).all();
    }

    public Cursor cursorFindAll() {
        return db().rawQuery("SELECT * FROM " + table(), null);
    }

    /** Rows whose columns equal all the given values, in the given order. */
    public Cursor cursorFindBy(Map<String, String> where, List<OrderBy> order) {
        StringBuilder sql = new StringBuilder("SELECT * FROM ").append(table());
        List<String> arguments = new ArrayList<>();
        if (where != null && !where.isEmpty()) {
            String separator = " WHERE ";
            for (Map.Entry<String, String> entry : where.entrySet()) {
                sql.append(separator).append('"').append(entry.getKey()).append("\" = ?");
                arguments.add(entry.getValue());
                separator = " AND ";
            }
        }
        if (order != null && !order.isEmpty()) {
            String separator = " ORDER BY ";
            for (OrderBy orderBy : order) {
                sql.append(separator).append(orderBy.getSql());
                separator = ", ";
            }
        }
        return db().rawQuery(sql.toString(), arguments.toArray(new String[0]));
    }

    /** Every row of the cursor, read from the start; the cursor stays open. */
    public List<T> getObjectListFromCursor(Cursor cursor) {
        List<T> list = new ArrayList<>();
        if (cursor == null) return list;
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) list.add(getObjectFromCursor(cursor));
        return list;
    }

    /** The entity of the cursor's current row. */
    @SuppressWarnings("unchecked")
    public T getObjectFromCursor(Cursor cursor) {
        return (T) mEntitySpec.fromCursor(cursor, mDatabaseManager);
    }

    /** Inserts the entity (after its @PrePersist callbacks); a generated key is written back. */
    public void add(T entity) {
        mEntitySpec.prePersist(entity);
        long rowId = db().insertOrThrow(table(), null, mEntitySpec.toValues(entity));
        if (mEntitySpec.generatesKey() && mEntitySpec.isKeyUnset(entity)) mEntitySpec.setGeneratedKey(entity, rowId);
    }

    /** Rewrites the row with the entity's key (after its @PreUpdate callbacks). */
    public void update(T entity) {
        mEntitySpec.preUpdate(entity);
        db().update(table(), mEntitySpec.toValues(entity), "_id = ?", new String[]{mEntitySpec.getKey(entity)});
    }

    public void addOrUpdate(T entity) {
        if (!mEntitySpec.isKeyUnset(entity) || !mEntitySpec.generatesKey()) {
            try (Cursor cursor = db().rawQuery("SELECT 1 FROM " + table() + " WHERE _id = ?", new String[]{mEntitySpec.getKey(entity)})) {
                if (cursor.moveToFirst()) {
                    update(entity);
                    return;
                }
            }
        }
        add(entity);
    }

    /** Inserts the entity, replacing any row with the same key. */
    public void addOrReplace(T entity) {
        mEntitySpec.prePersist(entity);
        long rowId = db().insertWithOnConflict(table(), null, mEntitySpec.toValues(entity), SQLiteDatabase.CONFLICT_REPLACE);
        if (mEntitySpec.generatesKey() && mEntitySpec.isKeyUnset(entity)) mEntitySpec.setGeneratedKey(entity, rowId);
    }

    public void deleteById(Object id) {
        db().delete(table(), "_id = ?", new String[]{String.valueOf(id)});
    }

    public void deleteAll() {
        db().delete(table(), null, null);
    }
}
