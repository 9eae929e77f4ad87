/*
 * Forwards slot 2's switch changes through updateSlot, which fills index 1 of the activity's
 * switch array.
 */
package com.zennevia.pedometer;

final class AlarmSlotTwoListener implements ValueListener {
	final private AlarmActivity alarmActivity;

	AlarmSlotTwoListener(AlarmActivity mainActivity) {
		this.alarmActivity = mainActivity;
	}

	@Override
	public final void onValueChanged(final int state) {
		AlarmActivity.updateSlot(alarmActivity, 2, state);
	}
}
