/*
 * Starts a BLE connection with argument 0; bleService must already be set, as
 * SettingServiceConnection does on binding.
 */
package com.zennevia.pedometer;

final class SettingAutoSyncRunnable implements Runnable {
	final private SettingActivity settingActivity;

	SettingAutoSyncRunnable(SettingActivity msettingActivity) {
		this.settingActivity = msettingActivity;
	}

	@Override
	public final void run() {
		settingActivity.bleService.connect(0);
	}
}
