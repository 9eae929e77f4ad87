package com.zennevia.pedometer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zennevia.pedometer.util.Logger;

/**
 * Broadcast receiver for runningActivity.
 * <p>
 *  Refreshes the view while runningActivity is running,
 *  otherwise hands the broadcast to its stopped handling.
 */
final class RunningStateReceiver extends BroadcastReceiver {
	final private RunningActivity runningActivity;

	RunningStateReceiver(RunningActivity mainActivity) {
		this.runningActivity = mainActivity;
	}

	@Override
	public final void onReceive(final Context context, final Intent intent) {
		// The action is only logged; every broadcast triggers a refresh chosen solely by the
		// running flag.
		final String action = intent.getAction();
		Logger.debug(runningActivity.resumed + "_RunningActivity onReceive-------->" + action);
		if (runningActivity.resumed) {
			runningActivity.refresh();
		} else {
			RunningActivity.requestRefresh(runningActivity);
		}
	}
}
