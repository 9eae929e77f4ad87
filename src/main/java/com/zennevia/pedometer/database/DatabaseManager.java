/*
 * Keeps one process-wide DatabaseHelper behind a lazily created singleton and hands out its
 * writable database. getInstance is synchronized, so concurrent first calls build one instance.
 * The Context from the first call is kept, and later ones are ignored.
 */
package com.zennevia.pedometer.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * 功能描述	：数据库管理器。
 */
public final class DatabaseManager {
	private static DatabaseManager instance = null;
	private DatabaseHelper helper = null;

	private DatabaseManager(Context paramContext) {
		this.helper = new DatabaseHelper(paramContext);
	}

	/**
	 * 功能描述	:返回数据库管理的实例对象
	 * @param paramContext 上下文对象
	 * @return 数据库管理的实例对象
	 */
	public static synchronized DatabaseManager getInstance(Context paramContext) {
		if (instance == null) {
			instance = new DatabaseManager(paramContext);
		}
		return instance;
	}

	/**
	 * 功能描述	:获取可写的数据库对象
	 */
	public final SQLiteDatabase getDatabase() {
		return this.helper.getWritableDatabase();
	}
}
