/*
 * Finishes StatisticsActivity when a dialog button wired to this listener is clicked, whichever
 * button index is passed.
 */
package com.zennevia.pedometer;

import android.content.DialogInterface;

final class StatisticsExitClickListener implements DialogInterface.OnClickListener {
	final private StatisticsActivity statisticsActivity;

	StatisticsExitClickListener(StatisticsActivity mainActivity) {
		this.statisticsActivity = mainActivity;
	}

	@Override
	public final void onClick(final DialogInterface dialog,	final int which) {
		statisticsActivity.finish();
	}
}
