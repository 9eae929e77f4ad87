/*
 * Passes the date picked in a DatePickerDialog to RunningActivity.selectDate as a Calendar.
 * DatePicker months start at 0 like Calendar.MONTH, so monthOfYear is used as is, and the time of
 * day stays at the current time.
 */
package com.zennevia.pedometer;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;

final class RunningDateSetListener implements DatePickerDialog.OnDateSetListener {
	final private RunningActivity runningActivity;

	RunningDateSetListener(RunningActivity mainActivity) {
		this.runningActivity = mainActivity;
	}

	@Override
	public final void onDateSet(final DatePicker picker, final int year, final int monthOfYear, final int dayOfMonth) {
		final Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, monthOfYear);
		calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
		RunningActivity.selectDate(runningActivity, calendar);
	}
}
