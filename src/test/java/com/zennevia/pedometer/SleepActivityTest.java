/*
 * Robolectric test of the sleep tab. It stores five-minute sleep values for the current night and
 * one value for the night before through SleepDao, then opens tab 2. It checks the summary line,
 * the quality points, the switch from ring to chart, and browsing between nights that stops at the
 * recorded ones. Last, it draws a SleepRound made in code.
 */
package com.zennevia.pedometer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bally.pedometer.R;
import com.zennevia.pedometer.database.SleepDao;
import com.zennevia.pedometer.util.DateUtil;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SleepActivityTest {
	/** The night shown first: it runs from noon, so before 12:00 it is yesterday's. */
	private static Calendar night(int offset) {
		Calendar c = Calendar.getInstance();
		// At 09:00 with offset 0 this steps back one day, and at 15:00 it does not, so night(0)
		// always names the night still running.
		c.add(Calendar.DATE, offset - (c.get(Calendar.HOUR_OF_DAY) < 12 ? 1 : 0));
		return c;
	}

	private static String text(SleepActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * The drawable resource that the point's image was created from, read through Robolectric's
	 * shadow.
	 */
	private static int point(SleepActivity a, int id) {
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Date, quality, time asleep, then sleep and wake times joined by a dash.
	 */
	private static String shown(SleepActivity a) {
		return text(a, R.id.tvDate) + " " + text(a, R.id.sleep_sleepquality) + " " + text(a, R.id.sleep_timeasleep) + " "
				+ text(a, R.id.sleep_sleeptime) + "-" + text(a, R.id.sleep_awaketime);
	}

	private static void click(SleepActivity a, int id) {
		a.findViewById(id).performClick();
		Screens.idle(1000);
	}

	@Test
	public void nightShowsRingOrChartQualityRatingTimesAndBrowsesNights() {
		AppHost.prepare();
		SleepDao sleep = new SleepDao(RuntimeEnvironment.getApplication());
		String night = DateUtil.formatDate(night(0).getTime());
		// 22:00-22:55 deep (< 800), 23:00-23:25 light (800-1599), 23:30 awake (>= 3500): 19 five-minute slots.
		for (int slot = 0; slot < 19; slot++) {
			// Twelve slots per hour: slot 13 gives hour 22 + 1 and minute 1 × 5, which is 23:05.
			String time = String.format("%s %02d:%02d:00", night, 22 + slot / 12, slot % 12 * 5);
			sleep.saveSleepValue(time, slot < 12 ? "100" : slot < 18 ? "1000" : "4000", "W240");
		}
		// The previous night holds a single deep slot, so it shows 100 %, 5 min, from 23:00 to
		// 23:05.
		sleep.saveSleepValue(DateUtil.formatDate(night(-1).getTime()) + " 23:00:00", "100", "W240");
		SleepActivity activity = (SleepActivity) Screens.openTab(2);
		String label = DateUtil.formatDisplayDate(night(0));
		// 12 of 19 slots deep: 63 %, three of five points; asleep 95 min, from 22:00 to 23:35.
		assertEquals(label + " 63 % 1h 35min 22:00-23:35", shown(activity));
		assertEquals(R.drawable.sleep_point_full, point(activity, R.id.sleep_point_3));
		assertEquals(R.drawable.sleep_point_empty, point(activity, R.id.sleep_point_4));
		assertEquals(View.VISIBLE, activity.roundLayout.getVisibility());

		click(activity, R.id.sleep_changeIcon);
		assertEquals(View.VISIBLE, activity.chartLayout.getVisibility());
		assertEquals(View.GONE, activity.roundLayout.getVisibility());

		click(activity, R.id.btnPre);
		click(activity, R.id.btnPre); // nothing recorded before that night
		assertEquals(DateUtil.formatDisplayDate(night(-1)) + " 100 % 0h 5min 23:00-23:05", shown(activity));
		click(activity, R.id.btnNext);
		click(activity, R.id.btnNext); // never past the current night
		assertEquals(label + " 63 % 1h 35min 22:00-23:35", shown(activity));

		SleepRound round = new SleepRound(activity); // made in code, it draws as the layout's does
		// There is no assertion, so this only checks that the ring draws these states without
		// throwing.
		round.setSleepStates(new byte[] { 1, 1, 2 });
		round.layout(0, 0, 200, 200);
		round.draw(new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
	}
}
