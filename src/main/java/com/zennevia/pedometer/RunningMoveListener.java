/*
 * Maps vertical moves to paging in RunningActivity: moving up shows the previous page and moving
 * down shows the next, each logged first.
 */
package com.zennevia.pedometer;

import com.zennevia.pedometer.util.Logger;

final class RunningMoveListener implements MoveListener {
	final private RunningActivity runningActivity;

	RunningMoveListener(RunningActivity mainActivity) {
		this.runningActivity = mainActivity;
	}

	@Override
	public final void moveUp() {
		Logger.debug("onMoveUp------------->");
		runningActivity.prevPage();
	}

	@Override
	public final void moveDown() {
		Logger.debug("onMoveDown------------->");
		runningActivity.nextPage();
	}
}
