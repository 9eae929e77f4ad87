package com.zennevia.pedometer.database;

import android.content.Context;
import android.database.Cursor;

import com.zennevia.pedometer.util.Logger;

/**
 * Key/value settings in t_config. The key is UNIQUE, so callers remove a key before they put it.
 */
public final class SettingsStore extends BaseDao {

	public SettingsStore(Context paramContext) {
		super(paramContext);
	}

	/**
	 * Returns the value stored under key, or null when the key is absent or the query fails.
	 */
	public final String get(String key) {
		String result = null;
		Cursor localCursor = null;
		try {
			localCursor = rawQuery("select value from t_config where key=?", new String[] { key });
			if ((localCursor != null) && (localCursor.moveToNext())) {
				result = localCursor.getString(localCursor.getColumnIndex("value"));
			}
		} catch (Exception ex) {
			Logger.exception(getClass(), ex);
		} finally {
			if (localCursor != null)
				try {
					localCursor.close();
				} catch (Exception e) {
				}
		}
		return result;
	}

	public final String getString(String key) {
		return get(key);
	}

	public final String getValue(String key) {
		return get(key);
	}

	public final String record(String key) {
		return get(key);
	}

	public final void put(String key, String value) {
		execSQL("INSERT INTO t_config(key,value) values(?,?)", new Object[] { key, value });
	}

	public final void putString(String key, String value) {
		put(key, value);
	}

	public final void setValue(String key, String value) {
		put(key, value);
	}

	public final void remove(String key) {
		execSQL("DELETE FROM t_config where key=?", new Object[] { key });
	}

	public final void removeValue(String key) {
		remove(key);
	}
}
