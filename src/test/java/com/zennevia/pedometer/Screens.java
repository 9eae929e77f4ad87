package com.zennevia.pedometer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.zennevia.pedometer.database.SettingsStore;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Opens TabMainActivity as the app does, on settings the test stores, and plays touches. */
final class Screens {
	private Screens() {
	}

	static SettingsStore settings() {
		return new SettingsStore(RuntimeEnvironment.getApplication());
	}

	/**
	 * Stores the first-run settings (as WelcomeActivity writes them) with the given key/value pairs
	 * in their place, then opens the main screen on the tab; returns the tab's activity.
	 */
	static Activity openTab(int tab, String... keyValues) {
		Map<String, String> values = new LinkedHashMap<>();
		String[] defaults = { "device_type", "W240", "measure", "Metric", "birthday_year", "2000",
				"birthday_month", "1", "birthday_day", "1", "gender", "Male", "weight", "75", "target", "10000",
				"stride", "60" };
		for (String[] pairs : new String[][] { defaults, keyValues }) {
			for (int i = 0; i < pairs.length; i += 2) {
				values.put(pairs[i], pairs[i + 1]);
			}
		}
		SettingsStore settings = settings();
		values.forEach(settings::put);
		TabMainActivity main = Robolectric.buildActivity(TabMainActivity.class, new Intent()).setup().get();
		main.selectTab(tab);
		idle(1000);
		return main.getLocalActivityManager().getCurrentActivity();
	}

	static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Runs the main looper until done holds (the service's threads post to it), at most 5 s. */
	static void waitFor(BooleanSupplier done) {
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			idle(20);
		}
	}

	/** A press at (x, y) released at (x + dx, y + dy). */
	static void touch(View view, float x, float y, float dx, float dy) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
		idle(1000);
	}

	/**
	 * What a chart draws over its selection: the texts of its detail box joined by spaces, or "none"
	 * when it draws no focus point and detail box (TabMainActivity's images).
	 */
	static String selection(View chart) {
		List<String> texts = new ArrayList<>();
		Set<Bitmap> images = new HashSet<>();
		chart.draw(new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawBitmap(Bitmap bitmap, Rect src, RectF dst, Paint paint) {
				images.add(bitmap);
			}

			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				texts.add(text);
			}
		});
		return images.contains(TabMainActivity.pointFocusBitmap) && images.contains(TabMainActivity.detailBitmap)
				? String.join(" ", texts).trim() : "none";
	}
}
