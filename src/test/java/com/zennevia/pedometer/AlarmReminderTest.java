/*
 * Drives the alarm and reminder screens opened from the settings tab under Robolectric. Each
 * saving test picks times through the screens' time dialogs, turns the feature on, saves, and
 * checks that the progress dialog is shown and then closed, and checks the exact frame the band
 * last received. A third test saves with no stored band address and expects the device prompt,
 * with no alarm or reminder time stored.
 */
package com.zennevia.pedometer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.bally.pedometer.R;
import com.zennevia.pedometer.ble.Band;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AlarmReminderTest {
	/** Opens the screen that a row of the settings tab starts. */
	static Activity open(Activity setting, int row) throws Exception {
		setting.findViewById(row).performClick();
		Intent started = shadowOf(setting).getNextStartedActivity();
		// The row click only records the started intent; the screen class is read from it and
		// built with that same intent, so the screen receives its extras.
		Class<? extends Activity> screen = Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(screen, started).setup().get();
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		// Settles the click's follow-up work before the next step reads the screen.
		Screens.idle(100);
	}

	private static void pickTime(Activity a, int id, int hour, int minute) {
		click(a, id);
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// The screen only learns the time when the dialog's positive button is pressed.
		picker.updateTime(hour, minute);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.idle(100);
	}

	private static byte[] lastFrame(Band band) {
		List<byte[]> frames = band.written();
		// The most recent frame written to the band; an empty list makes get(-1) throw.
		return frames.get(frames.size() - 1);
	}

	@Test
	public void twoAlarmsSetAndSavedReachTheBand() throws Exception {
		Band band = SettingActivityTest.band();
		AlarmActivity alarm = (AlarmActivity) open(Screens.openTab(3, "blue_address", SettingActivityTest.ADDRESS), R.id.setting_alarm);
		pickTime(alarm, R.id.rlAlarm1, 7, 30);
		pickTime(alarm, R.id.rlAlarm3, 22, 5);
		assertEquals("07:30 22:05", alarm.slotOneText.getText() + " " + alarm.slotThreeText.getText());
		// Only slots 1 and 3 are turned on, which gives the switch bits 0b0101 in the frame.
		alarm.findViewById(R.id.swAlarm1).findViewById(R.id.switch_left).performClick(); // on
		alarm.findViewById(R.id.swAlarm3).findViewById(R.id.switch_left).performClick();
		click(alarm, R.id.save);
		assertTrue(alarm.progressDialog.isShowing());
		// The dialog must stay open until the band has been given three seconds.
		band.run(Duration.ofSeconds(3));
		// opcode 10, switches 0b0101, then hour, minute, repeat of alarms 1 to 4
		assertArrayEquals(new byte[] { 10, 1, 0, 5, 7, 30, 0, 0, 0, 0, 22, 5, 0, 0, 0, 0 }, lastFrame(band));
		assertFalse(alarm.progressDialog.isShowing());
		assertEquals(alarm.getString(R.string.success), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void reminderWindowAndIntervalSavedReachTheBand() throws Exception {
		Band band = SettingActivityTest.band();
		ReminderActivity reminder = (ReminderActivity) open(Screens.openTab(3, "blue_address", SettingActivityTest.ADDRESS),
				R.id.setting_reminder);
		pickTime(reminder, R.id.tvStartTime, 8, 15);
		pickTime(reminder, R.id.tvEndTime, 20, 45);
		click(reminder, R.id.tvInterval);
		// Item 2 of the interval list is the one the assert below reads as 90 min.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		Screens.idle(100);
		assertEquals("08:15 20:45 90 min", reminder.startTimeView.getText() + " " + reminder.endTimeView.getText() + " "
				+ reminder.optionView.getText());
		reminder.findViewById(R.id.swReminder).findViewById(R.id.switch_left).performClick(); // on
		click(reminder, R.id.save);
		assertTrue(reminder.progressDialog.isShowing());
		band.run(Duration.ofSeconds(3));
		// opcode 13, from 08:15 to 20:45 every 1 h 30, on
		assertArrayEquals(new byte[] { 13, 1, 0, 8, 15, 20, 45, 1, 30, 1 }, lastFrame(band));
		assertFalse(reminder.progressDialog.isShowing());
	}

	@Test
	public void savingWithoutAPairedBandAsksForOne() throws Exception {
		// No band address is stored, so both saves hit the missing-device branch.
		AppHost.prepare();
		Activity setting = Screens.openTab(3);
		for (int row : new int[] { R.id.setting_alarm, R.id.setting_reminder }) {
			Activity screen = open(setting, row);
			click(screen, R.id.save);
			assertEquals(screen.getString(R.string.select_a_slave_device), ShadowToast.getTextOfLatestToast());
			ShadowToast.reset();
		}
		// Null for both keys shows that neither screen stored its time once the prompt was shown.
		assertNull(Screens.settings().get("alarm1_time"));
		assertNull(Screens.settings().get("reminder_time"));
	}
}
