// Stands in for the maker's ORM library (co.novemberfive.android.orm), which is not served.
package co.novemberfive.android.orm.base;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import co.novemberfive.android.orm.annotation.Column;
import co.novemberfive.android.orm.annotation.ManyToOne;
import co.novemberfive.android.orm.annotation.OneToMany;
import co.novemberfive.android.orm.annotation.PrePersist;
import co.novemberfive.android.orm.annotation.PreUpdate;
import co.novemberfive.android.orm.annotation.PrimaryKey;
import co.novemberfive.android.orm.query.filter.EqualsFilter;
import co.novemberfive.android.orm.type.ISO8601Date;

import com.google.gson.Gson;

import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * How an entity class maps to its table: the table is the class's simple name, each @Column field
 * (own and inherited) is a column of the same name, and the @PrimaryKey field is always "_id".
 * Numbers, booleans (1/0) and ISO8601Date (epoch ms) are stored as INTEGER or REAL, strings and
 * enums as TEXT, any other type as its JSON text.
 */
public class EntitySpec {
    public static final String PRIMARY_KEY = "_id";
    private static final Gson GSON = new Gson();
    private static final Map<Class<?>, EntitySpec> SPECS = new HashMap<>();

    public final String name;
    private final Constructor<?> mConstructor;
    private final List<ColumnSpec> mColumns = new ArrayList<>();
    private ColumnSpec mPrimaryKey;
    private boolean mGenerateKey;
    private final List<Field> mManyToOne = new ArrayList<>();
    private final List<Field> mOneToMany = new ArrayList<>();
    private final List<Method> mPrePersist = new ArrayList<>();
    private final List<Method> mPreUpdate = new ArrayList<>();

    public static synchronized EntitySpec of(Class<?> type) {
        EntitySpec spec = SPECS.get(type);
        if (spec == null) {
            spec = new EntitySpec(type);
            SPECS.put(type, spec);
        }
        return spec;
    }

    private EntitySpec(Class<?> type) {
        name = type.getSimpleName();
        try {
            mConstructor = type.getDeclaredConstructor();
            mConstructor.setAccessible(true);
        } catch (NoSuchMethodException e) {
            throw new IllegalStateException(type.getName() + " needs a no-argument constructor", e);
        }
        List<Class<?>> chain = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) chain.add(c);
        Collections.reverse(chain);
        Set<String> seenMethods = new HashSet<>();
        for (Class<?> c : chain) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) continue;
                field.setAccessible(true);
                if (field.isAnnotationPresent(ManyToOne.class)) {
                    mManyToOne.add(field);
                } else if (field.isAnnotationPresent(OneToMany.class)) {
                    mOneToMany.add(field);
                } else if (field.isAnnotationPresent(PrimaryKey.class)) {
                    mPrimaryKey = new ColumnSpec(field, PRIMARY_KEY, null);
                    mGenerateKey = field.getAnnotation(PrimaryKey.class).generate();
                    mColumns.add(mPrimaryKey);
                } else if (field.isAnnotationPresent(Column.class)) {
                    String defaultValue = field.getAnnotation(Column.class).version().defaultValue();
                    mColumns.add(new ColumnSpec(field, field.getName(), defaultValue.isEmpty() ? null : defaultValue));
                }
            }
        }
        // Subclass methods first, so an overriding callback runs once and inherited ones still run.
        for (int i = chain.size() - 1; i >= 0; i--) {
            for (Method method : chain.get(i).getDeclaredMethods()) {
                if (!seenMethods.add(method.getName())) continue;
                method.setAccessible(true);
                if (method.isAnnotationPresent(PrePersist.class)) mPrePersist.add(method);
                if (method.isAnnotationPresent(PreUpdate.class)) mPreUpdate.add(method);
            }
        }
    }

    /** CREATE TABLE IF NOT EXISTS, then ALTER TABLE ADD COLUMN for each column the table lacks. */
    void createOrUpgradeTable(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(name).append("\" (");
        for (int i = 0; i < mColumns.size(); i++) {
            if (i > 0) sql.append(", ");
            sql.append(mColumns.get(i).definition());
        }
        db.execSQL(sql.append(")").toString());
        Set<String> existing = new HashSet<>();
        try (Cursor cursor = db.rawQuery("PRAGMA table_info(\"" + name + "\")", null)) {
            int nameIndex = cursor.getColumnIndexOrThrow("name");
            while (cursor.moveToNext()) existing.add(cursor.getString(nameIndex).toLowerCase());
        }
        for (ColumnSpec column : mColumns) {
            if (!existing.contains(column.name.toLowerCase())) {
                db.execSQL("ALTER TABLE \"" + name + "\" ADD COLUMN " + column.definition());
            }
        }
    }

    boolean isKeyUnset(Object entity) {
        if (mPrimaryKey == null) return true;
        Object key = mPrimaryKey.get(entity);
        return key == null || (key instanceof Number && ((Number) key).longValue() == 0);
    }

    /** The key as bound in "_id = ?". */
    String getKey(Object entity) {
        Object key = mPrimaryKey == null ? null : mPrimaryKey.get(entity);
        return key == null ? null : String.valueOf(key);
    }

    void setGeneratedKey(Object entity, long rowId) {
        Class<?> type = mPrimaryKey.field.getType();
        Object key;
        if (type == int.class || type == Integer.class) key = (int) rowId;
        else if (type == String.class) key = String.valueOf(rowId);
        else key = rowId;
        mPrimaryKey.set(entity, key);
    }

    boolean generatesKey() {
        return mGenerateKey;
    }

    /** All columns; the key is left out when the database is to assign it. */
    ContentValues toValues(Object entity) {
        ContentValues values = new ContentValues();
        boolean skipKey = mGenerateKey && isKeyUnset(entity);
        for (ColumnSpec column : mColumns) {
            if (column == mPrimaryKey && skipKey) continue;
            column.put(values, column.get(entity));
        }
        return values;
    }

    void prePersist(Object entity) {
        invoke(mPrePersist, entity);
    }

    void preUpdate(Object entity) {
        invoke(mPreUpdate, entity);
    }

    private static void invoke(List<Method> methods, Object entity) {
        for (Method method : methods) {
            try {
                method.invoke(entity);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Callback " + method.getName() + " failed", e);
            }
        }
    }

    /**
     * The entity of the cursor's current row: columns the cursor lacks keep their defaults;
     * many-to-one fields get a LazyEntity over the referenced key, one-to-many fields the list of
     * rows whose mapped column holds this key.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    Object fromCursor(Cursor cursor, BaseDatabaseManager manager) {
        Object entity;
        try {
            entity = mConstructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + name, e);
        }
        for (ColumnSpec column : mColumns) {
            int index = cursor.getColumnIndex(column.name);
            if (index >= 0) column.read(cursor, index, entity);
        }
        for (Field field : mManyToOne) {
            Object key = fieldValue(entity, field.getAnnotation(ManyToOne.class).mappedBy());
            if (key != null) {
                set(field, entity, new LazyEntity(manager.getRepository((Class) typeArgument(field)), key));
            }
        }
        for (Field field : mOneToMany) {
            String key = getKey(entity);
            BaseRepository repository = manager.getRepository((Class) typeArgument(field));
            set(field, entity, repository.findByFilter(new EqualsFilter(field.getAnnotation(OneToMany.class).mappedBy(), key)));
        }
        return entity;
    }

    private Object fieldValue(Object entity, String fieldName) {
        for (ColumnSpec column : mColumns) {
            if (column.field.getName().equals(fieldName)) return column.get(entity);
        }
        for (Class<?> c = entity.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field.get(entity);
            } catch (ReflectiveOperationException ignored) {
            }
        }
        return null;
    }

    private static Class<?> typeArgument(Field field) {
        return (Class<?>) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
    }

    private static void set(Field field, Object entity, Object value) {
        try {
            field.set(entity, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static final class ColumnSpec {
        final Field field;
        final String name;
        final String sqlType;
        final String defaultValue;

        ColumnSpec(Field field, String name, String defaultValue) {
            this.field = field;
            this.name = name;
            this.defaultValue = defaultValue;
            Class<?> type = field.getType();
            if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                    || type == short.class || type == Short.class || type == byte.class || type == Byte.class
                    || type == boolean.class || type == Boolean.class || type == ISO8601Date.class) {
                sqlType = "INTEGER";
            } else if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
                sqlType = "REAL";
            } else {
                sqlType = "TEXT";
            }
        }

        String definition() {
            String sql = "\"" + name + "\" " + sqlType;
            if (PRIMARY_KEY.equals(name)) {
                sql += " PRIMARY KEY";
                if (field.isAnnotationPresent(PrimaryKey.class) && field.getAnnotation(PrimaryKey.class).generate()
                        && sqlType.equals("INTEGER")) {
                    sql += " AUTOINCREMENT";
                }
            }
            if (defaultValue != null) sql += " DEFAULT '" + defaultValue.replace("'", "''") + "'";
            return sql;
        }

        Object get(Object entity) {
            try {
                return field.get(entity);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }

        void set(Object entity, Object value) {
            EntitySpec.set(field, entity, value);
        }

        void put(ContentValues values, Object value) {
            if (value == null) values.putNull(name);
            else if (value instanceof Boolean) values.put(name, (Boolean) value ? 1 : 0);
            else if (value instanceof Float || value instanceof Double) values.put(name, ((Number) value).doubleValue());
            else if (value instanceof Number) values.put(name, ((Number) value).longValue());
            else if (value instanceof String) values.put(name, (String) value);
            else if (value instanceof ISO8601Date) values.put(name, ((ISO8601Date) value).getTime());
            else if (value instanceof Enum) values.put(name, ((Enum<?>) value).name());
            else values.put(name, GSON.toJson(value, field.getGenericType()));
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        void read(Cursor cursor, int index, Object entity) {
            Class<?> type = field.getType();
            if (cursor.isNull(index)) {
                if (!type.isPrimitive()) set(entity, null);
                return;
            }
            Object value;
            if (type == int.class || type == Integer.class) value = cursor.getInt(index);
            else if (type == long.class || type == Long.class) value = cursor.getLong(index);
            else if (type == short.class || type == Short.class) value = cursor.getShort(index);
            else if (type == byte.class || type == Byte.class) value = (byte) cursor.getInt(index);
            else if (type == boolean.class || type == Boolean.class) value = cursor.getInt(index) != 0;
            else if (type == float.class || type == Float.class) value = cursor.getFloat(index);
            else if (type == double.class || type == Double.class) value = cursor.getDouble(index);
            else if (type == String.class) value = cursor.getString(index);
            else if (type == ISO8601Date.class) value = new ISO8601Date(cursor.getLong(index));
            else if (type.isEnum()) value = Enum.valueOf((Class) type, cursor.getString(index));
            else value = GSON.fromJson(cursor.getString(index), field.getGenericType());
            set(entity, value);
        }
    }
}
