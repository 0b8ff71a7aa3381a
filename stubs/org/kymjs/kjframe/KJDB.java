/*
 * Stand-in for KJFrame's KJDB (the library is not served by any registry): a small object store
 * over a real SQLite database. Each entity class gets a table named after it, with a column per
 * instance field, made on first use; the field "id" or "_id" is the key the database assigns.
 * Where strings are the callers' own SQL; every value written here goes in as a parameter.
 */
package org.kymjs.kjframe;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KJDB {
	private static final Map<String, SQLiteDatabase> OPEN = new HashMap<String, SQLiteDatabase>();
	private final SQLiteDatabase db;

	private KJDB(SQLiteDatabase db) {
		this.db = db;
	}

	public static synchronized KJDB create(Context context, String dbName) {
		String path = context.getDatabasePath(dbName).getPath();
		SQLiteDatabase db = OPEN.get(path);
		if (db == null || !db.isOpen()) {
			context.getDatabasePath(dbName).getParentFile().mkdirs();
			db = SQLiteDatabase.openOrCreateDatabase(path, null);
			OPEN.put(path, db);
		}
		return new KJDB(db);
	}

	public void save(Object entity) {
		table(entity.getClass());
		db.insert(entity.getClass().getSimpleName(), null, values(entity));
	}

	public void save(List<?> entities) {
		for (Object entity : entities) {
			save(entity);
		}
	}

	public void update(Object entity) {
		Field key = key(entity.getClass());
		table(entity.getClass());
		try {
			db.update(entity.getClass().getSimpleName(), values(entity), key.getName() + "=?",
					new String[] { String.valueOf(key.get(entity)) });
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	public <T> List<T> findAll(Class<T> clazz) {
		return findAllByWhere(clazz, null);
	}

	public <T> List<T> findAllByWhere(Class<T> clazz, String where) {
		table(clazz);
		List<T> list = new ArrayList<T>();
		Cursor cursor = db.query(clazz.getSimpleName(), null, where, null, null, null, null);
		try {
			while (cursor.moveToNext()) {
				T entity = clazz.getDeclaredConstructor().newInstance();
				for (Field field : fields(clazz)) {
					read(cursor, cursor.getColumnIndex(field.getName()), field, entity);
				}
				list.add(entity);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		} finally {
			cursor.close();
		}
		return list;
	}

	public void deleteByWhere(Class<?> clazz, String where) {
		table(clazz);
		db.delete(clazz.getSimpleName(), where, null);
	}

	private void table(Class<?> clazz) {
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
				.append(clazz.getSimpleName()).append(" (");
		Field key = key(clazz);
		for (Field field : fields(clazz)) {
			sql.append(field.getName());
			Class<?> type = field.getType();
			if (field.equals(key)) {
				sql.append(" INTEGER PRIMARY KEY AUTOINCREMENT");
			} else if (type == String.class) {
				sql.append(" TEXT");
			} else if (type == float.class || type == double.class) {
				sql.append(" REAL");
			} else {
				sql.append(" INTEGER");
			}
			sql.append(',');
		}
		sql.setCharAt(sql.length() - 1, ')');
		db.execSQL(sql.toString());
	}

	private static List<Field> fields(Class<?> clazz) {
		List<Field> fields = new ArrayList<Field>();
		for (Field field : clazz.getDeclaredFields()) {
			int mod = field.getModifiers();
			if (!Modifier.isStatic(mod) && !Modifier.isTransient(mod) && !field.isSynthetic()) {
				field.setAccessible(true);
				fields.add(field);
			}
		}
		return fields;
	}

	private static Field key(Class<?> clazz) {
		for (Field field : fields(clazz)) {
			if (field.getName().equals("id") || field.getName().equals("_id")) {
				return field;
			}
		}
		throw new IllegalArgumentException(clazz.getName() + " has no id or _id field");
	}

	private static ContentValues values(Object entity) {
		ContentValues values = new ContentValues();
		Field key = key(entity.getClass());
		try {
			for (Field field : fields(entity.getClass())) {
				Object value = field.get(entity);
				if (field.equals(key)) {
					continue;
				} else if (value == null) {
					values.putNull(field.getName());
				} else if (value instanceof Boolean) {
					values.put(field.getName(), (Boolean) value ? 1 : 0);
				} else {
					values.put(field.getName(), value.toString());
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		return values;
	}

	private static void read(Cursor cursor, int column, Field field, Object entity)
			throws IllegalAccessException {
		if (column < 0 || cursor.isNull(column)) {
			return;
		}
		Class<?> type = field.getType();
		if (type == String.class) {
			field.set(entity, cursor.getString(column));
		} else if (type == int.class) {
			field.setInt(entity, cursor.getInt(column));
		} else if (type == long.class) {
			field.setLong(entity, cursor.getLong(column));
		} else if (type == boolean.class) {
			field.setBoolean(entity, cursor.getInt(column) != 0);
		} else if (type == float.class) {
			field.setFloat(entity, cursor.getFloat(column));
		} else if (type == double.class) {
			field.setDouble(entity, cursor.getDouble(column));
		}
	}
}
