/*
 * Stores and reads whole-day readings in t_day, keyed by date text, an integer type and a device
 * type. insertDay always adds a new row, so repeated calls for one key leave several rows.
 * getValueByDate returns the value column of the first matching row. It returns null when nothing
 * matches or the query fails.
 */
package com.zennevia.pedometer.database;

import android.content.Context;
import android.database.Cursor;

import com.zennevia.pedometer.util.Logger;

public final class DayDao extends BaseDao {

	public DayDao(Context paramContext) {
		super(paramContext);
	}

	public final void insertDay(String date, String value, int type, String deviceType) {
		StringBuffer sb = new StringBuffer();
		sb.append("INSERT INTO t_day(");
		sb.append("date,");
		sb.append("value,");
		sb.append("device_type,");
		sb.append("type) values(?,?,?,?)");
		// Bind order must follow the column list: date, value, device_type, type.
		Object[] objects = new Object[] { date, value, deviceType, type };
		execSQL(sb.toString(), objects);
	}

	public final String getValueByDate(String date, int type,String deviceType)
    {
        String value = null;
        Cursor localCursor = null;
        try
        {
            StringBuffer localStringBuffer = new StringBuffer();
            localStringBuffer.append("select * from t_day");
            localStringBuffer.append(" where date");
            localStringBuffer.append("=?");
            localStringBuffer.append(" and type");
            localStringBuffer.append("=?");
            localStringBuffer.append(" and device_type");
            localStringBuffer.append("=?");
            Logger.debug("getValueByDate--->"+localStringBuffer.toString());
            // String.valueOf turns a null date or deviceType into the text "null". A null cursor
            // leaves value null.
            localCursor = rawQuery(localStringBuffer.toString(), new String[] { String.valueOf(date), String.valueOf(type), String.valueOf(deviceType) });
            if (localCursor != null)
                if (localCursor.moveToNext())
                {
                    value = localCursor.getString(localCursor.getColumnIndex("value"));
                    // Returning inside try still runs finally, so the cursor is closed on this
                    // path too.
                    return value;
                }
        }
        catch (Exception ex)
        {
            Logger.exception(getClass(), ex);
        }
        finally
        {
            if (localCursor != null) {
                try {
                    localCursor.close();
                } catch ( Exception e) {
                }
            }
        }
        return value;
    }

}
