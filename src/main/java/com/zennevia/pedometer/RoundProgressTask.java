package com.zennevia.pedometer;

import java.util.TimerTask;

/**
 * Timer task that posts animation ticks to the progress bar's handler
 */
final class RoundProgressTask extends TimerTask
	{
		RoundProgressBar	progressBar;
		
		@Override
		public final void run() {
			progressBar.handler.obtainMessage(256).sendToTarget();
		}
	}
