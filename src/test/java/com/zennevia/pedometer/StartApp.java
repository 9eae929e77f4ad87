/*
 * Runs the launcher's path under native graphics. It idles until the welcome screen starts its
 * next activity, builds TabMainActivity from that intent, then renders each of the four tabs into
 * an 800-pixel-high bitmap that is written out as a PNG.
 */
package com.zennevia.pedometer;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in its host, Robolectric, as the launcher would: WelcomeActivity, its splash,
 * then TabMainActivity; saves a PNG of each of the four tabs as target/tab-N.png.
 * Run it with: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		AppHost.prepare();
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// The welcome screen's next activity is only read after 1.5 s of looper time has passed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		Intent next = shadowOf(welcome).getNextStartedActivity();
		// Builds the main screen from the welcome screen's own intent, so it starts with whatever
		// that intent carries.
		TabMainActivity main = Robolectric.buildActivity(TabMainActivity.class, next).setup().get();
		for (int tab = 0; tab < 4; tab++) {
			main.selectTab(tab);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			View screen = main.getWindow().getDecorView();
			// Measures and lays out the window at exactly 480 × 800, the size of the bitmap it is
			// drawn into.
			screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			screen.layout(0, 0, 480, 800);
			Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
			screen.draw(new Canvas(bitmap));
			// Writes into target, which must already exist, or FileOutputStream throws.
			try (FileOutputStream out = new FileOutputStream(new File("target", "tab-" + tab + ".png"))) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		}
	}
}
