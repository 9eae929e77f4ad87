/*
 * Keeps one half-hour reading per date and device type in t_halfhour and reads it back as
 * HalfHourRecord lists. saveHalfHour updates or inserts: it calls getSteps first, updates when
 * stored steps come back non-null and inserts otherwise. getHalfHourValues and hasDataBefore take
 * type 1, 2 or 3 to pick the steps, calories or distance column. Both compare dates as text, so
 * ranges follow string order.
 */
package com.zennevia.pedometer.database;

import android.content.Context;
import android.database.Cursor;

import com.zennevia.pedometer.util.Logger;

import java.util.ArrayList;

public final class HalfHourDao extends BaseDao {
	public HalfHourDao(Context paramContext) {
		super(paramContext);
	}

	/**
	 * Returns the steps text of the first row for this date and device. It returns null when no
	 * row matches, the stored steps is NULL, or the query fails.
	 */
	private String getSteps(String date, String deviceType) {
		String result = null;
		Cursor localCursor = null;
		try {
			StringBuffer sb = new StringBuffer();
			sb.append("select ").append("steps").append(" from t_halfhour");
			sb.append(" where date");
			sb.append("= ?");
			sb.append(" and device_type");
			sb.append("= ?");
			localCursor = rawQuery(sb.toString(), new String[] { String.valueOf(date), String.valueOf(deviceType) });
			if ((localCursor != null) && (localCursor.moveToNext())) {
				result = localCursor.getString(localCursor.getColumnIndex("steps"));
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

	public final ArrayList<HalfHourRecord> getHalfHourValues(String beginTime, String endTime, int type, String deviceType) {
		ArrayList<HalfHourRecord> localArrayList = null;
		Cursor localCursor = null;
		String key = "";
		// The chosen column only decides what each record's value holds; the query itself selects
		// every column.
		if (type == 1) {
			key = "steps";
		}else if (type == 2) {
			key = "calories";
		}else if (type == 3) {
			key = "distance";
		}
		try {
			StringBuffer sb = new StringBuffer();
			sb.append("select * from t_halfhour");
			sb.append(" where date");
			// Both bounds are inclusive: a row is kept when beginTime <= date <= endTime in string
			// order.
			sb.append(">=?");
			sb.append(" and date");
			sb.append("<=?");
			sb.append(" ");
			sb.append(" and device_type");
			sb.append("= ?");
			Logger.debug("getValueByDate--->"+sb.toString());
			localCursor = rawQuery(sb.toString(), new String[] { String.valueOf(beginTime), String.valueOf(endTime), String.valueOf(deviceType) });
			// A null cursor returns a null list. An exception while reading returns the records
			// collected so far.
			if (localCursor != null) {
				// getCount sizes the list up front to the number of matching rows.
				localArrayList = new ArrayList<HalfHourRecord>(localCursor.getCount());
				for (;;) {
					if (!localCursor.moveToNext()) {
						break;
					}
					HalfHourRecord localHalfHourRecord = new HalfHourRecord();
					localHalfHourRecord.date = localCursor.getString(localCursor.getColumnIndex("date"));
					// value carries only the metric chosen by type.
					localHalfHourRecord.value = localCursor.getString(localCursor.getColumnIndex(key));
					localArrayList.add(localHalfHourRecord);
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
		return localArrayList;
	}

	public final void saveHalfHour(String date, String steps, String calories, String distance, String deviceType) {
		// Non-null means a row exists and is updated.
		String storedSteps = getSteps(date,deviceType);
		// A null result may mean no row, a NULL steps value or a failed query, and each of these
		// leads to an insert.
		if (storedSteps != null) {
			StringBuffer buffer = new StringBuffer();
			buffer.append("UPDATE ").append("t_halfhour").append(" set steps").append("=? , calories=? , distance=? ").append(" where date").append("=? and device_type").append("=?");
			// Bind order matches the placeholders: the three new values, then date and device_type
			// for the WHERE clause.
			Object[] objects = new Object[] { steps, calories, distance, date, deviceType };
			execSQL(buffer.toString(), objects);
		} else {
			StringBuffer buffer = new StringBuffer();
			buffer.append("INSERT INTO t_halfhour(");
			buffer.append("date,");
			buffer.append("steps,");
			buffer.append("calories,");
			buffer.append("distance,");
			buffer.append("device_type").append(") values(?,?,?,?,?)");
			Object[] objects = new Object[] { date, steps, calories, distance, deviceType };
			execSQL(buffer.toString(), objects);
		}
	}

	/**
	 * True when this device has any row dated before date in string order. An error or null cursor
	 * gives false.
	 */
	public final boolean hasDataBefore(String date, int type, String deviceType) {
		Cursor localCursor = null;
		String key = "";
		boolean result = false;
		if (type == 1) {
			key = "steps";
		}else if (type == 2) {
			key = "calories";
		}else if (type == 3) {
			key = "distance";
		}
		try {
			StringBuffer sb = new StringBuffer();
			sb.append("select " + key + " from ").append("t_halfhour");
			sb.append(" where date");
			sb.append("<?");
			sb.append(" ");
			sb.append(" and device_type");
			sb.append("= ?");
			Logger.debug("getValueByDate--->"+sb.toString());
			localCursor = rawQuery(sb.toString(), new String[] { String.valueOf(date), String.valueOf(deviceType) });
			if (localCursor != null) {
				// Any matching row makes the result true, whatever the selected column holds; for
				// types 1 to 3 the answer is the same.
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
