package com.zennevia.pedometer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import com.zennevia.pedometer.database.HalfHourDao;
import com.zennevia.pedometer.database.HalfHourRecord;
import com.zennevia.pedometer.util.DateUtil;

/**
 * Builds one total per month of a year from half-hour records.
 */
public final class MonthlyTotals {

    /**
     * Sums record values in a time range. A null list or null records count as 0.
     */
    private static double sumValue(HalfHourDao halfHourDao, String beginTime, String endTime, int dataType, String deviceType) {
        double sumValue = 0;
        ArrayList<HalfHourRecord> arrayList = halfHourDao.getHalfHourValues(beginTime, endTime, dataType, deviceType);
        if (arrayList != null) {
            for (HalfHourRecord halfHourRecord : arrayList) {
                if (halfHourRecord != null) {
                    sumValue += DateUtil.parseDouble(halfHourRecord.value);
                }
            }
        }
        return sumValue;
    }

    /**
     * Index i holds month i (0 is January) of yearDate's year.
     */
    public static double[] getMonthlyValues(HalfHourDao halfHourDao, Date yearDate, int dataType, String deviceType) {
        Calendar c = Calendar.getInstance();
        c.setTime(yearDate);
        double[] monthlyValues = new double[12];
        for (int i = 0; i < 12; i++) {
            // Day 1 first, so a long month's last day does not roll into the next month.
            c.set(Calendar.DAY_OF_MONTH, 1);
            c.set(Calendar.MONTH, i);
            String beginTime = DateUtil.toDayStart(c.getTime());
            c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
            String endTime = DateUtil.toDayEnd(c.getTime());
            monthlyValues[i] = sumValue(halfHourDao, beginTime, endTime, dataType, deviceType);
        }
        return monthlyValues;
    }

    public static double[] getMonthlyValuesInFeet(HalfHourDao halfHourDao, Date yearDate, int dataType, String deviceType) {
        double[] monthlyValues = getMonthlyValues(halfHourDao, yearDate, dataType, deviceType);
        for (int i = 0; i < monthlyValues.length; i++) {
            // non-metric unit system: convert meters to feet
            if (monthlyValues[i] > 0 && TabMainActivity.unitSystem != 0) {
                monthlyValues[i] = monthlyValues[i] * 3.280839895013123;
            }
        }
        return monthlyValues;
    }
}
