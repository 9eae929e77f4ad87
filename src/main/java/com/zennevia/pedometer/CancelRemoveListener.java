package com.zennevia.pedometer;

import android.content.DialogInterface;

/**
 * Dialog button handler that keeps the paired band; it takes no action of its own on click.
 */
final class CancelRemoveListener implements DialogInterface.OnClickListener {
	final DevicesListActivity activity;

	CancelRemoveListener(DevicesListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

	}
}
