/*
 * Turns a tap on RunningActivity's chart into the label, value and unit shown for the selected
 * point. The tapped point's index, offset by TabMainActivity.counter, picks one of 48 half-hour
 * slots of the day to build the time label. The point's value is formatted and paired with a unit
 * chosen by the activity's currentIndex. The results are left in TabMainActivity's static fields
 * for other code to read.
 */
package com.zennevia.pedometer;

import android.view.View;

import com.zennevia.pedometer.util.DateUtil;
import com.zennevia.pedometer.util.Logger;

import java.util.Calendar;

import org.achartengine.model.SeriesSelection;

/**
 * Stores the clicked chart point's time range, value and unit in TabMainActivity.
 */
final class RunningChartClickListener implements View.OnClickListener {
	final private RunningActivity runningActivity;

	RunningChartClickListener(RunningActivity mainActivity) {
		this.runningActivity = mainActivity;
	}

	@Override
	public final void onClick(View v) {
		final SeriesSelection currentSeriesAndPoint = runningActivity.chartView.getCurrentSeriesAndPoint();
		if (currentSeriesAndPoint != null) {
			// Clearing the shared fields first keeps values from an earlier tap from surviving if
			// this tap sets only some of them.
			TabMainActivity.label = null;
			TabMainActivity.selectedValue = null;
			TabMainActivity.selectedUnit = null;
			// pIndex is TabMainActivity.counter plus the point index; slots count from 1.
			int pIndex = TabMainActivity.counter + currentSeriesAndPoint.getPointIndex();
			String startTimeText = null;
			String endTimeText = null;
			Logger.debug("pIndex---------------->" + pIndex);
			Calendar calendar = Calendar.getInstance();
			calendar.set(Calendar.HOUR_OF_DAY, 0);
			calendar.set(Calendar.MINUTE, 1);
			// each point covers a half-hour slot, the first one starting at 00:01
			for (int i = 1; i <= 48; i++) {
				if (pIndex == i) {
					for (int j = 0; j < 2; j++) {
						if (j == 0) {
							startTimeText = DateUtil.formatTime(calendar);
						} else {
							endTimeText = DateUtil.formatTime(calendar);
						}
						// Adding 29 minutes makes the end time the last minute of the slot; for
						// pIndex 3 the slot runs 01:01-01:30.
						calendar.add(Calendar.MINUTE, 29);
					}
					break;
				} else {
					calendar.add(Calendar.MINUTE, 30);
				}
			}
			// A pIndex outside 1 to 48 leaves both times null, giving the label "null-null".
			TabMainActivity.label = startTimeText + "-" + endTimeText;
			final double value = currentSeriesAndPoint.getValue();
			if (value < 0) {
				TabMainActivity.selectedValue = "0";
			} else {
				TabMainActivity.selectedValue = runningActivity.decimalFormat.format(value);
			}
			if (runningActivity.currentIndex == 0) {
				TabMainActivity.selectedUnit = "steps";
			} else if (runningActivity.currentIndex == 1) {
				final String type = runningActivity.settings.getValue("measure");
				// Any measure other than "Metric", including a missing one, is treated as miles.
				if (type != null && type.equals("Metric")) {
					TabMainActivity.selectedUnit = "km";
				} else {
					TabMainActivity.selectedUnit = "mile";
				}
				// For distance the value set above is overwritten: it is divided by 1000 for km or
				// by 5280 for miles, so 2640 becomes 0.5 miles before decimalFormat is applied.
				if (value < 0) {
					TabMainActivity.selectedValue = "0";
				} else if (type != null && type.equals("Metric")) {
					TabMainActivity.selectedValue = runningActivity.decimalFormat.format(value / 1000.0);
				} else {
					TabMainActivity.selectedValue = runningActivity.decimalFormat.format(value / 5280.0);
				}
			} else if (runningActivity.currentIndex == 2) {
				TabMainActivity.selectedUnit = "kcal";
			}
			Logger.debug(currentSeriesAndPoint.e() + "<-->" + TabMainActivity.counter + "Chart element in series index " + currentSeriesAndPoint.getSeriesIndex()
					+ " data point index " + currentSeriesAndPoint.getPointIndex()
					+ " was clicked closest point value X="
					+ currentSeriesAndPoint.e() + ", Y=" + currentSeriesAndPoint.getValue());
		}
	}
}
