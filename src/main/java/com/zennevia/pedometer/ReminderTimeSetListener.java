/*
 * Writes the time chosen in a TimePickerDialog back into ReminderActivity. The activity's
 * timeTarget decides which pair is updated: 0 sets the start hour and minute, and any other value
 * sets the end pair. The matching view is then refreshed through formatTime.
 */
package com.zennevia.pedometer;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

final class ReminderTimeSetListener implements TimePickerDialog.OnTimeSetListener {
	final private ReminderActivity reminderActivity;

	ReminderTimeSetListener(ReminderActivity mainActivity) {
		this.reminderActivity = mainActivity;
	}

	@Override
	public final void onTimeSet(final TimePicker picker, final int hourOfDay, final int minute) {
		if (reminderActivity.timeTarget == 0) {
			reminderActivity.startHour = hourOfDay;
			reminderActivity.startMinute = minute;
			reminderActivity.startTimeView.setText(ReminderActivity.formatTime(reminderActivity.startHour, reminderActivity.startMinute));
		} else {
			reminderActivity.endHour = hourOfDay;
			reminderActivity.endMinute = minute;
			reminderActivity.endTimeView.setText(ReminderActivity.formatTime(reminderActivity.endHour, reminderActivity.endMinute));
		}
	}
}
