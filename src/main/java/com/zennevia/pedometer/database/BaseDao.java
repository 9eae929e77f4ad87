/*
 * Gives each DAO subclass a shared writable SQLite handle from the DatabaseManager singleton.
 * Queries and statements go through wrappers that refetch a closed handle. The constructor caches
 * the handle in db. rawQuery and execSQL reopen it when it is null or closed, and retry once after
 * an IllegalStateException with a matching message. close2 closes and clears db, so the next call
 * fetches a fresh handle.
 */
package com.zennevia.pedometer.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zennevia.pedometer.util.Logger;

/**
 * 功能描述	:数据库基类
 */
public class BaseDao {

	/**
	 * 数据库对象
	 */
	protected SQLiteDatabase db;
	protected DatabaseManager manager;

	/**
	 * 功能描述	:数据库操作类构造器
	 * @param context 上下文
	 */
	public BaseDao(Context context) {
		manager = DatabaseManager.getInstance(context);
		db = manager.getDatabase(); 
		Logger.info("Database getDb " +  getClass().getName());
	}

	/**
	 * 功能描述	:查询请求
	 * @param sql 参数
	 * @param selectionArgs 参数
	 * @return 返回一个数据库游标对象实例
	 */
	public final Cursor rawQuery(String sql, String[] selectionArgs) {
		Cursor cursor = null;
		// A null or closed handle, as left by close2, is replaced before the query runs.
		if (db == null || !db.isOpen()) {
			db = null;
			db = manager.getDatabase();
			Logger.info("Database rawQuery " +  getClass().getName());
		}
		try {
			cursor = db.rawQuery(sql, selectionArgs);
		} catch (IllegalStateException e) {
			String message = e.getMessage();
			// Only a message containing "close" triggers the single retry. Any other
			// IllegalStateException leaves cursor null, so callers must handle a null return.
			if ((message != null) && (message.indexOf("close") != -1)) {
				Logger.info("Database rawQuery2 " +  getClass().getName());
				db = null;
				db = manager.getDatabase();
				cursor = db.rawQuery(sql, selectionArgs);
			}
		}
		return cursor;
	}

	/**
	 * 功能描述	:关闭数据库
	 */
	public final void close2() {
		try {
			Logger.info("Database closing..." +  getClass().getName());
			db.close();
			Logger.info("Database closed." +  getClass().getName());
		} catch (Exception localException) {
			Logger.exception(getClass(), localException);
			 
		}
		// Cleared even when close throws, so later calls always refetch.
		db = null;
	}

	/**
	 * 功能描述	:执行SQL语句
	 * @param sql 参数
	 * @param bindArgs 参数
	 */
	public final void execSQL(String sql, Object[] bindArgs) {
		if (db == null || !db.isOpen()) {
			db = null;
			db = manager.getDatabase();
			Logger.info("Database regetDB " +  getClass().getName());
		}
		try {
			db.execSQL(sql, bindArgs);
			return;
		} catch (IllegalStateException e) {
			String message = e.getMessage();
			// Only a "not open" message gets one retry. Other IllegalStateExceptions are swallowed
			// and the statement does not run.
			if ((message != null) && (message.indexOf("not open") != -1)) {
				Logger.info("Database regetDB " +  getClass().getName());
				db = manager.getDatabase();
				db.execSQL(sql, bindArgs);
			}
		}
	}
}
