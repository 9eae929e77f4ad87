/*
 * Wraps android.util.Log under the fixed tag "Pedometer" and silently drops null messages. d, log
 * and print are aliases of debug, and exception and error(Class, Exception) both forward to
 * logException.
 */
package com.zennevia.pedometer.util;

import android.util.Log;

public final class Logger {

	public static void debug(String msg) {
		if (msg == null) {
			return;
		}
		Log.d("Pedometer", msg);
	}
	
	public static void error(String msg) {
		if (msg == null) {
			return;
		}
		Log.e("Pedometer", msg);
	}
	
	public static void info(String msg) {
		if (msg == null) {
			return;
		}
		Log.i("Pedometer", msg);
	}
	
	public static void d(String msg) {
		debug(msg);
	}
	
	public static void log(String msg) {
		debug(msg);
	}
	
	public static void print(String msg) {
		debug(msg);
	}
	
	public static void warn(String msg) {
		if (msg == null) {
			return;
		}
		Log.w("Pedometer", msg);
	}
	
	public static void verbose(String msg) {
		if (msg == null) {
			return;
		}
		Log.v("Pedometer", msg);
	}
	
	/**
	 * The tag is "Pedometer" followed directly by the class name. An exception whose message is
	 * null is logged with the same text as a null exception.
	 */
	public static void logException(Class clazz, Exception e) {
		if ((clazz != null) || (e != null)) {
			if (e == null) {
				Log.e("Pedometer" + clazz.getName(), "Exception Object is null!");
			} else {
				String message = e.getMessage();
				if (message == null) {
					Log.e("Pedometer" + clazz.getName(), "Exception Object is null!");
				} else {
					Log.e("Pedometer" + clazz.getName(), message);
					// The stack trace is printed to standard error only when the exception has a
					// message.
					e.printStackTrace();
				}
			}
		}
	}
	
	public static void exception(Class clazz, Exception e) {
		logException(clazz, e);
	}
	
	public static void error(Class clazz, Exception e) {
		logException(clazz, e);
	}
	
}
