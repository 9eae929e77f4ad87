/*
 * Covers the smaller screens. It checks the wear-info switch, saved to settings and sent to the
 * band, and the log screen, which shows BleService.logs and saves them. It checks that the
 * action_refresh broadcast reloads the tab screens and returns to the first tab, and that the
 * developer chart screens draw their bars. Colours are checked by a Canvas subclass that records
 * the paint of each rectangle drawn, not by reading pixels.
 */
package com.zennevia.pedometer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.bally.pedometer.R;
import com.zennevia.pedometer.ble.Band;
import com.zennevia.pedometer.ble.BleService;
import com.zennevia.pedometer.database.DayDao;
import com.zennevia.pedometer.database.HalfHourDao;
import com.zennevia.pedometer.database.SleepDao;
import com.zennevia.pedometer.util.DateUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.achartengine.chart.BarChart;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MiscScreensTest {
	/** The colours of the non-empty rectangles the view draws. */
	private static List<Integer> drawnColours(View view) {
		List<Integer> colours = new ArrayList<>();
		// drawRect is overridden only to record colours and draws nothing; a rectangle of zero or
		// negative height is skipped, so empty bars do not count.
		view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawRect(float left, float top, float right, float bottom, Paint paint) {
				if (bottom > top) {
					colours.add(paint.getColor());
				}
			}
		});
		return colours;
	}

	@Test
	public void wearInfoIsSetOnTheBandAndTheLogsShowAndSaveIt() throws Exception {
		Band band = SettingActivityTest.band();
		Activity setting = Screens.openTab(3, "blue_address", SettingActivityTest.ADDRESS);
		WearInfoActivity wear = (WearInfoActivity) AlarmReminderTest.open(setting, R.id.setting_wearinfo);
		// switch_right selects the value that is saved as "1" under wear_info.
		wear.findViewById(R.id.wearinfo_switch).findViewById(R.id.switch_right).performClick();
		wear.findViewById(R.id.wearinfo_save).performClick();
		assertEquals("1", Screens.settings().get("wear_info"));
		assertTrue(wear.waitDialog.isShowing());
		band.run(Duration.ofSeconds(3));
		assertArrayEquals(new byte[] { 12, 1, 0 }, band.written().get(band.written().size() - 1));
		assertFalse(wear.waitDialog.isShowing());
		assertEquals(wear.getString(R.string.success), ShadowToast.getTextOfLatestToast());

		// Marks external storage as mounted, the state FileLogStorage.isSdCardAvailable checks.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		LogsActivity logs = (LogsActivity) AlarmReminderTest.open(setting, R.id.btnTest);
		StringBuilder expected = new StringBuilder();
		// The expected text is every log entry followed by a newline, the last one included.
		for (Object line : BleService.logs) {
			expected.append(line).append('\n');
		}
		assertTrue(expected.length() > 0);
		assertEquals(expected.toString(), ((TextView) logs.findViewById(R.id.editText1)).getText().toString());
		logs.findViewById(R.id.save).performClick();
		// FileLogStorage writes into getExternalFilesDir(null), so the saved file is read back
		// from there as UTF-8.
		File saved = new File(logs.getExternalFilesDir(null), "SamplePedometer.txt");
		assertEquals(expected.toString(), new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
	}

	@Test
	public void actionRefreshReloadsEachScreenAndReturnsToRunning() {
		AppHost.prepare();
		// Opening tab 2 and then selecting tabs 1 and 0 creates those screens before any broadcast
		// is sent.
		TabMainActivity main = (TabMainActivity) Screens.openTab(2).getParent();
		main.selectTab(1);
		main.selectTab(0);
		Screens.idle(1000);
		String today = DateUtil.formatDate(new Date());
		// The day row is inserted after the screens have loaded, so only the refresh can make 4321
		// appear.
		new DayDao(main).insertDay(today, "4321", 1, "W240");
		main.sendBroadcast(new Intent("action_refresh"));
		Screens.idle(1000);
		Activity running = main.getLocalActivityManager().getCurrentActivity();
		assertEquals("4321", ((TextView) running.findViewById(R.id.tvCount)).getText().toString());
		assertEquals(running.getString(R.string.refreshed), ShadowToast.getTextOfLatestToast());

		main.selectTab(2);
		Calendar night = Calendar.getInstance();
		// A night is shown from noon of the day it starts, so before 12:00 the 23:00 slot belongs
		// to yesterday.
		night.add(Calendar.DATE, night.get(Calendar.HOUR_OF_DAY) < 12 ? -1 : 0);
		new SleepDao(main).saveSleepValue(DateUtil.formatDate(night.getTime()) + " 23:00:00", "100", "W240");
		new HalfHourDao(main).saveHalfHour(today + " 00:10:00", "4321", "9", "99", "W240");
		main.sendBroadcast(new Intent("action_refresh"));
		Screens.idle(1000);
		// The refresh sent while tab 2 was showing brings the tab host back to tab 0.
		assertEquals(0, main.getTabHost().getCurrentTab());
		main.selectTab(2); // the other tabs reload on their return
		Screens.idle(1000);
		assertEquals("100 %", ((TextView) main.getLocalActivityManager().getCurrentActivity()
				.findViewById(R.id.sleep_sleepquality)).getText().toString());
		main.selectTab(1);
		Screens.idle(1000);
		assertEquals("4321 steps", ((TextView) main.getLocalActivityManager().getCurrentActivity()
				.findViewById(R.id.tvTitle)).getText().toString());
	}

	@Test
	public void developerChartScreensOpenAndDraw() {
		TestChartActivity test = Robolectric.buildActivity(TestChartActivity.class).setup().get();
		List<Integer> colours = drawnColours(test.chartView);
		assertEquals(24, colours.stream().filter(c -> c == Color.GREEN).count()); // its 24 sample bars

		CategorySeries series = new CategorySeries("s");
		series.add(3);
		series.add(5);
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		dataset.addSeries(series.toXYSeries());
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		SimpleSeriesRenderer bars = new SimpleSeriesRenderer();
		bars.setColor(Color.BLUE);
		renderer.addSeriesRenderer(bars);
		// Axis maxima above both values keep both bars inside the plot.
		renderer.setXAxisMax(2.5);
		renderer.setYAxisMax(10.0);
		// The chart object and the title travel to the screen as intent extras.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Graphical2Activity.class)
				.putExtra("chart", new BarChart(dataset, renderer, BarChart.Type.STACKED))
				.putExtra("title", "Two bars");
		Graphical2Activity graphical = Robolectric.buildActivity(Graphical2Activity.class, intent).setup().get();
		assertEquals("Two bars", graphical.getTitle().toString());
		// Exactly two blue rectangles, one for each value added to the series.
		assertEquals(2, drawnColours(graphical.chartView).stream().filter(c -> c == Color.BLUE).count());
	}
}
