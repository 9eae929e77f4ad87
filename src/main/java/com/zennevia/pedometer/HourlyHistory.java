/*
 * Builds a 49-entry series for one day of half-hour records. Index 0 stays 0, and indexes 1 to 48
 * hold the day's half-hour slots in order. Each slot is the sum of the records the DAO returns for
 * a range made from the date string and a two-digit hour. The feet variant walks the same slots
 * but converts each one to feet when the global unit setting is not metric.
 */
package com.zennevia.pedometer;

import java.util.ArrayList;

import com.zennevia.pedometer.database.HalfHourDao;
import com.zennevia.pedometer.database.HalfHourRecord;
import com.zennevia.pedometer.util.DateUtil;
import com.zennevia.pedometer.util.Logger;

public final class HourlyHistory {
    
    
    /**
     * Adds up the parsed values of the records in range, skipping null entries and counting a null
     * list as 0, then logs the range and the sum.
     */
    private static double sumValue(HalfHourDao halfHourDao, String beginTime, String endTime, int dataType, String deviceType) {
        double sumValue = 0;
            ArrayList<HalfHourRecord> arrayList = halfHourDao.getHalfHourValues(beginTime, endTime, dataType, deviceType);
            if (arrayList != null) {
                int len = arrayList.size();
                HalfHourRecord halfHourRecord = null;
                for (int i = 0; i < len; i++) {
                    halfHourRecord = arrayList.get(i);
                    if (halfHourRecord != null) {
                        sumValue += DateUtil.parseDouble(halfHourRecord.value);
                    }
                }
            }
        Logger.d(beginTime + "<----getValue(" + sumValue + ")--->" + endTime);
        return sumValue;
    }

    /**
     * Each bound is the date, one space and a time; e.g. for hour 9 the slots run from date + "
     * 09:00:00" to " 09:29:59" and from " 09:30:00" to " 09:59:59".
     */
    public static double[] getHourlyValues(HalfHourDao halfHourDao, String date, int dataType, String deviceType) {
        double[] hourlyValues = new double[49];
        // Index 0 is never filled from data, so the first half hour after midnight lands at index
        // 1.
        hourlyValues[0] = 0;
        Logger.print("------------------>开始查看历史数据--------------");
        // tempIndex advances twice per hour, so hour h fills indexes 2h + 1 and 2h + 2 and the
        // loop ends at 48 after hour 23.
        int tempIndex = 1;
        for (int i = 0; i < 24; i++) {
            // Hours below 10 get their leading zero written by hand so that every time has two
            // hour digits, e.g. "07:30:00".
            if (i < 10) {
                hourlyValues[tempIndex] = sumValue(halfHourDao, date + " 0" + i + ":00:00", date + " 0" + i + ":29:59", dataType, deviceType);
                tempIndex++;
                hourlyValues[tempIndex] = sumValue(halfHourDao, date + " 0" + i + ":30:00", date + " 0" + i + ":59:59", dataType, deviceType);
                tempIndex++;
            } else {
                hourlyValues[tempIndex] = sumValue(halfHourDao, date + " " + i + ":00:00", date + " " + i + ":29:59", dataType, deviceType);
                tempIndex++;
                hourlyValues[tempIndex] = sumValue(halfHourDao, date + " " + i + ":30:00", date + " " + i + ":59:59", dataType, deviceType);
                tempIndex++;
            }
        }
        Logger.print("------------------>结束查看历史数据--------------");
        return hourlyValues;
    }

    /**
     * Sums the same way as sumValue, without the log line, then multiplies a positive sum by
     * 3.280839895013123 when TabMainActivity.unitSystem is not 0.
     */
    private static double sumValueInFeet(HalfHourDao halfHourDao, String beginTime, String endTime, int dataType, String deviceType) {
        double sumValue = 0;
            ArrayList<HalfHourRecord> arrayList = halfHourDao.getHalfHourValues(beginTime, endTime, dataType, deviceType);
            if (arrayList != null) {
                int len = arrayList.size();
                HalfHourRecord halfHourRecord = null;
                for (int i = 0; i < len; i++) {
                    halfHourRecord = arrayList.get(i);
                    if (halfHourRecord != null) {
                        sumValue += DateUtil.parseDouble(halfHourRecord.value);
                    }
                }
            }
            // non-metric unit system: convert meters to feet
            if (sumValue > 0 && TabMainActivity.unitSystem != 0) {
                // E.g. 500 meters becomes about 1640.42 feet.
                sumValue = sumValue * 3.280839895013123;
            }
        return sumValue;
    }

    /**
     * Mirrors getHourlyValues slot for slot, so the two arrays line up index by index.
     */
    public static double[] getHourlyValuesInFeet(HalfHourDao halfHourDao, String date, int dataType, String deviceType) {
        double[] hourlyValues = new double[49];
        hourlyValues[0] = 0;
        int tempIndex = 1;
        for (int i = 0; i < 24; i++) {
            if (i < 10) {
                hourlyValues[tempIndex] = sumValueInFeet(halfHourDao, date + " 0" + i + ":00:00", date + " 0" + i + ":29:59", dataType, deviceType);
                tempIndex++;
                hourlyValues[tempIndex] = sumValueInFeet(halfHourDao, date + " 0" + i + ":30:00", date + " 0" + i + ":59:59", dataType, deviceType);
                tempIndex++;
            } else {
                hourlyValues[tempIndex] = sumValueInFeet(halfHourDao, date + " " + i + ":00:00", date + " " + i + ":29:59", dataType, deviceType);
                tempIndex++;
                hourlyValues[tempIndex] = sumValueInFeet(halfHourDao, date + " " + i + ":30:00", date + " " + i + ":59:59", dataType, deviceType);
                tempIndex++;
            }
        }
        return hourlyValues;
    }
}
