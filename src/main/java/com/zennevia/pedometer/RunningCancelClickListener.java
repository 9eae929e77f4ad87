/*
 * Handles the cancel button of a dialog shown by RunningActivity by doing nothing, leaving the
 * activity unchanged.
 */
package com.zennevia.pedometer;

import android.content.DialogInterface;

final class RunningCancelClickListener implements DialogInterface.OnClickListener {
	final private RunningActivity runningActivity;

	RunningCancelClickListener(RunningActivity mainActivity) {
		this.runningActivity = mainActivity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
	}
}
