package com.zennevia.pedometer.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Date text and number parsing. Stored dates are "yyyy-MM-dd" and "yyyy-MM-dd HH:mm:ss", so
 * they sort and compare as text.
 */
public final class DateUtil {

	private static String format(String pattern, Date date) {
		return new SimpleDateFormat(pattern, Locale.ENGLISH).format(date);
	}

	public static String formatDate(Date date) {
		return format("yyyy-MM-dd", date);
	}

	public static String formatDateTime(Date date) {
		return format("yyyy-MM-dd HH:mm:ss", date);
	}

	public static String formatTimestamp(Date date) {
		return formatDateTime(date);
	}

	public static String toDayStart(Date date) {
		return formatDate(date) + " 00:00:00";
	}

	public static String formatDayStart(Date date) {
		return toDayStart(date);
	}

	public static String toDayEnd(Date date) {
		return formatDate(date) + " 23:59:59";
	}

	public static String formatDayEnd(Date date) {
		return toDayEnd(date);
	}

	/**
	 * Parses "yyyy-MM-dd HH:mm:ss"; null when the text does not match.
	 */
	public static GregorianCalendar parseDateTime(String text) {
		try {
			GregorianCalendar calendar = new GregorianCalendar();
			calendar.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(text));
			return calendar;
		} catch (ParseException e) {
			Logger.exception(DateUtil.class, e);
			return null;
		}
	}

	public static String formatDisplayDate(Date date) {
		return format("yyyy/MM/dd", date);
	}

	public static String formatDisplayDate(Calendar calendar) {
		return formatDisplayDate(calendar.getTime());
	}

	public static String formatLabel(Date date) {
		return formatDisplayDate(date);
	}

	/**
	 * The seven days ending at date, e.g. "2024/05/08 - 2024/05/14".
	 */
	public static String formatWeek(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.DAY_OF_MONTH, -6);
		return formatDisplayDate(calendar.getTime()) + " - " + formatDisplayDate(date);
	}

	public static String formatMonth(Date date) {
		return format("yyyy/MM", date);
	}

	public static String formatYear(Date date) {
		return format("yyyy", date);
	}

	public static String formatTime(Calendar calendar) {
		return format("HH:mm", calendar.getTime());
	}

	/**
	 * Clock time of a count of minutes after 12:00, e.g. 90 gives "13:30" and 720 gives "00:00".
	 */
	public static String formatTime(int minutes) {
		int time = (720 + minutes) % 1440;
		return String.format(Locale.ENGLISH, "%02d:%02d", time / 60, time % 60);
	}

	/**
	 * A count of minutes as hours and minutes, e.g. 445 gives "7h 25min".
	 */
	public static String formatDuration(int minutes) {
		return (minutes / 60) + "h " + (minutes % 60) + "min";
	}

	public static boolean isEmpty(String text) {
		return (text == null) || (text.length() == 0);
	}

	/**
	 * def for null, empty or text that is not a whole number.
	 */
	public static int parseInt(String text, int def) {
		try {
			return Integer.parseInt(text);
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public static int parseInt(String text) {
		return parseInt(text, 0);
	}

	public static int toInt(String text) {
		return parseInt(text);
	}

	/**
	 * 0 for null, empty or text that is not a number.
	 */
	public static double parseDouble(String text) {
		try {
			return Double.parseDouble(text);
		} catch (Exception e) {
			return 0;
		}
	}

	public static double toDouble(String text) {
		return parseDouble(text);
	}

	public static int round(double value) {
		return (int) Math.round(value);
	}
}
