// Small working replacement for xUtils 2 DB (com.lidroid.xutils.db), which no registry serves:
// a small ORM on android.database.sqlite. Each entity class is one table (Table annotation or the
// class name); its columns are the fields of the class and its superclasses whose type SQLite can
// hold (String, numbers, boolean, Date, byte[]); static and transient (or @Transient) fields are
// left out.
package com.lidroid.xutils.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Unlike xUtils 2, which hands out instances from its static DbUtils.create methods, this stub is
 * built only through its package-private constructor, which DbManager calls, and every find,
 * count, delete or write first creates the entity's table when it is missing, at most once per
 * open connection.
 */
public class DbUtils {

    private final Context context;
    private final String dbName;
    private SQLiteDatabase database;
    private final Set<String> createdTables = new HashSet<String>();
    private static final Map<Class<?>, TableInfo> TABLES = new HashMap<Class<?>, TableInfo>();

    DbUtils(Context context, String dbName) {
        this.context = context;
        this.dbName = dbName;
    }

    Context getContext() {
        return context;
    }

    public synchronized SQLiteDatabase getDatabase() {
        if (database == null || !database.isOpen()) {
            database = context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
            createdTables.clear();
        }
        return database;
    }

    public Cursor execQuery(String sql) throws DbException {
        try {
            return getDatabase().rawQuery(sql, null);
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    public boolean tableIsExist(Class<?> entityType) throws DbException {
        Cursor cursor = null;
        try {
            cursor = getDatabase().rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
                    new String[]{table(entityType).name});
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } catch (SQLException e) {
            throw new DbException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public void createTableIfNotExist(Class<?> entityType) throws DbException {
        TableInfo t = table(entityType);
        SQLiteDatabase db = getDatabase();
        synchronized (this) {
            if (createdTables.contains(t.name)) {
                return;
            }
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(t.name).append("\" (");
            for (int i = 0; i < t.columns.size(); i++) {
                Field f = t.columns.get(i);
                sql.append(i == 0 ? "" : ", ").append('"').append(f.getName()).append("\" ").append(sqlType(f.getType()));
                if (f == t.id) {
                    sql.append(t.autoId ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
                }
            }
            try {
                db.execSQL(sql.append(')').toString());
            } catch (SQLException e) {
                throw new DbException(e);
            }
            createdTables.add(t.name);
        }
    }

    public void save(Object entity) throws DbException {
        saveAll(Arrays.asList(entity));
    }

    public void saveAll(List<?> entities) throws DbException {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        inTransaction(entities, new Op() {
            public void run(TableInfo t, Object entity) throws Exception {
                insert(t, entity);
            }
        });
    }

    /** Updates the row with the entity's id when there is one, else saves the entity. */
    public void saveOrUpdate(Object entity) throws DbException {
        inTransaction(Arrays.asList(entity), new Op() {
            public void run(TableInfo t, Object entity) throws Exception {
                Object id = t.idValue(entity);
                if (id != null && count(t, WhereBuilder.b(t.id.getName(), "=", id)) > 0) {
                    update(t, entity, WhereBuilder.b(t.id.getName(), "=", id), new String[0]);
                } else {
                    insert(t, entity);
                }
            }
        });
    }

    /** Writes the given columns (all when none are named) into the entity's row, found by its id. */
    public void update(Object entity, String... updateColumnNames) throws DbException {
        updateAll(Arrays.asList(entity), updateColumnNames);
    }

    /** Writes the given columns (all but the id when none are named) of the entity into every row matching where. */
    public void update(final Object entity, final WhereBuilder where, final String... updateColumnNames) throws DbException {
        inTransaction(Arrays.asList(entity), new Op() {
            public void run(TableInfo t, Object e) throws Exception {
                update(t, e, where, updateColumnNames);
            }
        });
    }

    public void updateAll(List<?> entities, final String... updateColumnNames) throws DbException {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        inTransaction(entities, new Op() {
            public void run(TableInfo t, Object entity) throws Exception {
                update(t, entity, WhereBuilder.b(t.id.getName(), "=", t.idValue(entity)), updateColumnNames);
            }
        });
    }

    /** Deletes the entity's row, found by its id. */
    public void delete(Object entity) throws DbException {
        inTransaction(Arrays.asList(entity), new Op() {
            public void run(TableInfo t, Object e) throws Exception {
                WhereBuilder where = WhereBuilder.b(t.id.getName(), "=", t.idValue(e));
                getDatabase().delete("\"" + t.name + "\"", where.getSql(), where.getArgs());
            }
        });
    }

    public void delete(Class<?> entityType, WhereBuilder where) throws DbException {
        createTableIfNotExist(entityType);
        try {
            getDatabase().delete("\"" + table(entityType).name + "\"", whereSql(where), whereArgs(where));
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    public long count(Class<?> entityType, WhereBuilder where) throws DbException {
        createTableIfNotExist(entityType);
        try {
            return count(table(entityType), where);
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    public <T> T findFirst(Class<T> entityType, WhereBuilder where) throws DbException {
        List<T> list = findAll(Selector.from(entityType).where(where != null ? where : WhereBuilder.b()).limit(1));
        return list.isEmpty() ? null : list.get(0);
    }

    public <T> List<T> findAll(Class<T> entityType, WhereBuilder where) throws DbException {
        return findAll(Selector.from(entityType).where(where != null ? where : WhereBuilder.b()));
    }

    /** The matching rows as entities, an empty list when none match. */
    @SuppressWarnings("unchecked")
    public <T> List<T> findAll(Selector selector) throws DbException {
        Class<?> type = selector.getEntityType();
        // When the entity's table does not exist yet, xUtils 2 gives null from findAll and
        // findFirst; this stub creates the table and gives an empty list, so findFirst gives null
        // only when no row matches.
        createTableIfNotExist(type);
        TableInfo t = table(type);
        WhereBuilder where = selector.getWhere();
        String sql = "SELECT * FROM \"" + t.name + "\""
                + (where.getSql().isEmpty() ? "" : " WHERE " + where.getSql()) + selector.getTail();
        List<T> result = new ArrayList<T>();
        Cursor cursor = null;
        try {
            cursor = getDatabase().rawQuery(sql, where.getArgs());
            while (cursor.moveToNext()) {
                Object entity = t.constructor.newInstance();
                for (Field f : t.columns) {
                    int index = cursor.getColumnIndex(f.getName());
                    if (index >= 0) {
                        f.set(entity, read(cursor, index, f.getType()));
                    }
                }
                result.add((T) entity);
            }
        } catch (SQLException e) {
            throw new DbException(e);
        } catch (ReflectiveOperationException e) {
            throw new DbException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    private interface Op {
        void run(TableInfo t, Object entity) throws Exception;
    }

    private void inTransaction(List<?> entities, Op op) throws DbException {
        createTableIfNotExist(entities.get(0).getClass());
        SQLiteDatabase db = getDatabase();
        db.beginTransaction();
        try {
            for (Object entity : entities) {
                op.run(table(entity.getClass()), entity);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            throw new DbException(e);
        } finally {
            db.endTransaction();
        }
    }

    private void insert(TableInfo t, Object entity) throws Exception {
        createTableIfNotExist(entity.getClass());
        ContentValues values = new ContentValues();
        for (Field f : t.columns) {
            if (f != t.id || t.idValue(entity) != null) {
                put(values, f.getName(), f.get(entity));
            }
        }
        long rowId = getDatabase().insertOrThrow("\"" + t.name + "\"", null, values);
        // In xUtils 2 only saveBindingId writes the generated id back into the entity; here every
        // insert (save, saveAll and the insert branch of saveOrUpdate) sets an int or long id that
        // was still null or 0 to the new row id.
        if (t.autoId && t.idValue(entity) == null) {
            t.id.set(entity, t.id.getType() == int.class || t.id.getType() == Integer.class ? (Object) (int) rowId : (Object) rowId);
        }
    }

    private void update(TableInfo t, Object entity, WhereBuilder where, String[] columnNames) throws Exception {
        ContentValues values = new ContentValues();
        List<String> names = Arrays.asList(columnNames);
        for (Field f : t.columns) {
            if (names.isEmpty() ? f != t.id : containsIgnoreCase(names, f.getName())) {
                put(values, f.getName(), f.get(entity));
            }
        }
        getDatabase().update("\"" + t.name + "\"", values, whereSql(where), whereArgs(where));
    }

    private long count(TableInfo t, WhereBuilder where) {
        String sql = "SELECT COUNT(*) FROM \"" + t.name + "\"" + (whereSql(where) != null ? " WHERE " + whereSql(where) : "");
        Cursor cursor = getDatabase().rawQuery(sql, whereArgs(where));
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } finally {
            cursor.close();
        }
    }

    private static String whereSql(WhereBuilder where) {
        return where == null || where.getSql().isEmpty() ? null : where.getSql();
    }

    private static String[] whereArgs(WhereBuilder where) {
        return where == null || where.getSql().isEmpty() ? null : where.getArgs();
    }

    private static boolean containsIgnoreCase(List<String> names, String name) {
        for (String n : names) {
            if (n.equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }

    private static void put(ContentValues values, String key, Object value) {
        if (value == null) {
            values.putNull(key);
        } else if (value instanceof Date) {
            values.put(key, ((Date) value).getTime());
        } else if (value instanceof Boolean) {
            values.put(key, (Boolean) value ? 1 : 0);
        } else if (value instanceof Character) {
            values.put(key, String.valueOf(value));
        } else if (value instanceof byte[]) {
            values.put(key, (byte[]) value);
        } else if (value instanceof Double || value instanceof Float) {
            values.put(key, ((Number) value).doubleValue());
        } else if (value instanceof Number) {
            values.put(key, ((Number) value).longValue());
        } else {
            values.put(key, value.toString());
        }
    }

    private static Object read(Cursor c, int i, Class<?> type) {
        if (c.isNull(i) && !type.isPrimitive()) return null;
        if (type == String.class) return c.getString(i);
        if (type == int.class || type == Integer.class) return c.getInt(i);
        if (type == long.class || type == Long.class) return c.getLong(i);
        if (type == short.class || type == Short.class) return c.getShort(i);
        if (type == byte.class || type == Byte.class) return (byte) c.getInt(i);
        if (type == double.class || type == Double.class) return c.getDouble(i);
        if (type == float.class || type == Float.class) return c.getFloat(i);
        if (type == boolean.class || type == Boolean.class) return c.getInt(i) == 1;
        if (type == char.class || type == Character.class) return c.isNull(i) ? '\0' : c.getString(i).charAt(0);
        if (type == byte[].class) return c.getBlob(i);
        return new Date(c.getLong(i));
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class || type == char.class || type == Character.class) return "TEXT";
        if (type == double.class || type == Double.class || type == float.class || type == Float.class) return "REAL";
        if (type == byte[].class) return "BLOB";
        return "INTEGER";
    }

    private static boolean isColumnType(Class<?> type) {
        return type.isPrimitive() || type == String.class || type == byte[].class || type == Date.class
                || type == Integer.class || type == Long.class || type == Short.class || type == Byte.class
                || type == Double.class || type == Float.class || type == Boolean.class || type == Character.class;
    }

    private static TableInfo table(Class<?> entityType) throws DbException {
        synchronized (TABLES) {
            TableInfo t = TABLES.get(entityType);
            if (t == null) {
                try {
                    t = new TableInfo(entityType);
                } catch (NoSuchMethodException e) {
                    throw new DbException(e);
                }
                TABLES.put(entityType, t);
            }
            return t;
        }
    }

    private static class TableInfo {
        final String name;
        final List<Field> columns = new ArrayList<Field>();
        final Constructor<?> constructor;
        Field id;
        final boolean autoId;

        TableInfo(Class<?> type) throws NoSuchMethodException {
            Table table = type.getAnnotation(Table.class);
            name = table != null ? table.name() : type.getName().replace('.', '_');
            constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            List<Class<?>> hierarchy = new ArrayList<Class<?>>();
            for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                hierarchy.add(0, c);
            }
            for (Class<?> c : hierarchy) {
                for (Field f : c.getDeclaredFields()) {
                    int m = f.getModifiers();
                    if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isAnnotationPresent(Transient.class) || f.isSynthetic() || !isColumnType(f.getType())) {
                        continue;
                    }
                    f.setAccessible(true);
                    columns.add(f);
                    if (f.isAnnotationPresent(Id.class) || id == null && ("id".equals(f.getName()) || "_id".equals(f.getName()))) {
                        id = f;
                    }
                }
            }
            Class<?> idType = id == null ? null : id.getType();
            autoId = idType == int.class || idType == Integer.class || idType == long.class || idType == Long.class;
        }

        /** The entity's id, null when it has none yet (a generated id still 0). */
        Object idValue(Object entity) throws IllegalAccessException {
            Object value = id == null ? null : id.get(entity);
            return autoId && value != null && ((Number) value).longValue() == 0 ? null : value;
        }
    }
}
