/*
 * Stores one sleep value per date and device type in t_sleepdata and reads it back. getSleepValue
 * returns the text "-1" when no row matches or the query fails. saveSleepValue uses that marker to
 * choose between updating the existing row and inserting a new one. hasSleepDataBefore reports
 * whether the device has any row with an earlier date in string order.
 */
package com.zennevia.pedometer.database;

import android.content.Context;
import android.database.Cursor;

import com.zennevia.pedometer.util.Logger;

public final class SleepDao extends BaseDao {

	public SleepDao(Context paramContext) {
		super(paramContext);
	}

	public final String getSleepValue(String date, String device_type) {
		String result = "-1";
		Cursor cursor = null;
		try {
			StringBuffer strSql = new StringBuffer();
			strSql.append("select value from t_sleepdata");
			strSql.append(" where date");
			strSql.append(" = ?");
			strSql.append(" and device_type = ?");
			cursor = rawQuery(strSql.toString(), new String[] { date, device_type });
			if (cursor != null) {
				if (cursor.moveToNext()) {
					// Only the first matching row is read; further rows for the same date and
					// device are ignored.
					result = cursor.getString(cursor.getColumnIndex("value"));
				}
			}
		} catch (Exception e) {
			Logger.exception(getClass(), e);
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {
				}
			}
		}
		return result;
	}

	public final void saveSleepValue(String date, String value, String device_type) {
		String storedValue = getSleepValue(date, device_type);
		// A row whose stored value is the text "-1" counts as absent here, so saving for it
		// inserts rather than updates.
		if (!storedValue.equals("-1")) {
			StringBuffer buffer = new StringBuffer();
			buffer.append("UPDATE t_sleepdata").append(" set value").append("=? where date").append("=? and device_type =?");
			// Bind order: the new value first, then date and device_type for the WHERE clause.
			Object[] objects = new Object[] { value, date, device_type };
			execSQL(buffer.toString(), objects);
		} else {
			StringBuffer buffer = new StringBuffer();
			buffer.append("INSERT INTO t_sleepdata(");
			buffer.append("date,");
			buffer.append("device_type,");
			buffer.append("value) values(?,?,?)");
			// Order follows the column list date, device_type, value, which differs from the
			// update's order.
			Object[] objects = new Object[] { date, device_type, value };
			execSQL(buffer.toString(), objects);
		}
	}

	public final boolean hasSleepDataBefore( String date, String device_type) {
		Cursor localCursor = null;
		boolean result = false;
		try {
			StringBuffer sb = new StringBuffer();
			sb.append("select _id from t_sleepdata");
			sb.append(" where date");
			sb.append(" < ?  and ");
			sb.append("device_type = ?");
			Logger.debug("getValueByDate--->"+sb.toString());
			// Only the row count matters, so selecting _id alone is enough; any earlier row makes
			// the result true.
			localCursor = rawQuery(sb.toString(),new String[] { date, device_type });
			if (localCursor != null) {
				if (localCursor.getCount() > 0) {
					result = true;
				}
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
}
