/*
 * Robolectric test of the tab container. It opens the running tab and reaches TabMainActivity
 * through the child's parent. It then taps each bottom icon in turn, checking the hosted activity
 * class and the tab index. Last, it presses back twice, cancelling the exit prompt the first time
 * and confirming it the second time.
 */
package com.zennevia.pedometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.bally.pedometer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class TabMainActivityTest {
	@Test
	public void opensOnRunningSwitchesByIconsAndAsksBeforeExit() {
		AppHost.prepare();
		Activity running = Screens.openTab(0);
		// The running screen's parent is the tab host, which is reachable here because
		// TabHostShadow falls back to the activity's own parent field.
		TabMainActivity main = (TabMainActivity) running.getParent();
		assertTrue(running instanceof RunningActivity);
		int[] icons = { R.id.ivStatistics, R.id.ivSleep, R.id.ivSetting, R.id.ivRunning };
		Class<?>[] screens = { StatisticsActivity.class, SleepActivity.class, SettingActivity.class, RunningActivity.class };
		for (int i = 0; i < icons.length; i++) {
			main.findViewById(icons[i]).performClick();
			Screens.idle(500);
			assertEquals(screens[i], main.getLocalActivityManager().getCurrentActivity().getClass());
			// Icons are tapped in tab order 1, 2, 3, then back to 0, hence (i + 1) % 4.
			assertEquals((i + 1) % 4, main.getTabHost().getCurrentTab());
		}
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.are_you_sure_to_exit), shadowOf(dialog).getMessage().toString());
		// Cancelling leaves the app open. The second back press is then confirmed, and that
		// finishes it.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Screens.idle(100);
		assertFalse(main.isFinishing());
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.idle(100);
		assertTrue(main.isFinishing());
	}
}
