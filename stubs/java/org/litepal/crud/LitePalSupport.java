/*
 * Small replacement of the LitePal library (org.litepal.crud.LitePalSupport) for this project, with
 * only the members the project calls: the base class of stored models. Rows live in litepal.db, one
 * table per model (simple class name lower-cased): "id" plus a column per non-static, non-transient
 * String/int/long/short/boolean/float/double field.
 */
package org.litepal.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class LitePalSupport {
    private static Context appContext;
    private static SQLiteDatabase db;
    private static final Set<Class<?>> tables = new HashSet<>();
    private long baseObjId;

    private boolean isSaved() { return baseObjId > 0; }

    /** Inserts the row when new, otherwise updates it by id; false on any failure. */
    public boolean save() {
        synchronized (LitePalSupport.class) {
            try {
                ContentValues values = new ContentValues();
                for (Field f : columns(getClass())) {
                    // Stored as text; the INTEGER/REAL column affinity turns it back into a number.
                    Object v = f.get(this);
                    values.put(f.getName(), v instanceof Boolean ? ((Boolean) v ? "1" : "0") : v == null ? null : v.toString());
                }
                String table = table(getClass());
                if (isSaved()) return open(getClass()).update(table, values, "id = ?", idArgs()) > 0;
                long id = open(getClass()).insert(table, null, values);
                if (id > 0) baseObjId = id;
                return id > 0;
            } catch (Exception e) {
                return false;
            }
        }
    }

    /** Deletes this row by id and forgets the id; returns the number of rows deleted. */
    public int delete() {
        synchronized (LitePalSupport.class) {
            int rows = isSaved() ? open(getClass()).delete(table(getClass()), "id = ?", idArgs()) : 0;
            baseObjId = 0;
            return rows;
        }
    }

    private String[] idArgs() { return new String[]{String.valueOf(baseObjId)}; }

    /** LitePal.initialize. */
    public static synchronized void initStorage(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (app != appContext && db != null) {
            db.close(); // a new application (e.g. the next test) opens its own database file
            db = null;
        }
        appContext = app;
    }

    /** LitePal.findAll. */
    public static synchronized <T> List<T> findRows(Class<T> modelClass) {
        List<T> rows = new ArrayList<>();
        List<Field> fields = columns(modelClass);
        try (Cursor c = open(modelClass).query(table(modelClass), null, null, null, null, null, "id ASC")) {
            while (c.moveToNext()) {
                T row = modelClass.getDeclaredConstructor().newInstance();
                for (Field f : fields) {
                    int i = c.getColumnIndex(f.getName());
                    if (i >= 0) f.set(row, read(c, i, f.getType()));
                }
                if (row instanceof LitePalSupport) ((LitePalSupport) row).baseObjId = c.getLong(c.getColumnIndexOrThrow("id"));
                rows.add(row);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot read " + modelClass.getName(), e);
        }
        return rows;
    }

    private static SQLiteDatabase open(Class<?> modelClass) {
        if (db == null || !db.isOpen()) {
            if (appContext == null) throw new IllegalStateException("LitePal.initialize(Context) was not called");
            File file = appContext.getDatabasePath("litepal.db");
            file.getParentFile().mkdirs();
            db = SQLiteDatabase.openOrCreateDatabase(file, null);
            tables.clear();
        }
        if (!tables.contains(modelClass)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table(modelClass) + " (id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field f : columns(modelClass)) sql.append(", ").append(f.getName()).append(' ').append(type(f.getType()));
            db.execSQL(sql.append(')').toString());
            tables.add(modelClass);
        }
        return db;
    }

    private static String table(Class<?> modelClass) { return modelClass.getSimpleName().toLowerCase(Locale.ROOT); }

    private static List<Field> columns(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> k = modelClass; k != null && k != LitePalSupport.class; k = k.getSuperclass()) {
            for (Field f : k.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic() || type(f.getType()) == null) continue;
                f.setAccessible(true);
                fields.add(f);
            }
        }
        return fields;
    }

    private static String type(Class<?> t) {
        if (t == String.class) return "TEXT";
        if (t == int.class || t == long.class || t == short.class || t == boolean.class) return "INTEGER";
        return t == float.class || t == double.class ? "REAL" : null;
    }

    private static Object read(Cursor c, int i, Class<?> t) {
        if (t == String.class) return c.getString(i);
        if (t == int.class) return c.getInt(i);
        if (t == long.class) return c.getLong(i);
        if (t == short.class) return c.getShort(i);
        if (t == boolean.class) return c.getInt(i) != 0;
        return t == float.class ? (Object) c.getFloat(i) : c.getDouble(i);
    }
}
