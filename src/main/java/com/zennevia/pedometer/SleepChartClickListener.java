/*
 * Turns a tap on SleepActivity's chart into a time label and sleep-state text for the selected
 * point. The point index plus TabMainActivity.counter picks one of 48 half-hour slots counted from
 * noon. The point value 1 to 4 picks a string resource, and the results are left in
 * TabMainActivity's static fields.
 */
package com.zennevia.pedometer;

import android.view.View;

import com.bally.pedometer.R;
import com.zennevia.pedometer.util.DateUtil;
import com.zennevia.pedometer.util.Logger;

import java.util.Calendar;

import org.achartengine.model.SeriesSelection;

/**
 * Stores the clicked chart point's time range and sleep state in TabMainActivity.
 */
final class SleepChartClickListener implements View.OnClickListener {
	final private SleepActivity sleepActivity;

	SleepChartClickListener(SleepActivity mainActivity) {
		this.sleepActivity = mainActivity;
	}

	@Override
	public final void onClick(View v) {
		final SeriesSelection currentSeriesAndPoint = sleepActivity.chartView.getCurrentSeriesAndPoint();
		if (currentSeriesAndPoint != null) {
			TabMainActivity.label = null;
			TabMainActivity.selectedValue = null;
			// selectedUnit is reset to an empty string here rather than to null.
			TabMainActivity.selectedUnit = "";
			int pIndex = TabMainActivity.counter + currentSeriesAndPoint.getPointIndex();
			String startTimeText = null;
			String endTimeText = null;
			Logger.debug("pIndex---------------->" + pIndex);
			Calendar calendar = Calendar.getInstance();
			calendar.set(Calendar.HOUR_OF_DAY, 12);
			calendar.set(Calendar.MINUTE, 1);
			// each point covers a half-hour slot, the first one starting at 12:01
			for (int i = 1; i <= 48; i++) {
				if (pIndex == i) {
					for (int j = 0; j < 2; j++) {
						if (j == 0) {
							startTimeText = DateUtil.formatTime(calendar);
						} else {
							endTimeText = DateUtil.formatTime(calendar);
						}
						// Start plus 29 minutes gives the slot's last minute; for pIndex 25,
						// twenty-four 30-minute steps from 12:01 give the slot 00:01-00:30, after
						// midnight.
						calendar.add(Calendar.MINUTE, 29);
					}
					break;
				} else {
					calendar.add(Calendar.MINUTE, 30);
				}
			}
			// A pIndex outside 1 to 48 leaves both times null, so the label reads "null-null".
			TabMainActivity.label = startTimeText + "-" + endTimeText;
			final double value = currentSeriesAndPoint.getValue();
			// Value 0 returns after the label is set, so selectedValue stays null and nothing is
			// logged.
			if (value == 0.0) {
				return;
			} else if (value == 1.0) {
				// Values 1 to 4 map to deep sleep, light sleep, very light sleep and awake; any
				// other non-zero value leaves selectedValue null but is still logged.
				TabMainActivity.selectedValue = sleepActivity.getResources().getString(R.string.deep_sleep);
			} else if (value == 2.0) {
				TabMainActivity.selectedValue = sleepActivity.getResources().getString(R.string.light_sleep);
			} else if (value == 3.0) {
				TabMainActivity.selectedValue = sleepActivity.getResources().getString(R.string.veryLightSleep_simplified);
			} else if (value == 4.0) {
				TabMainActivity.selectedValue = sleepActivity.getResources().getString(R.string.awake);
			}

			Logger.debug(currentSeriesAndPoint.e() + "<-->" + TabMainActivity.counter + "Chart element in series index " + currentSeriesAndPoint.getSeriesIndex()
					+ " data point index " + currentSeriesAndPoint.getPointIndex()
					+ " was clicked closest point value X="
					+ currentSeriesAndPoint.e() + ", Y=" + currentSeriesAndPoint.getValue());
		}
	}
}
