/*
 * Robolectric tests of the statistics tab. open() stores two half-hour records, 500 steps today
 * and 1000 steps seven days earlier, then opens tab 1. The tests check week, month and year
 * totals, browsing that stops at recorded or current periods, tapped bars, switching metrics by
 * swipe, and the exit prompt.
 */
package com.zennevia.pedometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.bally.pedometer.R;
import com.zennevia.pedometer.database.HalfHourDao;
import com.zennevia.pedometer.util.DateUtil;
import com.zennevia.pedometer.util.DensityUtil;

import java.util.Calendar;

import org.achartengine.GraphicalView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StatisticsActivityTest {
	private static Calendar day(int offset) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, offset);
		return c;
	}

	/**
	 * Title (total and unit) and period label, joined by " | ".
	 */
	private static String shown(StatisticsActivity a) {
		return ((TextView) a.findViewById(R.id.tvTitle)).getText() + " | " + ((TextView) a.findViewById(R.id.tvDate)).getText();
	}

	private static void click(StatisticsActivity a, int id) {
		a.findViewById(id).performClick();
		Screens.idle(1000);
	}

	private static StatisticsActivity open() {
		AppHost.prepare();
		HalfHourDao halfHours = new HalfHourDao(RuntimeEnvironment.getApplication());
		halfHours.saveHalfHour(DateUtil.formatDate(day(0).getTime()) + " 10:10:00", "500", "20", "400", "W240");
		// Seven days back always falls in the previous Sunday-first week.
		halfHours.saveHalfHour(DateUtil.formatDate(day(-7).getTime()) + " 10:10:00", "1000", "40", "800", "W240");
		return (StatisticsActivity) Screens.openTab(1);
	}

	@Test
	public void weekMonthAndYearChartsTotalTheirPeriodsAndWeeksBrowse() {
		StatisticsActivity stats = open();
		// DAY_OF_WEEK runs from Sunday 1 to Saturday 7, so 7 minus today's value reaches this
		// week's Saturday. On a Wednesday (4) that adds 3 days. The week label is formatted from
		// that Saturday.
		Calendar saturday = day(7 - day(0).get(Calendar.DAY_OF_WEEK));
		String week = DateUtil.formatWeek(saturday.getTime());
		saturday.add(Calendar.DATE, -7);
		String lastWeek = DateUtil.formatWeek(saturday.getTime());
		assertEquals("500 steps | " + week, shown(stats));
		click(stats, R.id.btnPre);
		click(stats, R.id.btnPre); // nothing recorded before last week
		assertEquals("1000 steps | " + lastWeek, shown(stats));
		click(stats, R.id.btnNext);
		click(stats, R.id.btnNext); // never into the future
		assertEquals("500 steps | " + week, shown(stats));
		Calendar now = day(0), before = day(-7);
		click(stats, R.id.ivMonth);
		// The month total includes the 1000 from a week back only when both dates share a month:
		// 1500 if they do, 500 if not. The year total is worked out the same way.
		int month = now.get(Calendar.MONTH) == before.get(Calendar.MONTH) ? 1500 : 500;
		assertEquals(month + " steps | " + DateUtil.formatMonth(now.getTime()), shown(stats));
		click(stats, R.id.ivYear);
		int year = now.get(Calendar.YEAR) == before.get(Calendar.YEAR) ? 1500 : 500;
		assertEquals(year + " steps | " + DateUtil.formatYear(now.getTime()), shown(stats));
	}

	@Test
	public void tappedBarGivesDayAndValueSwipeSwitchesMetricAndExitAsks() {
		StatisticsActivity stats = open();
		GraphicalView chart = stats.chartView;
		// Today's bar is its weekday (Sunday first) of 0.5..7.5, inside margins left 10, right 50, bottom 110 dp.
		int k = day(0).get(Calendar.DAY_OF_WEEK) - 1;
		// The plot spans width minus 60 px of margins. On a Tuesday, k is 2, so on a 480 px chart
		// x = 10 + 2.5 / 7 × 420 = 160.
		float x = 10 + (k + 0.5f) / 7f * (chart.getWidth() - 60);
		float bottom = chart.getHeight() - DensityUtil.dipToPx(110f) - 2;
		Screens.touch(chart, x, bottom, 0, 0);
		assertEquals(DateUtil.formatDate(day(0).getTime()) + " 500 steps", Screens.selection(chart));
		// A touch in the corner, outside the plot, clears the selection.
		Screens.touch(chart, 2, 2, 0, 0); // off the bars
		assertEquals("none", Screens.selection(chart));
		// Swiping down moves from steps to distance (400 m shown as 0.4 km) and then to calories.
		// Swiping up goes back one step.
		Screens.touch(chart, 100, 100, 0, 100);
		assertTrue(shown(stats).startsWith("0.4 km"));
		Screens.touch(stats.chartView, 100, 100, 0, 100);
		assertTrue(shown(stats).startsWith("20 kcal"));
		Screens.touch(stats.chartView, 100, 100, 0, -100);
		assertTrue(shown(stats).startsWith("0.4 km"));
		// A year back (anchored on its 31 December) June's bar is labelled June.
		Calendar june = day(0);
		june.set(june.get(Calendar.YEAR) - 1, Calendar.JUNE, 15);
		new HalfHourDao(stats).saveHalfHour(DateUtil.formatDate(june.getTime()) + " 10:10:00", "700", "30", "600", "W240");
		click(stats, R.id.ivYear);
		click(stats, R.id.btnPre);
		// June is month index 5, so its bar centre sits 5.5 twelfths of the way across the plot.
		Screens.touch(stats.chartView, 10 + 5.5f / 12 * (stats.chartView.getWidth() - 60), bottom, 0, 0);
		assertEquals(DateUtil.formatMonth(june.getTime()), TabMainActivity.label);
		click(stats, R.id.ivExit);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Are you sure to exit?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.idle(100);
		assertTrue(stats.isFinishing());
	}
}
