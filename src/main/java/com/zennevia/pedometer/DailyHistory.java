/*
 * Builds per-day totals for one calendar month from half-hour records. For each day it gets start
 * and end strings from DateUtil, asks the DAO for the records in that range and adds up their
 * parsed values. The feet variant then multiplies each day's total by the meters-to-feet factor
 * when the global unit setting is not metric.
 */
package com.zennevia.pedometer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import com.zennevia.pedometer.database.HalfHourDao;
import com.zennevia.pedometer.database.HalfHourRecord;
import com.zennevia.pedometer.util.DateUtil;
import com.zennevia.pedometer.util.Logger;

public final class DailyHistory {
    
    
    /**
     * Returns 0 when the DAO gives back null or an empty list; null entries are skipped, and each
     * value is parsed with DateUtil.parseDouble.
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
        return sumValue;
    }

    
    public static double[] getDailyValues(HalfHourDao halfHourDao, Date monthDate, int dataType, String deviceType) {
        Calendar c = Calendar.getInstance();
        c.setTime(monthDate);
        // The array length follows the month of monthDate, e.g. 29 for February of a leap year,
        // and index i holds day i + 1.
        int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        Logger.d("getActualMaximum------------->" + days);
        double[] dailyValues = new double[days];
        for (int i = 0; i < days; i++) {
            // Setting DAY_OF_MONTH on the same Calendar keeps the month and year of monthDate, so
            // the loop walks only that month.
            c.set(Calendar.DAY_OF_MONTH, i + 1);
            Date curDate = c.getTime();
            String beginTime = DateUtil.toDayStart(curDate);
            String endTime = DateUtil.toDayEnd(curDate);
            dailyValues[i] = sumValue(halfHourDao, beginTime, endTime, dataType, deviceType);
        }
        return dailyValues;
    }
    
    public static double[] getDailyValuesInFeet(HalfHourDao halfHourDao, Date monthDate, int dataType, String deviceType) {
        double sumValue = 0;
        Calendar c = Calendar.getInstance();
        c.setTime(monthDate);
        int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        double[] dailyValues = new double[days];
        for (int i = 0; i < days; i++) {
            c.set(Calendar.DAY_OF_MONTH, i + 1);
            Date curDate = c.getTime();
            String beginTime = DateUtil.toDayStart(curDate);
            String endTime = DateUtil.toDayEnd(curDate);

                // Reset for each day so that each entry holds only that day's sum, not a running
                // total.
                sumValue = 0;
                ArrayList<HalfHourRecord> arrayList = halfHourDao.getHalfHourValues(beginTime, endTime, dataType, deviceType);
                if (arrayList != null) {
                    int len = arrayList.size();
                    HalfHourRecord halfHourRecord = null;
                    for (int j = 0; j < len; j++) {
                        halfHourRecord = arrayList.get(j);
                        if (halfHourRecord != null) {
                            sumValue += DateUtil.parseDouble(halfHourRecord.value);
                        }
                    }
                }
                // non-metric unit system: convert meters to feet
                if (sumValue > 0 && TabMainActivity.unitSystem != 0) {
                    // E.g. 1000 meters becomes about 3280.84 feet; a zero or negative total is
                    // left unconverted.
                    sumValue = sumValue * 3.280839895013123;
                }

            dailyValues[i] = sumValue;
        }
        return dailyValues;
    }
}
