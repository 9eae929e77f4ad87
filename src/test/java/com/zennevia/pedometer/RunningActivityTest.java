/*
 * Robolectric tests of the running tab. Each test calls AppHost.prepare, seeds the database
 * through DayDao or HalfHourDao, then opens tab 0 with Screens.openTab, whose default profile sets
 * a 10000-step target, a 60 cm stride, 75 kg and metric units. The tests drive the screen by
 * clicks, touches and date pickers, and after each one they let the main looper run so that posted
 * work and fades finish. Assertions read the shown TextViews back as strings, and the chart
 * selection through Screens.selection.
 */
package com.zennevia.pedometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.bally.pedometer.R;
import com.zennevia.pedometer.database.DayDao;
import com.zennevia.pedometer.database.HalfHourDao;
import com.zennevia.pedometer.util.DateUtil;
import com.zennevia.pedometer.util.DensityUtil;

import java.util.Calendar;

import org.achartengine.GraphicalView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RunningActivityTest {
	/**
	 * Today moved by offset whole days, keeping the current time of day, so -1 is yesterday and 1
	 * is tomorrow.
	 */
	private static Calendar day(int offset) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, offset);
		return c;
	}

	/**
	 * The day's date as DateUtil.formatDate gives it, the form the tests store rows under.
	 */
	private static String date(int offset) {
		return DateUtil.formatDate(day(offset).getTime());
	}

	private static String text(RunningActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Idles 1000 ms after the click so the screen's posted updates are done before any assertion
	 * reads it.
	 */
	private static void click(RunningActivity a, int id) {
		a.findViewById(id).performClick();
		Screens.idle(1000);
	}

	@Test
	public void ringShowsTodayAgainstGoalAsCountOrPercentPerMetric() {
		AppHost.prepare();
		DayDao days = new DayDao(RuntimeEnvironment.getApplication());
		// One row per metric code, as the assertions read them: 1 is steps, 3 is distance in
		// metres and 2 is calories.
		days.insertDay(date(0), "7500", 1, "W240");
		days.insertDay(date(0), "2500", 3, "W240");
		days.insertDay(date(0), "300", 2, "W240");
		RunningActivity running = (RunningActivity) Screens.openTab(0);
		assertEquals("7500", text(running, R.id.tvCount));
		assertEquals("Of 10000", text(running, R.id.tvCountSetting));
		View ring = running.findViewById(R.id.roundProgressBar);
		// A tap with no movement toggles the count between the raw value and its share of the
		// goal: 7500 of 10000 shows 75%. A second tap goes back to 7500.
		Screens.touch(ring, 100, 100, 0, 0);
		assertEquals("75%", text(running, R.id.tvCount));
		Screens.touch(ring, 100, 100, 0, 0);
		assertEquals("7500", text(running, R.id.tvCount));
		// Swiping down shows the next metric (distance: 2500 m of 60 cm × 10000 steps), up the previous.
		Screens.touch(running.contentView, 100, 300, 0, 100);
		assertEquals("2.5", text(running, R.id.tvCount));
		assertEquals("Of 6 Km", text(running, R.id.tvCountSetting));
		// Swiping up from distance goes back to steps, and a second swipe wraps from steps to
		// calories, so the metrics form a cycle.
		Screens.touch(running.contentView, 100, 300, 0, -100);
		Screens.touch(running.contentView, 100, 300, 0, -100);
		assertEquals("300", text(running, R.id.tvCount));
		assertEquals("Of 474 Kcal", text(running, R.id.tvCountSetting));
	}

	@Test
	public void browsesDaysWithRecordsByButtonsAndDatePicker() {
		AppHost.prepare();
		new DayDao(RuntimeEnvironment.getApplication()).insertDay(date(0), "7500", 1, "W240");
		// Yesterday has only a half-hour record and no day row, yet its count of 1200 is still
		// shown.
		new HalfHourDao(RuntimeEnvironment.getApplication()).saveHalfHour(date(-1) + " 08:10:00", "1200", "50", "900", "W240");
		RunningActivity running = (RunningActivity) Screens.openTab(0);
		String yesterday = DateUtil.formatLabel(day(-1).getTime());
		click(running, R.id.btnPre);
		assertEquals("1200 " + yesterday, text(running, R.id.tvCount) + " " + text(running, R.id.tvDate));
		click(running, R.id.btnPre); // nothing recorded before yesterday
		assertEquals("1200 " + yesterday, text(running, R.id.tvCount) + " " + text(running, R.id.tvDate));
		click(running, R.id.btnNext);
		click(running, R.id.btnNext); // never past today
		assertEquals("7500 Today", text(running, R.id.tvCount) + " " + text(running, R.id.tvDate));
		for (int offset : new int[] { -3, 1, -1 }) { // no record, the future, then a day with one
			click(running, R.id.tvDate);
			DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
			Calendar c = day(offset);
			picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));
			picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			Screens.idle(1000);
			// Picking a day with no record, or a future day, leaves the screen on today. Only
			// yesterday, which has a record, moves it.
			assertEquals(offset == -1 ? yesterday : "Today", text(running, R.id.tvDate));
		}
		// The last pick left the screen on yesterday, so its half-hour steps are shown.
		assertEquals("1200", text(running, R.id.tvCount));
		// Once the picked day has faded in, swipes change the metric again.
		Screens.touch(running.contentView, 100, 300, 0, 100);
		assertEquals("Of 6 Km", text(running, R.id.tvCountSetting));
	}

	@Test
	public void halfHourChartGivesTappedBarsSlotAndValuePerMetric() {
		AppHost.prepare();
		// One half-hour record at 09:40 today. The expected texts below show its fields as 300
		// steps, 12 kcal and 250 m.
		new HalfHourDao(RuntimeEnvironment.getApplication()).saveHalfHour(date(0) + " 09:40:00", "300", "12", "250", "W240");
		RunningActivity running = (RunningActivity) Screens.openTab(0);
		click(running, R.id.ivStaIcon);
		// With no unit stored (the last pass), distance is given in miles.
		String[] expected = { "09:31-10:00 300 steps", "09:31-10:00 0.25 km", "09:31-10:00 12 kcal", "09:31-10:00 0.047 mile" };
		// The fourth pass taps distance again, after the unit setting has been removed.
		int[] buttons = { R.id.ivSteps, R.id.ivDistance, R.id.ivCalories, R.id.ivDistance };
		for (int i = 0; i < 4; i++) {
			if (i == 3) {
				Screens.settings().remove("measure");
			}
			click(running, buttons[i]);
			GraphicalView chart = running.chartView;
			// Slot 09:30-10:00 is bar 20 (x = 21 of 0.5..49.5), inside margins left 10, right 20, bottom 110 dp.
			float x = 10 + (21 - 0.5f) / 49f * (chart.getWidth() - 30);
			// Two pixels above the bottom margin, so the touch lands at the base of the bar.
			Screens.touch(chart, x, chart.getHeight() - DensityUtil.dipToPx(110f) - 2, 0, 0);
			assertEquals(expected[i], Screens.selection(chart));
		}
	}

	@Test
	public void syncButtonHasSettingsConnectThroughTheService() {
		AppHost.prepare();
		RunningActivity running = (RunningActivity) Screens.openTab(0);
		running.findViewById(R.id.round_sync).performClick();
		Screens.idle(100);
		Dialog dialog = ShadowDialog.getLatestDialog(); // the latest shown
		assertTrue(dialog instanceof LoadingDialog);
		assertEquals(running.getString(R.string.connecting),
				((TextView) dialog.findViewById(R.id.tv_msga)).getText().toString());
		// With no band stored the service's connect reports so, and Settings closes the dialog.
		Screens.waitFor(() -> !dialog.isShowing());
		assertEquals(running.getString(R.string.select_a_slave_device), ShadowToast.getTextOfLatestToast());
	}
}
