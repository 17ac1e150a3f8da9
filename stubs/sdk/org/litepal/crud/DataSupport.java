// Stand-in for LitePal's DataSupport (LitePal is not on Maven Central): keeps entity objects in SQLite, one table per class.
package org.litepal.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import org.litepal.LitePalApplication;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The table is named after the entity class, its columns after the entity's non-static String,
 * int, long, boolean, float and double fields, and "id" is the INTEGER PRIMARY KEY AUTOINCREMENT
 * that save() writes back into the entity's own id field. Conditions are LitePal's: the first
 * string is the SQL clause, the others are its ? arguments.
 */
public class DataSupport {

	private static final String TAG = "LitePal";

	/**
	 * The name and version 1 are fixed in this stub, while LitePal takes both, and its list of
	 * mapped classes, from litepal.xml.
	 */
	private static final String DB_NAME = "litepal.db";

	private static SQLiteOpenHelper sHelper;

	private static Context sHelperContext;

	private static final Set<Class<?>> sTables = new HashSet<Class<?>>();

	public static ClusterQuery where(String... conditions) {
		return new ClusterQuery().where(conditions);
	}

	public static ClusterQuery order(String column) {
		return new ClusterQuery().order(column);
	}

	public static ClusterQuery limit(int value) {
		return new ClusterQuery().limit(value);
	}

	public static ClusterQuery offset(int value) {
		return new ClusterQuery().offset(value);
	}

	public static <T> T find(Class<T> modelClass, long id) {
		List<T> list = query(modelClass, where("id = ?", String.valueOf(id)));
		return list.isEmpty() ? null : list.get(0);
	}

	public static <T> List<T> findAll(Class<T> modelClass) {
		return query(modelClass, new ClusterQuery());
	}

	public static int count(Class<?> modelClass) {
		return countWhere(modelClass, null);
	}

	public static int deleteAll(Class<?> modelClass, String... conditions) {
		boolean hasWhere = conditions != null && conditions.length > 0;
		return db(modelClass).delete(table(modelClass), hasWhere ? conditions[0] : null, hasWhere ? args(conditions) : null);
	}

	public static int delete(Class<?> modelClass, long id) {
		return db(modelClass).delete(table(modelClass), "id = ?", new String[] { String.valueOf(id) });
	}

	/** Inserts the object, or updates its row when it was saved before; false on failure. */
	public boolean save() {
		try {
			Class<?> modelClass = getClass();
			SQLiteDatabase db = db(modelClass);
			ContentValues values = new ContentValues();
			for (Field field : columns(modelClass)) {
				put(values, field.getName(), field.get(this));
			}
			Field idField = idField(modelClass);
			long id = idField == null ? 0 : ((Number) idField.get(this)).longValue();
			if (id > 0 && db.update(table(modelClass), values, "id = ?", new String[] { String.valueOf(id) }) > 0) {
				return true;
			}
			id = db.insert(table(modelClass), null, values);
			if (id == -1) {
				return false;
			}
			setId(idField, this, id);
			return true;
		} catch (Exception e) {
			Log.e(TAG, "save failed", e);
			return false;
		}
	}

	/** Deletes the object's row; the object counts as unsaved afterwards. */
	public int delete() {
		try {
			Field idField = idField(getClass());
			long id = idField == null ? 0 : ((Number) idField.get(this)).longValue();
			if (id <= 0) {
				return 0;
			}
			int rows = delete(getClass(), id);
			setId(idField, this, 0);
			return rows;
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	static <T> List<T> query(Class<T> modelClass, ClusterQuery query) {
		StringBuilder sql = new StringBuilder("SELECT * FROM ").append(table(modelClass));
		String[] args = appendWhere(sql, query.mConditions);
		if (query.mOrderBy != null) {
			sql.append(" ORDER BY ").append(query.mOrderBy);
		}
		if (query.mLimit >= 0 || query.mOffset >= 0) {
			sql.append(" LIMIT ").append(query.mLimit);
		}
		if (query.mOffset >= 0) {
			sql.append(" OFFSET ").append(query.mOffset);
		}
		List<T> result = new ArrayList<T>();
		Cursor cursor = db(modelClass).rawQuery(sql.toString(), args);
		try {
			List<Field> fields = columns(modelClass);
			Field idField = idField(modelClass);
			Constructor<T> constructor = modelClass.getDeclaredConstructor();
			constructor.setAccessible(true);
			while (cursor.moveToNext()) {
				T model = constructor.newInstance();
				for (Field field : fields) {
					int index = cursor.getColumnIndex(field.getName());
					if (index >= 0 && !cursor.isNull(index)) {
						field.set(model, read(cursor, index, field.getType()));
					}
				}
				setId(idField, model, cursor.getLong(cursor.getColumnIndex("id")));
				result.add(model);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		} finally {
			cursor.close();
		}
		return result;
	}

	static int countWhere(Class<?> modelClass, String[] conditions) {
		StringBuilder sql = new StringBuilder("SELECT COUNT(*) FROM ").append(table(modelClass));
		String[] args = appendWhere(sql, conditions);
		Cursor cursor = db(modelClass).rawQuery(sql.toString(), args);
		try {
			return cursor.moveToFirst() ? cursor.getInt(0) : 0;
		} finally {
			cursor.close();
		}
	}

	private static String[] appendWhere(StringBuilder sql, String[] conditions) {
		if (conditions == null || conditions.length == 0 || conditions[0] == null || conditions[0].length() == 0) {
			return null;
		}
		sql.append(" WHERE ").append(conditions[0]);
		return args(conditions);
	}

	private static String[] args(String[] conditions) {
		return Arrays.copyOfRange(conditions, 1, conditions.length);
	}

	private static String table(Class<?> modelClass) {
		return modelClass.getSimpleName();
	}

	/** Opens the database (again when the application context changed) and creates the class's table once. */
	private static synchronized SQLiteDatabase db(Class<?> modelClass) {
		Context context = LitePalApplication.getContext();
		if (sHelper == null || sHelperContext != context) {
			sHelperContext = context;
			sTables.clear();
			sHelper = new SQLiteOpenHelper(context, DB_NAME, null, 1) {
				@Override
				public void onCreate(SQLiteDatabase db) {
				}

				// Upgrades do nothing here and the version never changes, so a table made earlier
				// keeps its old columns when an entity gains a field, whereas LitePal alters its
				// tables when the version in litepal.xml is raised.
				@Override
				public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				}
			};
		}
		SQLiteDatabase db = sHelper.getWritableDatabase();
		// Tables are made lazily, the first time each class is used with this helper, rather than
		// for every class listed in litepal.xml when LitePal opens the database.
		if (sTables.add(modelClass)) {
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table(modelClass))
					.append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
			for (Field field : columns(modelClass)) {
				Class<?> type = field.getType();
				String sqlType = type == String.class ? "TEXT" : (type == float.class || type == double.class) ? "REAL" : "INTEGER";
				sql.append(", ").append(field.getName()).append(' ').append(sqlType);
			}
			db.execSQL(sql.append(')').toString());
		}
		return db;
	}

	private static List<Field> columns(Class<?> modelClass) {
		List<Field> fields = new ArrayList<Field>();
		for (Class<?> c = modelClass; c != null && c != DataSupport.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				Class<?> type = field.getType();
				// Only these six types become columns in this stub, and fields of other types are
				// skipped without error, while LitePal also maps char, short, Date and the wrapper
				// types.
				boolean supported = type == String.class || type == int.class || type == long.class
						|| type == boolean.class || type == float.class || type == double.class;
				if (supported && !Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()
						&& !"id".equalsIgnoreCase(field.getName())) {
					field.setAccessible(true);
					fields.add(field);
				}
			}
		}
		return fields;
	}

	private static Field idField(Class<?> modelClass) {
		for (Class<?> c = modelClass; c != null && c != DataSupport.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if ("id".equalsIgnoreCase(field.getName()) && (field.getType() == long.class || field.getType() == int.class)) {
					field.setAccessible(true);
					return field;
				}
			}
		}
		return null;
	}

	private static void setId(Field idField, Object model, long id) throws IllegalAccessException {
		if (idField == null) {
			return;
		}
		if (idField.getType() == int.class) {
			idField.setInt(model, (int) id);
		} else {
			idField.setLong(model, id);
		}
	}

	private static void put(ContentValues values, String key, Object value) {
		if (value == null) {
			values.putNull(key);
		} else if (value instanceof String) {
			values.put(key, (String) value);
		} else if (value instanceof Boolean) {
			values.put(key, (Boolean) value ? 1 : 0);
		} else if (value instanceof Integer || value instanceof Long) {
			values.put(key, ((Number) value).longValue());
		} else {
			values.put(key, ((Number) value).doubleValue());
		}
	}

	private static Object read(Cursor cursor, int index, Class<?> type) {
		if (type == String.class) {
			return cursor.getString(index);
		} else if (type == int.class) {
			return cursor.getInt(index);
		} else if (type == long.class) {
			return cursor.getLong(index);
		} else if (type == boolean.class) {
			return cursor.getInt(index) != 0;
		} else if (type == float.class) {
			return cursor.getFloat(index);
		}
		return cursor.getDouble(index);
	}
}
