/*
 * Defines the pedometer's SQLite schema in a version-1 file named bally.db, which SQLiteOpenHelper
 * creates on first access. onCreate builds four tables. The first is a key/value config table,
 * followed by a whole-day table, a half-hour table holding steps, calories and distance as text,
 * and a sleep table. Rows in the three data tables are looked up by date and device_type.
 * onUpgrade only logs, so raising the version number leaves existing tables as they are.
 */
package com.zennevia.pedometer.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zennevia.pedometer.util.Logger;

/**
 * 功能描述	:应用程序数据库帮助类。
 */

final class DatabaseHelper extends SQLiteOpenHelper {
	public DatabaseHelper(Context paramContext) {
		super(paramContext, "bally.db", null, 1);
	}

	/**
	 * 功能描述	:创建数据库数据表操作
	 */
	@Override
	public final void onCreate(SQLiteDatabase paramSQLiteDatabase) {
		Logger.debug("---------------------------->Create Database.");
		// A failure is logged and swallowed. Tables created before the failing statement remain
		// and later ones are skipped. IF NOT EXISTS lets the statements run again without error.
		try {
			StringBuffer config = new StringBuffer();
			config.append("CREATE TABLE  IF NOT EXISTS t_config(");
			// UNIQUE makes a second insert of the same key fail instead of adding a duplicate.
			config.append("key TEXT UNIQUE NOT NULL,");
			config.append("value TEXT );");
			paramSQLiteDatabase.execSQL(config.toString());// 配置表

			StringBuffer day = new StringBuffer();
			day.append("CREATE TABLE  IF NOT EXISTS t_day(");
			day.append("_id INTEGER PRIMARY KEY AUTOINCREMENT,");
			day.append("date TEXT NOT NULL,");
			day.append("value TEXT,");
			day.append("device_type TEXT,");
			day.append("type INT);");
			paramSQLiteDatabase.execSQL(day.toString());// 全天表

			StringBuffer halfhour = new StringBuffer();
			halfhour.append("CREATE TABLE  IF NOT EXISTS t_halfhour(");
			halfhour.append("_id INTEGER PRIMARY KEY AUTOINCREMENT,");
			halfhour.append("date TEXT NOT NULL,");
			halfhour.append("value TEXT,");
            // HalfHourDao reads and writes steps, calories and distance; the value column is not
            // used by it.
            halfhour.append("steps TEXT,");
			halfhour.append("calories TEXT,");
			halfhour.append("distance TEXT,");
			halfhour.append("device_type TEXT,");
			halfhour.append("type INT);");

			paramSQLiteDatabase.execSQL(halfhour.toString());// 半小时表

			StringBuffer sleepdata = new StringBuffer();
			sleepdata.append("CREATE TABLE  IF NOT EXISTS t_sleepdata(");
			sleepdata.append("_id INTEGER PRIMARY KEY AUTOINCREMENT,");
			sleepdata.append("date TEXT NOT NULL,");
			sleepdata.append("device_type TEXT,");
			sleepdata.append("value TEXT);");
			paramSQLiteDatabase.execSQL(sleepdata.toString());// 睡眠数据表

		} catch (Exception e) {
			Logger.error(e.toString());
		}
	}

	/**
	 * 功能描述	:更新数据库数据表操作
	 */
	@Override
	public final void onUpgrade(SQLiteDatabase paramSQLiteDatabase, int paramInt1, int paramInt2) {
		Logger.debug("---------------------------->Upgrade Database.");
	}
}
