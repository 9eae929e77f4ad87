/*
 * Drives the welcome screen under Robolectric. After AppHost.prepare, it sets up the activity and
 * advances the main looper. It then checks that the unit and step-target settings were stored and
 * that TabMainActivity was started with an ID extra of 3.
 */
package com.zennevia.pedometer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.zennevia.pedometer.database.SettingsStore;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
	@Test
	public void splashWritesDefaultsThenOpensSettingsTabWithoutBand() {
		AppHost.prepare();
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// Advances virtual time by 1500 ms so that delayed work posted on the main looper runs
		// before the started intent is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		Intent next = shadowOf(welcome).getNextStartedActivity();
		assertEquals(TabMainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(3, next.getIntExtra("ID", -1));
		SettingsStore settings = new SettingsStore(welcome);
		assertEquals("Metric", settings.get("measure"));
		assertEquals("10000", settings.get("target"));
		// Building TabMainActivity from the captured intent shows that the ID extra 3 selects the
		// tab at index 3.
		TabMainActivity main = Robolectric.buildActivity(TabMainActivity.class, next).setup().get();
		assertEquals(3, main.getTabHost().getCurrentTab());
	}
}
