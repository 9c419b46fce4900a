/*
 * Stores report actions as rows of the SQLite "action" table, reached through a ReportDBHelper,
 * and turns those rows back into Action objects. Each public method opens the database through the
 * helper, does its work and closes the database in a finally block, so calls share no open
 * connection and need no ordering; the helper is the only shared state. Exceptions are caught and
 * printed, and callers see them only as a false return or a shorter list. The values map is stored
 * as JSON text and decoded again on query.
 */
package com.cn21.sdk.ecloud.netapi.report.db.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.cn21.sdk.android.util.JsonUtils;
import com.cn21.sdk.ecloud.netapi.report.bean.Action;
import com.cn21.sdk.ecloud.netapi.report.db.ReportDBHelper;
import com.cn21.sdk.ecloud.netapi.report.db.dao.ActionDao;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ActionDaoImpl implements ActionDao {

	/**
	 * Source of every connection; set once by a constructor and used by each method.
	 */
	ReportDBHelper dbHelper;
	
	/**
	 * The first two constructors build a private helper (default or named database); the third
	 * shares an existing helper so several DAOs can work on one database.
	 */
	public ActionDaoImpl(Context context) {
		dbHelper = new ReportDBHelper(context);
	}
	
	public ActionDaoImpl(Context context, String name) {
		dbHelper = new ReportDBHelper(context, name);
	}
	
	public ActionDaoImpl(ReportDBHelper dbHelper) {
		this.dbHelper = dbHelper;
	}
	
	@Override
	public boolean addAction(Action action) {
		SQLiteDatabase db = null;
		boolean result = false;
		try {
			db = dbHelper.getWritableDatabase();
			
			executeAdd(db , action);
			
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return result;
	}
	
	/**
	 * Used by both the single and batch inserts; insert_time and retry_times are not written here.
	 */
	private void executeAdd(SQLiteDatabase db , Action action) {
		ContentValues values = new ContentValues();
		values.put("key", action.key);
		values.put("value", JsonUtils.toJson(action.values));
		values.put("user_account", action.userAccount);
		values.put("comment", action.comment);
		
		db.insert("action", null, values);
	}

	@Override
	public boolean addActions(List<Action> actions) {
		SQLiteDatabase db = null;
		boolean result = false;
		try {
			db = dbHelper.getWritableDatabase();
			
			// One transaction around the loop makes the batch all-or-nothing on exception, because
			// endTransaction in finally rolls back unless setTransactionSuccessful was reached.
			db.beginTransaction();
			for (Action action : actions) {
				executeAdd(db , action);
			}
			db.setTransactionSuccessful();
			
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				// endTransaction has to run before close; the null check also covers the case
				// where opening failed and no transaction was begun.
				db.endTransaction();
				db.close();
			}
		}
		return result;
	}

	@Override
	public boolean deleteActions(int[] actionIds) {
		SQLiteDatabase db = null;
		boolean result = false;
		try {
			db = dbHelper.getWritableDatabase();
			// Joins the ids with commas, e.g. {3, 7, 9} gives "delete from action where _id in
			// (3,7,9);"; the values can be inlined because they are ints.
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < actionIds.length; i++) {
				sb.append(actionIds[i]);
				if (i != actionIds.length-1) {
					sb.append(",");
				}
			}
			String sql = "delete from action where _id in (" + sb.toString() + ");";
			db.execSQL(sql);
			
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
		
		return result;
	}

	@Override
	public List<Action> queryActions(String userAccount) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		List<Action> result = new ArrayList<Action>();
		try {
			db = dbHelper.getWritableDatabase();
			String where = null;
			String[] selectionArgs = null;
			// A null or empty account means no filter, so rows of every account are returned.
			if (!TextUtils.isEmpty(userAccount)) {
				selectionArgs = new String[1];
				where = "user_account=?";
				selectionArgs[0] = userAccount;
			}
			cursor = db.query("action", null, where, selectionArgs, null, null, "insert_time desc");
			// The anonymous subclass keeps the Map<String,String> type at runtime so the JSON
			// value column decodes into a typed map.
			TypeToken<Map<String,String>> type = new TypeToken<Map<String,String>>(){};
			while (cursor != null && cursor.moveToNext()) {
				Action model = new Action();
				model.id = cursor.getInt(cursor.getColumnIndex("_id"));
				model.userAccount = cursor.getString(cursor.getColumnIndex("user_account"));
				model.key = cursor.getString(cursor.getColumnIndex("key"));
				model.values = JsonUtils.jsonFrom(cursor.getString(cursor.getColumnIndex("value")) , type);
				model.insertTime = cursor.getString(cursor.getColumnIndex("insert_time"));
				model.comment = cursor.getString(cursor.getColumnIndex("comment"));

				result.add(model);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			
			if (db != null) {
				db.close();
			}
		}
		
		return result;
	}

	@Override
	public boolean updateRetryTimes(int actionId, int times) {
		SQLiteDatabase db = null;
		boolean result = false;
		try {
			db = dbHelper.getWritableDatabase();
			
			ContentValues values = new ContentValues();
			values.put("retry_times", times);
			
			// The id goes in as a string selection argument; result is true only if at least one
			// row matched, so an unknown id gives false.
			int effectCount = db.update("action", values, "_id=?", new String[]{actionId + ""});
			if (effectCount > 0) {
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return result;
	}
}
