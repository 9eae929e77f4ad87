package com.zennevia.pedometer;

/**
 * Adapter for handle switch
 * <p>
 *	Sets the reminder's enabled flag from the selected switch position
 */
final class ReminderSwitchListener implements ValueListener {
	final private ReminderActivity reminderActivity;

	ReminderSwitchListener(ReminderActivity mainActivity) {
		this.reminderActivity = mainActivity;
	}

	@Override
	public final void onValueChanged(final int selected) {
		reminderActivity.enabledFlag = (selected == 0) ? (byte) 1 : 0;
	}
}
