package com.zennevia.pedometer;

/**
 * Starts the service's scan; the devices found come back as "DevicesListActivity" broadcasts.
 */
final class ScanThread extends Thread {
	final DevicesListActivity activity;

	ScanThread(DevicesListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.bleService.setScanning(true);
	}
}
