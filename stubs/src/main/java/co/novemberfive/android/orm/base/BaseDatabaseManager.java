// Stands in for the maker's ORM library (co.novemberfive.android.orm), which is not served.
package co.novemberfive.android.orm.base;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import co.novemberfive.android.orm.annotation.Entity;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

/**
 * One SQLite database file. A repository is built per entity class on first request, and the
 * entity's table is created (or given its missing columns) at that moment.
 */
public class BaseDatabaseManager {
    private final SQLiteDatabase mDatabase;
    private final Map<Class<?>, BaseRepository<?>> mRepositories = new HashMap<>();

    public BaseDatabaseManager(Context context, String databaseName) {
        mDatabase = context.openOrCreateDatabase(databaseName, Context.MODE_PRIVATE, null);
    }

    public SQLiteDatabase getDatabase() {
        return mDatabase;
    }

    @SuppressWarnings("unchecked")
    public synchronized <T extends BaseEntity> BaseRepository<T> getRepository(Class<T> type) {
        BaseRepository<T> repository = (BaseRepository<T>) mRepositories.get(type);
        if (repository != null) return repository;
        EntitySpec.of(type).createOrUpgradeTable(mDatabase);
        Entity entity = type.getAnnotation(Entity.class);
        Class<? extends BaseRepository> repositoryClass = entity == null ? BaseRepository.class : entity.repositoryClass();
        if (repositoryClass == BaseRepository.class) {
            repository = new BaseRepository<>(this, type);
        } else {
            try {
                Constructor<? extends BaseRepository> constructor = repositoryClass.getDeclaredConstructor(BaseDatabaseManager.class);
                constructor.setAccessible(true);
                repository = constructor.newInstance(this);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot build " + repositoryClass.getName(), e);
            }
        }
        mRepositories.put(type, repository);
        return repository;
    }
}
