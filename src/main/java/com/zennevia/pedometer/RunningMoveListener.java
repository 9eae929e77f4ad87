package com.zennevia.pedometer;

import com.zennevia.pedometer.util.LogUtil;

/**
 * Each move is logged, then forwarded to the matching scroll on the running activity.
 */
final class RunningMoveListener implements MoveListener {
	final private RunningActivity runningActivity;

	RunningMoveListener(RunningActivity mainActivity) {
		this.runningActivity = mainActivity;
	}

	@Override
	public final void moveUp() {
		LogUtil.debug("onMoveUp------------->");
		runningActivity.scrollUp();
	}

	@Override
	public final void moveDown() {
		LogUtil.debug("onMoveDown------------->");
		runningActivity.scrollDown();
	}
}
