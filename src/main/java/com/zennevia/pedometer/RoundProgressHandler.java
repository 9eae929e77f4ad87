package com.zennevia.pedometer;

import android.os.Handler;
import android.os.Message;

/**
 * Advances the animated progress on each timer tick
 * and stops the animation once it passes the maximum.
 */
final class RoundProgressHandler extends Handler {
	final private RoundProgressBar progressBar;

	RoundProgressHandler(RoundProgressBar roundProgressBar) {
		this.progressBar = roundProgressBar;
	}

	@Override
	public final void handleMessage(final Message msg) {
		// Only tick messages (what 256, posted by RoundProgressTask) move the bar, and only while
		// animating.
		if (256 == msg.what && progressBar.animating) {
			progressBar.animPosition = progressBar.animPosition + progressBar.animSpeed;
			progressBar.setSecondProgress((int) progressBar.animPosition);
			// Past the maximum the animation ends, maxValue reverts to defaultMax and the timer
			// task is cancelled so ticks stop.
			if (progressBar.animPosition > progressBar.maxValue) {
				progressBar.animating = false;
				progressBar.maxValue = progressBar.defaultMax;
				if (progressBar.animTask != null) {
					progressBar.animTask.cancel();
					progressBar.animTask = null;
				}
			}
		}
	}
}
