/*
 * Inflates every layout resource that R.layout lists, using a created welcome activity as the
 * context, and fails with the layout's name when an inflation returns null.
 */
package com.zennevia.pedometer;

import static org.junit.Assert.assertNotNull;

import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.bally.pedometer.R;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {
	@Test
	public void everyLayoutInflates() throws Exception {
		WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).create().get();
		LayoutInflater inflater = LayoutInflater.from(activity);
		// Each public field of R.layout is read as a static int resource id.
		for (Field layout : R.layout.class.getFields()) {
			// Layouts with a <merge> root inflate into their custom view, so each gets a parent.
			assertNotNull(layout.getName(), inflater.inflate(layout.getInt(null), new FrameLayout(activity), true));
		}
	}
}
