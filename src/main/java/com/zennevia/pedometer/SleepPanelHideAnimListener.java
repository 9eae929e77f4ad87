/*
 * Swaps SleepActivity from the chart panel back to the round panel around an animation on
 * chartLayout. roundLayout becomes visible as the animation starts, and when it ends chartLayout
 * has its animation cleared and is removed from layout with GONE.
 */
package com.zennevia.pedometer;

import android.view.View;
import android.view.animation.Animation;

final class SleepPanelHideAnimListener implements Animation.AnimationListener {
	final private SleepActivity sleepActivity;

	SleepPanelHideAnimListener(SleepActivity mainActivity) {
		this.sleepActivity = mainActivity;
	}

	@Override
	public final void onAnimationEnd(final Animation animation) {
		sleepActivity.chartLayout.clearAnimation();
		sleepActivity.chartLayout.setVisibility(View.GONE);
	}

	@Override
	public final void onAnimationRepeat(final Animation animation) {
	}

	@Override
	public final void onAnimationStart(final Animation animation) {
		sleepActivity.roundLayout.setVisibility(View.VISIBLE);
	}
}
