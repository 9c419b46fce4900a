/*
 * Persists network traffic records (upload and download bytes and file counts with account, app
 * key, access mode and operator) in the SQLite "flow" table and reads them back as FlowBean
 * objects. Each method gets a connection from the ReportDBHelper, runs a single insert, batched
 * insert, delete, query or retry-count update, and closes the connection in finally, so calls are
 * independent apart from the shared helper. Exceptions are printed and swallowed, surfacing only
 * as a false result or a shorter list. Unlike the action and config DAOs, columns are mapped field
 * by field without JSON encoding.
 */
package com.cn21.sdk.ecloud.netapi.report.db.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.cn21.sdk.ecloud.netapi.report.bean.FlowBean;
import com.cn21.sdk.ecloud.netapi.report.db.ReportDBHelper;
import com.cn21.sdk.ecloud.netapi.report.db.dao.FlowEventDao;

import java.util.ArrayList;
import java.util.List;

public class FlowEventDaoImpl implements FlowEventDao {

	/**
	 * Set by a constructor and used by every method to open and close the database.
	 */
	private ReportDBHelper dbHelper;
	
	public FlowEventDaoImpl(Context context) {
		dbHelper = new ReportDBHelper(context);
	}
	
	/**
	 * Uses a named database file rather than the helper's default.
	 */
	public FlowEventDaoImpl(Context context, String name) {
		dbHelper = new ReportDBHelper(context, name);
	}
	
	/**
	 * Shares an existing helper, for example with the action and config DAOs.
	 */
	public FlowEventDaoImpl(ReportDBHelper dbHelper) {
		this.dbHelper = dbHelper;
	}
	
	@Override
	public boolean addFlowEvent(FlowBean model) {
		SQLiteDatabase db = null;
		boolean result = false;
		try {
			// Only the traffic fields are written; retry_times and insert_time are not set by this
			// insert.
			db = dbHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("app_key", model.appKey);
			values.put("user_account", model.userAccount);
			values.put("network_access_mode", model.networkAccessMode);
			values.put("telecoms_operator", model.telecomsOperator);
			values.put("upload_dataflow", model.uploadDataFlow);
			values.put("upload_file_count", model.uploadFileCount);
			values.put("download_dataflow", model.downloadDataFlow);
			values.put("download_file_count", model.downloadFileCount);
			long rowId = db.insert("flow", null, values);

			// insert returns -1 when the row is rejected, so true requires a real row id.
			if (rowId > -1) {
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

	@Override
	public boolean deleteFlowEvent(int[] flowEventIds) {
		SQLiteDatabase db = null;
		boolean result = false;
		try {
			db = dbHelper.getWritableDatabase();
			// Builds a comma-separated id list, e.g. {1, 4} gives "delete from flow where _id in
			// (1,4);"; ints can be inlined directly into the SQL.
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < flowEventIds.length; i++) {
				sb.append(flowEventIds[i]);
				if (i != flowEventIds.length-1) {
					sb.append(",");
				}
			}
			String sql = "delete from flow where _id in (" + sb.toString() + ");";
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
	public List<FlowBean> queryFlowEvents(String userAccount) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		List<FlowBean> result = new ArrayList<FlowBean>();
		try {
			db = dbHelper.getWritableDatabase();
			String where = null;
			String[] selectionArgs = null;
			// Without an account every flow row is returned; with one, only that account's rows.
			if (!TextUtils.isEmpty(userAccount)) {
				selectionArgs = new String[1];
				where = "user_account=?";
				selectionArgs[0] = userAccount;
			}
			// Newest insert_time first.
			cursor = db.query("flow", null, where, selectionArgs, null, null, "insert_time desc");
			while (cursor != null && cursor.moveToNext()) {
				FlowBean model = new FlowBean();
				model.id = cursor.getInt(cursor.getColumnIndex("_id"));
				model.userAccount = cursor.getString(cursor.getColumnIndex("user_account"));
				model.appKey = cursor.getString(cursor.getColumnIndex("app_key"));
				model.networkAccessMode = cursor.getString(cursor.getColumnIndex("network_access_mode"));
				model.telecomsOperator = cursor.getString(cursor.getColumnIndex("telecoms_operator"));
				// The dataflow columns are read as long and the file counts as int, matching the
				// FlowBean field types.
				model.uploadDataFlow = cursor.getLong(cursor.getColumnIndex("upload_dataflow"));
				model.uploadFileCount = cursor.getInt(cursor.getColumnIndex("upload_file_count"));
				model.downloadDataFlow = cursor.getLong(cursor.getColumnIndex("download_dataflow"));
				model.downloadFileCount = cursor.getInt(cursor.getColumnIndex("download_file_count"));
				// retry_times is read here although inserts never set it; updateRetryTimes is what
				// changes it.
				model.retryTimes = cursor.getInt(cursor.getColumnIndex("retry_times"));
				model.insertTime = cursor.getString(cursor.getColumnIndex("insert_time"));
				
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
	public boolean updateRetryTimes(int flowEventId, int times) {
		SQLiteDatabase db = null;
		boolean result = false;
		try {
			db = dbHelper.getWritableDatabase();
			
			ContentValues values = new ContentValues();
			values.put("retry_times", times);
			
			// Id is bound as a string selection argument; true only when a row with that id
			// existed.
			int effectCount = db.update("flow", values, "_id=?", new String[]{flowEventId + ""});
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

	@Override
	public boolean addFlowEvents(List<FlowBean> flowEvents) {
		SQLiteDatabase db = null;
		boolean result = false;
		try {
			db = dbHelper.getWritableDatabase();
			// All inserts share one transaction, so an exception rolls back the whole batch
			// through endTransaction in finally.
			db.beginTransaction();
			for (FlowBean bean : flowEvents) {
				ContentValues values = new ContentValues();
				values.put("app_key", bean.appKey);
				values.put("user_account", bean.userAccount);
				values.put("network_access_mode", bean.networkAccessMode);
				values.put("telecoms_operator", bean.telecomsOperator);
				values.put("upload_dataflow", bean.uploadDataFlow);
				values.put("upload_file_count", bean.uploadFileCount);
				values.put("download_dataflow", bean.downloadDataFlow);
				values.put("download_file_count", bean.downloadFileCount);
				
				// Unlike addFlowEvent, the row id of each insert is not checked here.
				db.insert("flow", null, values);
			}
			db.setTransactionSuccessful();
			
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				// Reached only if the database opened, which is also when beginTransaction ran; it
				// must precede close.
				db.endTransaction();
				db.close();
			}
		}
		return result;
	}

}
