package com.zennevia.pedometer;

import android.os.Handler;
import android.os.Message;

/**
 * Shows the text of each received message in the running view.
 */

final class RunningMessageHandler extends Handler {
	final private RunningActivity runningActivity;

	RunningMessageHandler(RunningActivity mainActivity) {
		this.runningActivity = mainActivity;
	}

	@Override
	public final void handleMessage(final Message msg) {
		super.handleMessage(msg);
		// Senders must attach a non-null obj; its toString text replaces the message view.
		if (msg != null) {
			runningActivity.messageView.setText(msg.obj.toString());
		}
	}
}
