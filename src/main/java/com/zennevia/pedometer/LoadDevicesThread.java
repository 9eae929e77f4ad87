package com.zennevia.pedometer;

/**
 * Once the service is bound, rebuilds the device list and starts a scan, on the UI thread as the
 * list and its views need.
 */
final class LoadDevicesThread extends Thread {
	final DevicesServiceConnection connection;

	LoadDevicesThread(DevicesServiceConnection connection) {
		this.connection = connection;
	}

	@Override
	public void run() {
		final DevicesListActivity activity = connection.activity;
		activity.runOnUiThread(() -> {
			activity.devices.clear();
			activity.startScan();
		});
	}
}
