package com.zennevia.pedometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.bally.pedometer.R;
import com.zennevia.pedometer.database.HalfHourDao;
import com.zennevia.pedometer.database.SleepDao;
import com.zennevia.pedometer.util.DateUtil;
import com.zennevia.pedometer.util.DensityUtil;

import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The Running and Sleep bar charts as the screens build them (margins left 10, right 20, bottom 110 dp). */
@RunWith(RobolectricTestRunner.class)
public class ChartTest {
	/** The middle of bar k (at x = k + 1 of 0.5..49.5) and a point just above the plot's bottom. */
	private static float[] bar(View chart, int k) {
		return new float[] { 10 + (k + 0.5f) / 49 * (chart.getWidth() - 30),
				chart.getHeight() - DensityUtil.dipToPx(110) - 2 };
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void runningChartDrawsTheDaysHalfHoursInTheSeriesColour() {
		AppHost.prepare();
		new HalfHourDao(RuntimeEnvironment.getApplication())
				.saveHalfHour(DateUtil.formatDate(new Date()) + " 13:05:00", "120", "3", "50", "W240");
		RunningActivity running = (RunningActivity) Screens.openTab(0);
		running.findViewById(R.id.ivStaIcon).performClick();
		Screens.idle(1000);
		View chart = running.chartView;
		Bitmap bitmap = Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888);
		chart.draw(new Canvas(bitmap));
		int[] expected = { 0, running.getResources().getColor(R.color.round_text), 0 }; // 13:00-13:29 is bar 27
		for (int k = 26; k <= 28; k++) {
			float[] p = bar(chart, k);
			assertEquals("bar " + k, expected[k - 26], bitmap.getPixel((int) p[0], (int) p[1]));
		}
	}

	@Test
	public void sleepChartReportsTheStateOfTheTappedSlot() {
		AppHost.prepare();
		Calendar night = Calendar.getInstance();
		if (night.get(Calendar.HOUR_OF_DAY) < 12) {
			night.add(Calendar.DAY_OF_MONTH, -1); // a night is shown from noon of the day it starts
		}
		String date = DateUtil.formatDate(night.getTime());
		SleepDao dao = new SleepDao(RuntimeEnvironment.getApplication());
		dao.saveSleepValue(date + " 13:30:00", "900", "W240");
		dao.saveSleepValue(date + " 14:00:00", "100", "W240");
		SleepActivity sleep = (SleepActivity) Screens.openTab(2);
		sleep.findViewById(R.id.sleep_changeIcon).performClick();
		Screens.idle(1000);
		String[] expected = { "13:01-13:30", "13:31-14:00 Light sleep", "14:01-14:30 Deep sleep" };
		for (int k = 3; k <= 5; k++) { // bar k + 1 is the half hour from 12:00 + 30k min
			float[] p = bar(sleep.chartView, k);
			Screens.touch(sleep.chartView, p[0], p[1], 0, 0);
			assertEquals(expected[k - 3], Screens.selection(sleep.chartView));
		}
	}
}
