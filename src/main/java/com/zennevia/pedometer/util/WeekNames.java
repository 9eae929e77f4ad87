package com.zennevia.pedometer.util;

/**
 * Localised day names, Sunday first, shared through one instance.
 */
public final class WeekNames {
	private static WeekNames instance = null;
	public String[] names;

	public static synchronized WeekNames getInstance() {
		if (instance == null) {
			instance = new WeekNames();
		}
		return instance;
	}
}
