/*
 * Stores the picked dialog item as ReminderActivity's selected option, shows its text and closes
 * the dialog.
 */
package com.zennevia.pedometer;

import android.content.DialogInterface;

final class ReminderOptionClickListener implements DialogInterface.OnClickListener {
	final private ReminderActivity reminderActivity;

	ReminderOptionClickListener(ReminderActivity mainActivity) {
		this.reminderActivity = mainActivity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		reminderActivity.selectedOption = which;
		// which is used as an index into reminderOptions, so the dialog's items must follow that
		// array's order.
		reminderActivity.optionView.setText(ReminderActivity.reminderOptions[reminderActivity.selectedOption]);
		dialog.dismiss();
		return;
	}
}
