package com.zennevia.pedometer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bally.pedometer.R;
import com.zennevia.pedometer.util.DensityUtil;

/**
 * Broadcast receiver for the reminder result.
 * <p>
 *  Shows a success message on "reminder_set_success"
 *  and dismisses the progress dialog for every received action.
 */
final class ReminderResultReceiver extends BroadcastReceiver {
	final private ReminderActivity reminderActivity;

	private ReminderResultReceiver(ReminderActivity mainActivity) {
		this.reminderActivity = mainActivity;
	}

	/**
	 * The byte argument is ignored; this only delegates to the private constructor.
	 */
	ReminderResultReceiver(ReminderActivity mainActivity, byte unused) {
		this(mainActivity);
	}

	@Override
	public final void onReceive(final Context context, final Intent intent) {
		final String action = intent.getAction();
		if ("reminder_set_success".equals(action)) {
			DensityUtil.showMessage(reminderActivity.getApplicationContext(), R.string.success);
		} else if ("connect_fail_action".equals(action)) {
			;
		}
		// Runs for every action received, so progressDialog must exist before any broadcast
		// arrives.
		reminderActivity.progressDialog.dismiss();
	}
}
