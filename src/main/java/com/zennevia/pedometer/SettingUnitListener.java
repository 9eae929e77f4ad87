package com.zennevia.pedometer;

final class SettingUnitListener implements ValueListener {
	final private SettingActivity settingActivity;

	SettingUnitListener(SettingActivity mainActivity) {
		this.settingActivity = mainActivity;
	}

	@Override
	public final void onValueChanged(final int unit) {
		// Forwards each new value unchanged to applyUnit on the activity.
		SettingActivity.applyUnit(settingActivity, unit);
	}
}
