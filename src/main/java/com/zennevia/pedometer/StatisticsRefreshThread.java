/*
 * Calls StatisticsActivity.adjustForOrientation in run, so once started it executes on this
 * thread, not the caller's.
 */
package com.zennevia.pedometer;

final class StatisticsRefreshThread extends Thread {
	final private StatisticsActivity statisticsActivity;

	StatisticsRefreshThread(StatisticsActivity mainActivity) {
		this.statisticsActivity = mainActivity;
	}

	@Override
	public final void run() {
		statisticsActivity.adjustForOrientation();
	}
}
