// Stand-in for LitePal (org.litepal.android:core, not served by any registry here): a small object store over Android's SQLite.
package org.litepal.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.litepal.LitePalApplication;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Base of the models. Each model class gets a table of its own, named after the class and made on
 * first use from its non-static, non-transient fields of type String, int, long, boolean, float or
 * double, plus an autoincrement id column. All tables live in one database file, litepal.db.
 */
public abstract class DataSupport {

    private static final String DB_NAME = "litepal.db";
    private static final String ID = "id";

    private static DbHelper helper;

    /** Inserts this object as a new row; true when the row was written. */
    public boolean save() {
        Class<?> type = getClass();
        SQLiteDatabase db = openTable(type);
        ContentValues values = new ContentValues();
        try {
            for (Field field : columnsOf(type)) {
                Object value = field.get(this);
                String name = field.getName();
                if (value == null) {
                    values.putNull(name);
                } else if (value instanceof String) {
                    values.put(name, (String) value);
                } else if (value instanceof Integer) {
                    values.put(name, (Integer) value);
                } else if (value instanceof Long) {
                    values.put(name, (Long) value);
                } else if (value instanceof Boolean) {
                    values.put(name, (Boolean) value ? 1 : 0);
                } else if (value instanceof Float) {
                    values.put(name, (Float) value);
                } else if (value instanceof Double) {
                    values.put(name, (Double) value);
                }
            }
        } catch (IllegalAccessException e) {
            return false;
        }
        return db.insert(tableOf(type), ID, values) != -1;
    }

    /**
     * Deletes the rows of the model's table; conditions[0] is an optional where clause with ?
     * placeholders and the rest are its arguments. Returns the number of rows deleted.
     */
    public static int deleteAll(Class<?> modelClass, String... conditions) {
        SQLiteDatabase db = openTable(modelClass);
        return db.delete(tableOf(modelClass), whereOf(conditions), argsOf(conditions));
    }

    /**
     * Sets the given columns on the rows of the model's table that meet the conditions (as in
     * deleteAll). Returns the number of rows changed.
     */
    public static int updateAll(Class<?> modelClass, ContentValues values, String... conditions) {
        SQLiteDatabase db = openTable(modelClass);
        if (values == null || values.size() == 0) {
            return 0;
        }
        return db.update(tableOf(modelClass), values, whereOf(conditions), argsOf(conditions));
    }

    /** All rows of the model's table, or those with the given ids, in id order. */
    public static <T> List<T> findAll(Class<T> modelClass, long... ids) {
        SQLiteDatabase db = openTable(modelClass);
        String where = null;
        String[] args = null;
        if (ids != null && ids.length > 0) {
            StringBuilder sb = new StringBuilder(ID).append(" IN (");
            args = new String[ids.length];
            for (int i = 0; i < ids.length; i++) {
                sb.append(i == 0 ? "?" : ",?");
                args[i] = String.valueOf(ids[i]);
            }
            where = sb.append(')').toString();
        }
        List<T> result = new ArrayList<T>();
        List<Field> fields = columnsOf(modelClass);
        Cursor cursor = db.query(tableOf(modelClass), null, where, args, null, null, ID + " ASC");
        try {
            Constructor<T> constructor = modelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            while (cursor.moveToNext()) {
                T model = constructor.newInstance();
                for (Field field : fields) {
                    int index = cursor.getColumnIndex(field.getName());
                    if (index >= 0) {
                        setField(model, field, cursor, index);
                    }
                }
                result.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot fill " + modelClass.getName(), e);
        } finally {
            cursor.close();
        }
        return result;
    }

    private static void setField(Object model, Field field, Cursor cursor, int index)
            throws IllegalAccessException {
        Class<?> type = field.getType();
        if (type == String.class) {
            field.set(model, cursor.isNull(index) ? null : cursor.getString(index));
        } else if (type == int.class) {
            field.setInt(model, cursor.getInt(index));
        } else if (type == long.class) {
            field.setLong(model, cursor.getLong(index));
        } else if (type == boolean.class) {
            field.setBoolean(model, cursor.getInt(index) != 0);
        } else if (type == float.class) {
            field.setFloat(model, cursor.getFloat(index));
        } else if (type == double.class) {
            field.setDouble(model, cursor.getDouble(index));
        }
    }

    private static String whereOf(String[] conditions) {
        return conditions != null && conditions.length > 0 ? conditions[0] : null;
    }

    private static String[] argsOf(String[] conditions) {
        if (conditions == null || conditions.length < 2) {
            return null;
        }
        return Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    private static String tableOf(Class<?> modelClass) {
        return modelClass.getSimpleName();
    }

    /** The stored fields: plain fields of the supported types, the class's own and its parents'. */
    private static List<Field> columnsOf(Class<?> modelClass) {
        List<Field> fields = new ArrayList<Field>();
        for (Class<?> c = modelClass; c != null && c != DataSupport.class && c != Object.class;
             c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()
                        || sqlTypeOf(field.getType()) == null
                        || ID.equalsIgnoreCase(field.getName())) {
                    continue;
                }
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static String sqlTypeOf(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        } else if (type == int.class || type == long.class || type == boolean.class) {
            return "INTEGER";
        } else if (type == float.class || type == double.class) {
            return "REAL";
        }
        return null;
    }

    /** Opens the database and makes the model's table if it is not there yet. */
    private static synchronized SQLiteDatabase openTable(Class<?> modelClass) {
        Context context = LitePalApplication.getContext();
        if (context == null) {
            throw new IllegalStateException("LitePalApplication has not been created");
        }
        if (helper == null || helper.context != context) {
            if (helper != null) {
                helper.close();
            }
            helper = new DbHelper(context);
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
                .append(tableOf(modelClass))
                .append(" (").append(ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : columnsOf(modelClass)) {
            sql.append(", ").append(field.getName()).append(' ').append(sqlTypeOf(field.getType()));
        }
        db.execSQL(sql.append(')').toString());
        return db;
    }

    private static class DbHelper extends SQLiteOpenHelper {
        final Context context;

        DbHelper(Context context) {
            super(context, DB_NAME, null, 1);
            this.context = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
