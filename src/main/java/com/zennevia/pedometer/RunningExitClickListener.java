package com.zennevia.pedometer;

import android.content.DialogInterface;

/**
 * Adapter for exit button
 * <p>
 *	Finishes runningActivity when the dialog button is clicked
 */
final class RunningExitClickListener implements DialogInterface.OnClickListener {
	final private RunningActivity runningActivity;

	RunningExitClickListener(RunningActivity mainActivity) {
		this.runningActivity = mainActivity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		// Finishes the activity whichever dialog button was pressed, since which is ignored.
		runningActivity.finish();
	}
}
