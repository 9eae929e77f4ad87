package com.zennevia.pedometer;

final class AlarmSettingValueListener implements ValueListener {
	final private AlarmActivity alarmActivity;

	AlarmSettingValueListener(AlarmActivity mainActivity) {
		this.alarmActivity = mainActivity;
	}

	@Override
	public final void onValueChanged(final int time) {
		// Each chosen value is written into slot 2 of the alarm activity.
		AlarmActivity.updateSlot(alarmActivity, 2, time);
	}
}
