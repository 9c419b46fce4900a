/*
 * Keeps configuration entries in the SQLite "config" table and rebuilds ConfigInfo objects from
 * it, using the same row layout as the action table: key, JSON-encoded values map, user account
 * and comment. Every public method takes a connection from the ReportDBHelper, performs one
 * insert, batch, delete, query or update, and closes the connection in finally, so nothing stays
 * open between calls. Errors never propagate; they are printed and reported as false or as a
 * partial or empty list.
 */
package com.cn21.sdk.ecloud.netapi.report.db.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.cn21.sdk.android.util.JsonUtils;
import com.cn21.sdk.ecloud.netapi.report.bean.ConfigInfo;
import com.cn21.sdk.ecloud.netapi.report.db.ReportDBHelper;
import com.cn21.sdk.ecloud.netapi.report.db.dao.ConfigDao;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ConfigDaoImpl implements ConfigDao {

	/**
	 * Only state of the class; every operation opens and closes its own database through it.
	 */
	ReportDBHelper dbHelper;
	
	public ConfigDaoImpl(Context context) {
		dbHelper = new ReportDBHelper(context);
	}
	
	/**
	 * Opens the named database instead of the helper's default one.
	 */
	public ConfigDaoImpl(Context context, String name) {
		dbHelper = new ReportDBHelper(context, name);
	}
	
	/**
	 * Lets callers pass one helper shared with other DAOs.
	 */
	public ConfigDaoImpl(ReportDBHelper dbHelper) {
		this.dbHelper = dbHelper;
	}
	
	@Override
	public boolean addConfig(ConfigInfo configInfo) {
		SQLiteDatabase db = null;
		boolean result = false;
		try {
			db = dbHelper.getWritableDatabase();
			
			executeAdd(db , configInfo);
			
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
	 * Serializes configInfo.values to JSON for the value column; id, insert_time and retry_times
	 * are left out of the insert.
	 */
	private void executeAdd(SQLiteDatabase db , ConfigInfo configInfo) {
		ContentValues values = new ContentValues();
		values.put("key", configInfo.key);
		values.put("value", JsonUtils.toJson(configInfo.values));
		values.put("user_account", configInfo.userAccount);
		values.put("comment", configInfo.comment);
		
		db.insert("config", null, values);
	}

	@Override
	public boolean addConfigInfos(List<ConfigInfo> configInfos) {
		SQLiteDatabase db = null;
		boolean result = false;
		try {
			db = dbHelper.getWritableDatabase();
			
			// If any insert throws, setTransactionSuccessful is skipped and endTransaction in
			// finally rolls the whole list back.
			db.beginTransaction();
			for (ConfigInfo configInfo : configInfos) {
				executeAdd(db , configInfo);
			}
			db.setTransactionSuccessful();
			
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				// Runs only when the database was opened, which is also when beginTransaction was
				// reached.
				db.endTransaction();
				db.close();
			}
		}
		return result;
	}

	@Override
	public boolean deleteConfigInfos(int[] configInfoIds) {
		SQLiteDatabase db = null;
		boolean result = false;
		try {
			db = dbHelper.getWritableDatabase();
			// Builds the id list for the IN clause, e.g. {5, 12} becomes "delete from config where
			// _id in (5,12);".
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < configInfoIds.length; i++) {
				sb.append(configInfoIds[i]);
				if (i != configInfoIds.length-1) {
					sb.append(",");
				}
			}
			String sql = "delete from config where _id in (" + sb.toString() + ");";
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
	public List<ConfigInfo> queryConfigInfos(String userAccount) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		List<ConfigInfo> result = new ArrayList<ConfigInfo>();
		try {
			db = dbHelper.getWritableDatabase();
			String where = null;
			String[] selectionArgs = null;
			// Filters by account only when one is given; otherwise all config rows are read.
			if (!TextUtils.isEmpty(userAccount)) {
				selectionArgs = new String[1];
				where = "user_account=?";
				selectionArgs[0] = userAccount;
			}
			// Rows come back ordered by insert_time descending.
			cursor = db.query("config", null, where, selectionArgs, null, null, "insert_time desc");
			TypeToken<Map<String,String>> type = new TypeToken<Map<String,String>>(){};
			while (cursor != null && cursor.moveToNext()) {
				ConfigInfo model = new ConfigInfo();
				model.id = cursor.getInt(cursor.getColumnIndex("_id"));
				model.userAccount = cursor.getString(cursor.getColumnIndex("user_account"));
				model.key = cursor.getString(cursor.getColumnIndex("key"));
				// Decodes the stored JSON back into Map<String,String> using the type token built
				// above.
				model.values = JsonUtils.jsonFrom(cursor.getString(cursor.getColumnIndex("value")) , type);
				model.insertTime = cursor.getString(cursor.getColumnIndex("insert_time"));
				model.comment = cursor.getString(cursor.getColumnIndex("comment"));

				result.add(model);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The cursor is closed before the database it was read from.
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
	public boolean updateRetryTimes(int configInfoId, int times) {
		SQLiteDatabase db = null;
		boolean result = false;
		try {
			db = dbHelper.getWritableDatabase();
			
			ContentValues values = new ContentValues();
			values.put("retry_times", times);
			
			// effectCount counts matched rows; zero means the id was not found and the method
			// returns false.
			int effectCount = db.update("config", values, "_id=?", new String[]{configInfoId + ""});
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
