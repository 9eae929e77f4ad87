package com.zennevia.pedometer;

import android.view.View;

/**
 * Ends the scan window: stops the scan once the service is bound and hides the progress bar.
 */
final class ScanTimeoutTask implements Runnable {
	final DevicesListActivity activity;

	ScanTimeoutTask(DevicesListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.bleService != null) {
			activity.bleService.setScanning(false);
		}
		activity.progressBar.setVisibility(View.GONE);
	}
}
