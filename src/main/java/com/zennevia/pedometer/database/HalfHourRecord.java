package com.zennevia.pedometer.database;

/**
 * One t_halfhour row as HalfHourDao.getHalfHourValues returns it: the slot date and the value of
 * the metric that was asked for.
 */
public final class HalfHourRecord {
	public String date;
	public String value;
}
