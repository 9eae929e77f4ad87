/*
 * Holds static helpers that convert dp to pixels with the system display density, show short
 * toasts from text or a string resource, and start an activity with optional extras and an
 * optional finish of the caller; several methods only forward to another.
 */
package com.zennevia.pedometer.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.Toast;

/**
 * Screen density, toasts and activity starts.
 */
public final class DensityUtil {

	public static int dipToPx(float dp) {
		// Adding 0.5 before the cast rounds to the nearest pixel for positive sizes, e.g. 10 dp at
		// density 1.33 gives 13.3 + 0.5 = 13.8, cast to 13.
		return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}

	public static void showToast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void showToastResource(Context context, int resId) {
		showToast(context, resId);
	}

	public static void showMessage(Context context, int resId) {
		showToast(context, resId);
	}

	public static void startActivity(Activity activity, Class clazz) {
		activity.startActivity(new Intent(activity, clazz));
	}

	/**
	 * The bundle goes in as extras; finish closes the calling activity.
	 */
	public static void startActivity(Activity activity, Class clazz, Bundle bundle, boolean finish) {
		Intent intent = new Intent(activity, clazz);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		activity.startActivity(intent);
		// The caller is finished only after the start has been requested, so it closes behind the
		// new screen.
		if (finish) {
			activity.finish();
		}
	}

	public static void launchActivity(Activity activity, Class clazz, Bundle bundle, boolean finish) {
		startActivity(activity, clazz, bundle, finish);
	}
}
