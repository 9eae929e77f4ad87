/*
 * Reads totals and existence checks from the half-hour record DAO for the given time strings, data
 * type and device type.
 */
package com.zennevia.pedometer;

import java.util.ArrayList;

import com.zennevia.pedometer.database.HalfHourDao;
import com.zennevia.pedometer.database.HalfHourRecord;
import com.zennevia.pedometer.util.DateUtil;
import com.zennevia.pedometer.util.Logger;

public final class ValueQuery {
    
    
    /**
     * Sums the parsed values of all records between the two time strings, skipping null entries; a
     * null or empty list gives 0.
     */
    public static double getValue(HalfHourDao halfHourDao, String beginTime, String endTime, int dataType, String deviceType) {
        Logger.d(beginTime + "<----getValue--->" + endTime);
        double value = 0;
        ArrayList<HalfHourRecord> arrayList = halfHourDao.getHalfHourValues(beginTime, endTime, dataType, deviceType);
        if (arrayList != null) {
            int len = arrayList.size();
            HalfHourRecord halfHourRecord = null;
            for (int i = 0; i < len; i++) {
                halfHourRecord = arrayList.get(i);
                if (halfHourRecord != null) {
                    value += DateUtil.parseDouble(halfHourRecord.value);
                }
            }
        }
        return value;
    }
    
    
    public static boolean hasRecord(HalfHourDao halfHourDao, String date, int dataType, String deviceType) {
        // Asks whether there is data before the start of the given day, formed by appending "
        // 00:00:00" to date; hasDataBefore decides what counts as before.
        return halfHourDao.hasDataBefore(date + " 00:00:00", dataType, deviceType);
    }
}
