/*
 * Creates and versions an SQLite schema under the file name the caller gives. It has a flow table
 * of per-record traffic counters and two tables, config and action, that share the same key/value
 * layout. SQLiteOpenHelper calls onCreate the first time a file is opened, and onUpgrade when the
 * file's stored version is below DB_VERSION.
 */
package com.cn21.sdk.ecloud.netapi.report.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cn21.sdk.android.util.DLog;

public class ReportDBHelper  extends SQLiteOpenHelper {

	/**
	 * Static, so every instance shares it. The two-argument constructor overwrites it, and the
	 * context-only constructor opens whichever name was stored last, or this default if none was.
	 */
	private static String DB_NAME = "com_cn21_ecloud_report.db";
	/**
	 * Raising this makes SQLiteOpenHelper run onUpgrade on existing files, which drops and
	 * recreates all three tables.
	 */
	private static final int DB_VERSION = 1;
	private String TAG = "ReportDBHelper";

	/**
	 * 格式都是 列名 + 空格 + 类型名 + 空格 + 约束
	 */
	private static final String CREATE_FLOW_EVENT_SQL = "CREATE TABLE [flow] ("
			+ "[_id] INTEGER NOT NULL PRIMARY KEY ON CONFLICT FAIL AUTOINCREMENT,"
			+ "[user_account] VARCHAR(50),"
			+ "[app_key] VARCHAR(60),"
			+ "[network_access_mode] VARCHAR(20),"
			+ "[telecoms_operator] VARCHAR(20),"
			+ "[upload_dataflow] INT64,"
			+ "[download_dataflow] INT64,"
			+ "[upload_file_count] INT," 
			+ "[download_file_count] INT,"
			+ "[retry_times] INT DEFAULT (0),"
			+ "[insert_time] DATETIME DEFAULT (datetime('now','localtime'))"
			+ ");";
	
	/**
	 * 非应用事件记录
	 */
	private static final String CREATE_CONFIG_SQL = "CREATE TABLE [config] ("
			+ "[_id] INTEGER PRIMARY KEY ON CONFLICT FAIL AUTOINCREMENT,"
			+ "[user_account] VARCHAR(50),"
			+ "[key] VARCHAR(50),"
			+ "[value] TEXT,"
			+ "[insert_time] DATETIME DEFAULT (datetime('now','localtime')),"
			+ "[retry_times] INT DEFAULT (0),"
			+ "[comment] TEXT" 
			+ ");";
	
	/**
	 * 应用事件记录
	 */
	private static final String CREATE_ACTION_SQL = "CREATE TABLE [action] ("
			+ "[_id] INTEGER PRIMARY KEY ON CONFLICT FAIL AUTOINCREMENT,"
			+ "[user_account] VARCHAR(50),"
			+ "[key] VARCHAR(50),"
			+ "[value] TEXT,"
			+ "[insert_time] DATETIME DEFAULT (datetime('now','localtime')),"
			+ "[retry_times] INT DEFAULT (0),"
			+ "[comment] TEXT" 
			+ ");";

	
	/**
	 * IF EXISTS lets onUpgrade run even when a table is missing.
	 */
	private static final String DELETE_FLOW_EVENT_SQL = "drop table if exists [flow];";
	private static final String DELETE_CONFIG_SQL = "drop table if exists [config];";
	private static final String DELETE_ACTION_SQL = "drop table if exists [action];";

	/**
	 * 构造函数，需要传入数据库名称文件
	 * @param context
	 * @param dbName
	 */
	public ReportDBHelper( Context context, String dbName){
		this(context, dbName, null, DB_VERSION);
		// Assigned only after the superclass constructor has already run with dbName, so it
		// affects later uses of the field, not this helper's own file.
		DB_NAME = dbName;
	}
	
	/**
	 * 新建或者打开一个数据库，直接获得这个类的对象
	 * 
	 * @param context
	 *            连接数据库的上下文对象
	 * @param name
	 *            数据库的名称
	 * @param factory
	 *            可以通过这个游标获得查询返回的结果集，可以设置为空
	 * @param version
	 *            数据库的版本，在之后升级的时候需要用到
	 */
	public ReportDBHelper( Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super( context, name, factory, version );
	}
	
	public ReportDBHelper( Context context ){
		this(context, DB_NAME,null,DB_VERSION);
	}

	@Override
	public void onCreate( SQLiteDatabase db ) {
		// insert_time defaults to local time stored as 'YYYY-MM-DD HH:MM:SS' text, and retry_times
		// starts at 0.
		db.execSQL( CREATE_FLOW_EVENT_SQL );
		db.execSQL( CREATE_CONFIG_SQL );
		db.execSQL( CREATE_ACTION_SQL );
		DLog.d( TAG, "create database " + DB_NAME );
	}

	@Override
	public void onUpgrade( SQLiteDatabase db, int old_version, int new_version ) {
		// 删除表，重新建表
		db.execSQL( DELETE_FLOW_EVENT_SQL );
		db.execSQL( DELETE_CONFIG_SQL );
		db.execSQL( DELETE_ACTION_SQL );
		// Stored rows are lost on upgrade, because the schema is rebuilt through the same onCreate
		// path used for a new file.
		onCreate( db );
		DLog.d( TAG, "upgrade database " + DB_NAME );
	}
}
