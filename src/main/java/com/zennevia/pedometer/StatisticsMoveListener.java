/*
 * Maps vertical moves to the metric shown by StatisticsActivity: moving up selects the previous
 * metric and moving down selects the next, each logged first.
 */
package com.zennevia.pedometer;

import com.zennevia.pedometer.util.Logger;

final class StatisticsMoveListener implements MoveListener {
	final private StatisticsActivity statisticsActivity;

	StatisticsMoveListener(StatisticsActivity mainActivity) {
		this.statisticsActivity = mainActivity;
	}

	@Override
	public final void moveUp() {
		Logger.debug("setOnClickListener---------->onMoveUp");
		statisticsActivity.previousMetric();
	}

	@Override
	public final void moveDown() {
		Logger.debug("setOnClickListener---------->onMoveDown");
		statisticsActivity.nextMetric();
	}
}
