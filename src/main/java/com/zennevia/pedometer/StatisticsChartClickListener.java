/*
 * Turns a tap on StatisticsActivity's chart into a date label, value and unit for the selected
 * point. The point index plus TabMainActivity.counter is read against an anchor date chosen by
 * viewMode: days back from the week anchor, days of the anchor month, or months of the anchor
 * year. The value is then formatted and given a unit by metricIndex, and everything is left in
 * TabMainActivity's static fields.
 */
package com.zennevia.pedometer;

import android.view.View;

import com.zennevia.pedometer.util.DateUtil;
import com.zennevia.pedometer.util.Logger;

import java.util.Calendar;

import org.achartengine.model.SeriesSelection;

/**
 * Stores the clicked chart point's date, value and unit in TabMainActivity.
 */
final class StatisticsChartClickListener implements View.OnClickListener {
	final private StatisticsActivity statisticsActivity;

	StatisticsChartClickListener(StatisticsActivity mainActivity) {
		this.statisticsActivity = mainActivity;
	}

	@Override
	public final void onClick(View v) {
		final SeriesSelection currentSeriesAndPoint = statisticsActivity.chartView.getCurrentSeriesAndPoint();
		if (currentSeriesAndPoint != null) {
			TabMainActivity.label = null;
			TabMainActivity.selectedValue = null;
			TabMainActivity.selectedUnit = null;
			final int pIndex = TabMainActivity.counter + currentSeriesAndPoint.getPointIndex();
			Logger.debug("pIndex---------------->" + pIndex);
			if (statisticsActivity.viewMode == 2) {
				Calendar c = Calendar.getInstance();
				c.setTime(statisticsActivity.weekAnchorDate);
				// The week ends on the anchor: pIndex 6 is the anchor day itself and pIndex 0 is
				// six days earlier.
				c.add(Calendar.DAY_OF_MONTH, -(6 - pIndex));
				TabMainActivity.label = DateUtil.formatDate(c.getTime());
			} else if (statisticsActivity.viewMode == 3) {
				final Calendar c = Calendar.getInstance();
				c.setTime(statisticsActivity.monthAnchorDate);
				// pIndex 0 is the 1st; since Calendar is lenient by default, an index past the
				// month's length rolls into the following month.
				c.set(Calendar.DAY_OF_MONTH, pIndex + 1);
				TabMainActivity.label = DateUtil.formatDate(c.getTime());
			} else {
				final Calendar c = Calendar.getInstance();
				c.setTime(statisticsActivity.yearAnchorDate);
				// Calendar months are 0-based, so pIndex 0 is January of the anchor year; the 1st
				// keeps a day past the month's end from rolling into the next.
				c.set(Calendar.DAY_OF_MONTH, 1);
				c.set(Calendar.MONTH, pIndex);
				TabMainActivity.label = DateUtil.formatMonth(c.getTime());
			}
			final double value = currentSeriesAndPoint.getValue();
			if (value < 0) {
				TabMainActivity.selectedValue = "0";
			} else {
				TabMainActivity.selectedValue = statisticsActivity.decimalFormat.format(value);
			}
			// metricIndex 0 is steps, 1 is distance and 2 is kcal; any other index leaves
			// selectedUnit null.
			if (statisticsActivity.metricIndex == 0) {
				TabMainActivity.selectedUnit = "steps";
			} else if (statisticsActivity.metricIndex == 1) {
				final String type = statisticsActivity.settings.getValue("measure");
				if (type != null && type.equals("Metric")) {
					TabMainActivity.selectedUnit = "km";
				} else {
					TabMainActivity.selectedUnit = "mile";
				}
				// For distance, formatValue replaces the decimalFormat text, with mode 0 for
				// Metric and mode 1 for anything else, including a missing setting.
				if (value < 0) {
					TabMainActivity.selectedValue = "0";
				} else if (type != null && type.equals("Metric")) {
					TabMainActivity.selectedValue = StatisticsActivity.formatValue(value, 0);
				} else {
					TabMainActivity.selectedValue = StatisticsActivity.formatValue(value, 1);
				}
			} else if (statisticsActivity.metricIndex == 2) {
				TabMainActivity.selectedUnit = "kcal";
			}
			Logger.debug(currentSeriesAndPoint.e() + "<-->" + currentSeriesAndPoint.f() + "Chart element in series index " + currentSeriesAndPoint.getSeriesIndex()
					+ " data point index " + currentSeriesAndPoint.getPointIndex()
					+ " was clicked closest point value X="
					+ currentSeriesAndPoint.getXValue() + ", Y=" + currentSeriesAndPoint.getValue());
		}
	}
}
