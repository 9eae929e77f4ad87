/*
 * Mirror of the hide listener: as the animation on roundLayout starts, chartLayout becomes
 * visible. When it ends, roundLayout has its animation cleared and is set to GONE, leaving only
 * the chart.
 */
package com.zennevia.pedometer;

import android.view.View;
import android.view.animation.Animation;

final class SleepPanelShowAnimListener implements Animation.AnimationListener {
	final private SleepActivity sleepActivity;

	SleepPanelShowAnimListener(SleepActivity mainActivity) {
		this.sleepActivity = mainActivity;
	}

	@Override
	public final void onAnimationEnd(final Animation animation) {
		sleepActivity.roundLayout.clearAnimation();
		sleepActivity.roundLayout.setVisibility(View.GONE);
	}

	@Override
	public final void onAnimationRepeat(final Animation animation) {
	}

	@Override
	public final void onAnimationStart(final Animation animation) {
		sleepActivity.chartLayout.setVisibility(View.VISIBLE);
	}
}
