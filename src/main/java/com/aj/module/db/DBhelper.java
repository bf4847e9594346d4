/*
 * Wraps one SQLite file with three access styles: whole tables as JSON arrays, filtered rows
 * mapped by reflection into objects whose field names equal column names, and inserts or upserts
 * from JSON objects. The new_data methods keep one unread counter per (type, infoId): addData(int,
 * int) creates it at 1, updateDataCount increments it, changDataByType zeroes it and
 * deleteDataByType removes it. checkDataisHave lets callers choose between creating and
 * incrementing. Each method fetches the database through getReadableDatabase or
 * getWritableDatabase rather than holding a handle.
 */
package com.aj.module.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * 本地数据库: 警民交流会话(session_list)和消息(session_info)、报警回复(alarm_talk_msg)、
 * 报警附件缓存(alarm_attachment), 以及按类型和信息id计数的未读消息(new_data).<br/>
 * 时间列保存为"yyyy-MM-dd HH:mm:ss"格式的文本, 按文本排序即按时间排序.
 */
public class DBhelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "aj.db";
	/**
	 * onCreate builds all five tables only when the file is new; onUpgrade does nothing to an
	 * existing schema.
	 */
	private static final int VERSION = 1;
	/** 未读消息表: 类型(1 警民交流发送者, 2 案件, 3 报警)、信息id、未读条数 */
	private static final String NEW_DATA = "new_data";
	private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

	public DBhelper(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE session_list (policeNo TEXT, targetId TEXT, policeName TEXT, community TEXT,"
				+ " mobile TEXT, title TEXT, unreadCount INTEGER, isHidden INTEGER, content TEXT, lastUpdateTime TEXT)");
		db.execSQL("CREATE TABLE session_info (fromId TEXT, targetId TEXT, chatContent TEXT, contentType INTEGER,"
				+ " sendTime TEXT, voiceLength TEXT, sendStatus TEXT, isRead INTEGER)");
		db.execSQL("CREATE TABLE alarm_talk_msg (alarmId TEXT, replyType INTEGER, content TEXT, sendTime TEXT)");
		db.execSQL("CREATE TABLE alarm_attachment (alarmId TEXT, atType INTEGER, url TEXT)");
		// The composite key makes a second addData for the same (type, infoId) fail.
		// SQLiteDatabase.insert then returns -1 instead of throwing, so callers check
		// checkDataisHave first.
		db.execSQL("CREATE TABLE " + NEW_DATA + " (type INTEGER, infoId INTEGER, count INTEGER, PRIMARY KEY (type, infoId))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * @return 表中全部记录, 每条为以列名为键的JSONObject
	 */
	public JSONArray getData(String table, String orderBy) {
		// All columns and no filter; a null orderBy leaves the row order to SQLite.
		Cursor c = getReadableDatabase().query(table, null, null, null, null, null, orderBy);
		JSONArray array = new JSONArray();
		try {
			while (c.moveToNext()) {
				array.put(toJson(c));
			}
		} finally {
			c.close();
		}
		return array;
	}

	/**
	 * @return 满足whereCols[i]=whereVals[i]的第一条记录按列名填入的新对象, 没有时为null
	 */
	public <T> T getData(Class<T> clazz, String table, String[] whereCols, String[] whereVals, String orderBy) {
		// The limit "1" makes the database return at most one row.
		List<T> list = query(clazz, table, whereCols, whereVals, orderBy, "1");
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * @return 满足whereCols[i]=whereVals[i]的全部记录, 没有时为空列表
	 */
	public <T> List<T> getDatas(Class<T> clazz, String table, String[] whereCols, String[] whereVals, String orderBy) {
		return query(clazz, table, whereCols, whereVals, orderBy, null);
	}

	/**
	 * 插入一条记录
	 */
	public void add(String table, JSONObject row) {
		getWritableDatabase().insert(table, null, toValues(row));
	}

	/**
	 * 按targetId保存会话: 已有则更新, 否则插入; 同时把lastUpdateTime设为当前时间.
	 */
	public void addData(String table, JSONObject row) {
		ContentValues values = toValues(row);
		// The English locale keeps the digits ASCII, so stored times sort correctly as text.
		values.put("lastUpdateTime", new SimpleDateFormat(TIME_FORMAT, Locale.ENGLISH).format(new Date()));
		SQLiteDatabase db = getWritableDatabase();
		// update returns the number of rows changed, and only 0 leads to an insert; every existing
		// row with that targetId is overwritten.
		if (db.update(table, values, "targetId=?", new String[] { row.optString("targetId") }) == 0) {
			db.insert(table, null, values);
		}
	}

	/**
	 * @param n 最多取最近的n条, 0为全部
	 * @return 两人之间的聊天记录, 按发送时间从早到晚
	 */
	public JSONArray getSessionInfos(String userId, String policeId, int n) {
		Cursor c = getReadableDatabase().query("session_info", null,
				"(fromId=? AND targetId=?) OR (fromId=? AND targetId=?)",
				new String[] { userId, policeId, policeId, userId }, null, null,
				"sendTime DESC, rowid DESC", n > 0 ? String.valueOf(n) : null);
		List<JSONObject> rows = new ArrayList<JSONObject>();
		try {
			while (c.moveToNext()) {
				// Inserting at index 0 reverses the descending rows, giving t2, t3, t4, oldest
				// first.
				rows.add(0, toJson(c));
			}
		} finally {
			c.close();
		}
		return new JSONArray(rows);
	}

	/**
	 * @return 该类型和信息id已有未读记录(含已读后保留的)时为true
	 */
	public boolean checkDataisHave(int type, int id) {
		// Counts rows, not the count column, so a row zeroed by changDataByType still counts.
		return count("type=? AND infoId=?", new String[] { String.valueOf(type), String.valueOf(id) }) > 0;
	}

	/**
	 * 未读条数加一
	 */
	public void updateDataCount(int type, int id) {
		// Changes nothing if the pair has no row, and raises no error.
		getWritableDatabase().execSQL("UPDATE " + NEW_DATA + " SET count=count+1 WHERE type=? AND infoId=?",
				new Object[] { type, id });
	}

	/**
	 * 新增一条未读记录, 未读条数为1
	 */
	public void addData(int type, int id) {
		ContentValues values = new ContentValues();
		values.put("type", type);
		values.put("infoId", id);
		values.put("count", 1);
		getWritableDatabase().insert(NEW_DATA, null, values);
	}

	/**
	 * @return 该类型有未读消息时为true
	 */
	public boolean checkDataidHave(int type) {
		// The count>0 condition leaves out rows already marked as read.
		return count("type=? AND count>0", new String[] { String.valueOf(type) }) > 0;
	}

	/**
	 * @return 该类型有未读消息的信息id
	 */
	public List<Integer> getNewDataID(int type) {
		Cursor c = getReadableDatabase().query(NEW_DATA, new String[] { "infoId" }, "type=? AND count>0",
				new String[] { String.valueOf(type) }, null, null, null);
		List<Integer> ids = new ArrayList<Integer>();
		try {
			while (c.moveToNext()) {
				ids.add(c.getInt(0));
			}
		} finally {
			c.close();
		}
		return ids;
	}

	/**
	 * 标记为已读: 未读条数清零
	 */
	public void changDataByType(int type, int id) {
		ContentValues values = new ContentValues();
		values.put("count", 0);
		getWritableDatabase().update(NEW_DATA, values, "type=? AND infoId=?",
				new String[] { String.valueOf(type), String.valueOf(id) });
	}

	/**
	 * 删除该类型和信息id的记录
	 */
	public void deleteDataByType(int type, int id) {
		getWritableDatabase().delete(NEW_DATA, "type=? AND infoId=?",
				new String[] { String.valueOf(type), String.valueOf(id) });
	}

	private int count(String where, String[] args) {
		// count(*) returns a single row, so moveToFirst is expected to succeed.
		Cursor c = getReadableDatabase().query(NEW_DATA, new String[] { "count(*)" }, where, args, null, null, null);
		try {
			return c.moveToFirst() ? c.getInt(0) : 0;
		} finally {
			c.close();
		}
	}

	private <T> List<T> query(Class<T> clazz, String table, String[] whereCols, String[] whereVals,
			String orderBy, String limit) {
		StringBuilder where = new StringBuilder();
		// Builds a clause such as "a=? AND b=?", so whereVals must give one value per column in
		// the same order. A null or empty whereCols means no WHERE clause.
		for (int i = 0; whereCols != null && i < whereCols.length; i++) {
			where.append(i > 0 ? " AND " : "").append(whereCols[i]).append("=?");
		}
		Cursor c = getReadableDatabase().query(table, null, where.length() > 0 ? where.toString() : null,
				whereVals, null, null, orderBy, limit);
		List<T> list = new ArrayList<T>();
		try {
			while (c.moveToNext()) {
				list.add(toObject(clazz, c));
			}
		} finally {
			c.close();
		}
		return list;
	}

	/**
	 * 按列名给对象的同名字段赋值; Date字段由"yyyy-MM-dd HH:mm:ss"文本转换.
	 */
	private <T> T toObject(Class<T> clazz, Cursor c) {
		try {
			// Needs an accessible no-argument constructor; otherwise the reflection error is
			// rethrown as IllegalArgumentException.
			T obj = clazz.newInstance();
			for (int i = 0; i < c.getColumnCount(); i++) {
				Field f = findField(clazz, c.getColumnName(i));
				// Columns with no same-named field, and NULL values, are skipped, so those fields
				// keep their defaults.
				if (f == null || c.isNull(i)) {
					continue;
				}
				Class<?> t = f.getType();
				f.setAccessible(true);
				if (t == int.class || t == Integer.class) {
					f.set(obj, c.getInt(i));
				} else if (t == long.class || t == Long.class) {
					f.set(obj, c.getLong(i));
				} else if (t == double.class || t == Double.class) {
					f.set(obj, c.getDouble(i));
				} else if (t == boolean.class || t == Boolean.class) {
					// Booleans come from integer columns, and any nonzero value is true.
					f.set(obj, c.getInt(i) != 0);
				} else if (t == Date.class) {
					// Text that does not match the pattern throws ParseException, which is
					// rethrown as IllegalArgumentException.
					f.set(obj, new SimpleDateFormat(TIME_FORMAT, Locale.ENGLISH).parse(c.getString(i)));
				} else if (t == String.class) {
					// Fields of other types, such as float, are left unset.
					f.set(obj, c.getString(i));
				}
			}
			return obj;
		} catch (InstantiationException e) {
			throw new IllegalArgumentException(e);
		} catch (IllegalAccessException e) {
			throw new IllegalArgumentException(e);
		} catch (ParseException e) {
			throw new IllegalArgumentException(e);
		}
	}

	private static Field findField(Class<?> clazz, String name) {
		// Walks from the class up through its superclasses, so inherited fields match too; a field
		// in the subclass wins over a same-named one above it.
		for (Class<?> k = clazz; k != null && k != Object.class; k = k.getSuperclass()) {
			try {
				return k.getDeclaredField(name);
			} catch (NoSuchFieldException e) {
			}
		}
		return null;
	}

	private static JSONObject toJson(Cursor c) {
		JSONObject obj = new JSONObject();
		try {
			for (int i = 0; i < c.getColumnCount(); i++) {
				// BLOB and NULL columns are left out, so the key is absent rather than set to
				// JSONObject.NULL.
				switch (c.getType(i)) {
				case Cursor.FIELD_TYPE_INTEGER:
					obj.put(c.getColumnName(i), c.getLong(i));
					break;
				case Cursor.FIELD_TYPE_FLOAT:
					obj.put(c.getColumnName(i), c.getDouble(i));
					break;
				case Cursor.FIELD_TYPE_STRING:
					obj.put(c.getColumnName(i), c.getString(i));
					break;
				default:
					break;
				}
			}
		} catch (JSONException e) {
			// A JSONException here can only come from a NaN or infinite double.
			throw new IllegalStateException(e);
		}
		return obj;
	}

	private static ContentValues toValues(JSONObject row) {
		ContentValues values = new ContentValues();
		Iterator<?> keys = row.keys();
		while (keys.hasNext()) {
			String key = (String) keys.next();
			Object v = row.opt(key);
			// Integer and Long values become long, and other numbers become double. null and
			// JSONObject.NULL are skipped, so an insert leaves that column NULL and an update
			// leaves it unchanged. Anything else, including nested JSON, is stored as its toString
			// text.
			if (v instanceof Integer || v instanceof Long) {
				values.put(key, ((Number) v).longValue());
			} else if (v instanceof Number) {
				values.put(key, ((Number) v).doubleValue());
			} else if (v instanceof Boolean) {
				values.put(key, (Boolean) v);
			} else if (v != null && v != JSONObject.NULL) {
				values.put(key, v.toString());
			}
		}
		return values;
	}
}
