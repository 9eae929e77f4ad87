/*
 * Handles a dialog's cancel button for StatisticsActivity by doing nothing, so the activity keeps
 * running unchanged.
 */
package com.zennevia.pedometer;

import android.content.DialogInterface;

final class StatisticsCancelClickListener implements DialogInterface.OnClickListener {
	final private StatisticsActivity statisticsActivity;

	StatisticsCancelClickListener(StatisticsActivity mainActivity) {
		this.statisticsActivity = mainActivity;
	}

	@Override
	public final void onClick(final DialogInterface dialog,	final int which) {
	}
}
