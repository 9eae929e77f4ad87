package com.zennevia.pedometer;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

/**
 * Adapter for handle OnDateSetListener
 * <p>
 * Passes the picked date to the activity with a 1-based month.
 */

final class SettingDateSetListener implements DatePickerDialog.OnDateSetListener {
	final private SettingActivity settingActivity;

	SettingDateSetListener(SettingActivity mainActivity) {
		this.settingActivity = mainActivity;
	}

	@Override
	public final void onDateSet(final DatePicker picker, final int year,
			final int monthOfYear, final int dayOfMonth) {
		// The picker's month is 0-based and setBirthday takes it 1-based, so March arrives as 2
		// and is passed as 3.
		settingActivity.setBirthday(year, monthOfYear + 1, dayOfMonth);
	}
}
