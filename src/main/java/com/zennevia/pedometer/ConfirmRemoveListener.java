package com.zennevia.pedometer;

import android.content.DialogInterface;

import com.zennevia.pedometer.database.SettingsStore;

/**
 * Forgets the paired band: its stored address and name are removed, the service stops
 * reconnecting to it, and the list is scanned again.
 */
final class ConfirmRemoveListener implements DialogInterface.OnClickListener {
	final DevicesListActivity activity;

	ConfirmRemoveListener(DevicesListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		SettingsStore settings = new SettingsStore(activity);
		settings.remove("blue_address");
		settings.remove("bleName");
		activity.bleService.clearSavedDevice();
		activity.bluetoothAddress = "";
		activity.bleName = "";
		activity.devices.clear();
		activity.deviceAdapter.notifyDataSetInvalidated();
		activity.startScan();
	}
}
