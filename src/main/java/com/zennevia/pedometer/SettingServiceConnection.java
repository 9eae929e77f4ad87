/*
 * Binds SettingActivity to the local BleService. On connect it stores the service in both the
 * activity and MyApp, routes service messages to the activity's handler, and broadcasts the
 * battery level for SettingBroadcastReceiver to show.
 */
package com.zennevia.pedometer;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.zennevia.pedometer.ble.BleService;
import com.zennevia.pedometer.util.Logger;

/**
 * Connection to the BLE service.
 * <p>
 *	Stores the bound service and broadcasts its current battery level.
 */
final class SettingServiceConnection implements ServiceConnection {
	final private SettingActivity settingActivity;

	SettingServiceConnection(SettingActivity mainActivity) {
		this.settingActivity = mainActivity;
	}

	@Override
	public final void onServiceConnected(final ComponentName name, final IBinder service) {
		Logger.debug("SettingActivity------->onServiceConnected");
		// The cast works only for a binder from the same-process BleService.
		settingActivity.bleService = ((BleService.LocalBinder) service).getService();
		MyApp.getInstance().bleService = settingActivity.bleService;
		settingActivity.bleService.setHandler(settingActivity.handler);
		final int batteryLevel = settingActivity.bleService.getBattery();
		// A level of 0 or below is not broadcast, so the battery view keeps its old text.
		if (batteryLevel > 0) {
			final Intent intent = new Intent("SettingActivity_BATTERY");
			intent.putExtra("ID", batteryLevel);
			settingActivity.bleService.sendBroadcast(intent);
		}
	}

	@Override
	public final void onServiceDisconnected(final ComponentName name) {
		// Only the activity's reference is cleared; MyApp.getInstance().bleService keeps the old
		// service.
		settingActivity.bleService = null;
	}
}
