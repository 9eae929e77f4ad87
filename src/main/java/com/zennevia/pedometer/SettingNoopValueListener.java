/*
 * Accepts value changes from a SettingActivity control and ignores every selection.
 */
package com.zennevia.pedometer;

final class SettingNoopValueListener implements ValueListener {
	final private SettingActivity settingActivity;

	SettingNoopValueListener(SettingActivity mainActivity) {
		this.settingActivity = mainActivity;
	}

	@Override
	public final void onValueChanged(final int selected) {
	}
}
