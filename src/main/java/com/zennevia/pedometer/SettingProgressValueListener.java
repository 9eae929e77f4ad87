package com.zennevia.pedometer;

final class SettingProgressValueListener implements ValueListener {
	final private SettingActivity settingActivity;

	SettingProgressValueListener(SettingActivity mainActivity) {
		this.settingActivity = mainActivity;
	}

	@Override
	public final void onValueChanged(final int steps) {
		// Forwards each new value unchanged to applyUnit on the activity.
		SettingActivity.applyUnit(settingActivity, steps);
	}
}
