package com.zennevia.pedometer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zennevia.pedometer.util.Logger;

/**
 * Broadcast receiver for sleepActivity.
 * <p>
 *  Refreshes the view while sleepActivity is resumed,
 *  otherwise hands the broadcast to its not-resumed handling.
 */
final class SleepStateReceiver extends BroadcastReceiver {
	final private SleepActivity sleepActivity;

	SleepStateReceiver(SleepActivity mainActivity) {
		this.sleepActivity = mainActivity;
	}

	@Override
	public final void onReceive(final Context context, final Intent intent) {
		// The action is only logged; each broadcast refreshes at once if resumed, otherwise defers
		// to the next resume.
		final String action = intent.getAction();
		Logger.debug(sleepActivity.resumed + "_RunningActivity onReceive-------->" + action);
		if (sleepActivity.resumed) {
			sleepActivity.refresh();
		} else {
			sleepActivity.needsRefresh = true;
		}
	}
}
