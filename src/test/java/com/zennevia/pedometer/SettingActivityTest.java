/*
 * Robolectric tests of the settings tab, run against a simulated band from the ble package. band()
 * prepares the app and installs that band at ADDRESS, and each test opens tab 3 with the same
 * address stored as blue_address. Calling band.run advances the simulation; band.written() then
 * lists the packets the app sent, in order. The checks cover toasts, dialog messages, stored
 * settings and those packets.
 */
package com.zennevia.pedometer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bally.pedometer.R;
import com.zennevia.pedometer.ble.Band;
import com.zennevia.pedometer.database.SettingsStore;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
	/**
	 * The address stored as the paired band and given to the simulated one, so the app finds it in
	 * range.
	 */
	static final String ADDRESS = "00:11:22:33:44:55";

	/** The phone with the paired band in range. */
	static Band band() {
		AppHost.prepare();
		Band band = new Band(ADDRESS, "MillionPedometer");
		band.install();
		return band;
	}

	/**
	 * The message label of the most recently shown dialog.
	 */
	static String dialogText() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_msga)).getText().toString();
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		Screens.idle(100);
	}

	@Test
	public void profileIsCheckedConvertedWithTheUnitAndSavedToTheBand() throws Exception {
		Band band = band();
		SettingActivity setting = (SettingActivity) Screens.openTab(3, "blue_address", ADDRESS, "weight", "80", "stride", "70");
		SettingsStore settings = Screens.settings();
		// An over-limit weight is refused: a toast appears and the stored weight stays at 80.
		setting.weightEdit.setText("250");
		click(setting, R.id.btnSave);
		assertEquals(setting.getString(R.string.weight_limit), ShadowToast.getTextOfLatestToast());
		assertEquals("80", settings.get("weight"));

		setting.weightEdit.setText("80");
		// Switching to imperial converts the fields as they are: 80 × 2.2046 ≈ 176 lbs and 70 /
		// 2.54 ≈ 28 in. It also retitles the weight field.
		setting.unitSwitch.findViewById(R.id.switch_right).performClick();
		assertEquals("176 28", setting.weightEdit.getText() + " " + setting.strideEdit.getText());
		assertEquals(setting.getString(R.string.weight_lbs), setting.weightTitle.getText().toString());
		setting.findViewById(R.id.setting_gender).findViewById(R.id.switch_right).performClick();
		click(setting, R.id.setting_birth_tv);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The picker's month is zero-based, so 4 is May and is saved as birthday_month "5".
		picker.updateDate(1990, 4, 20);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.idle(100);
		click(setting, R.id.btnSave);
		assertEquals(setting.getString(R.string.save), dialogText());
		assertEquals(Arrays.asList("Imperial", "176", "28", "Female", "1990", "5", "20"), Arrays.asList(settings.get("measure"),
				settings.get("weight"), settings.get("stride"), settings.get("gender"), settings.get("birthday_year"),
				settings.get("birthday_month"), settings.get("birthday_day")));
		assertEquals(1, TabMainActivity.unitSystem);
		band.run(Duration.ofSeconds(3));
		// The band's second written packet is read as the profile. Its stride comes back from
		// inches, 28 × 2.54 = 71.12, so it is 71 cm rather than the stored 70.
		byte[] profile = band.written().get(1);
		assertEquals(1, profile[0]);
		// birth 1990/5, 80.0 kg (176 lbs), target 10000, stride 71 cm (28 in), imperial flag
		assertArrayEquals(new byte[] { (byte) 0xc6, 7, 5, 0x20, 3, 0x10, 0x27, 0, 0, 71, 1 }, Arrays.copyOfRange(profile, 6, 17));
	}

	@Test
	public void manualSyncShowsProgressAndBatteryAndClearReachesTheBand() throws Exception {
		Band band = band();
		// At 15 % the sync must show "15%" and also the low-battery tip.
		band.setBattery(15);
		// the day's totals, then two five-minute slots of 6 bytes: 26 bytes with the checksum
		band.setUpload(new byte[] { (byte) 0xd2, 4, 0, 0, 56, 0, 0, 0, 78, 0, 0, 0, 100, 0, 5, 0, 7, 0, 90, 0, 4, 0, 6, 0 });
		SettingActivity setting = (SettingActivity) Screens.openTab(3, "blue_address", ADDRESS);
		click(setting, R.id.setting_synchronize);
		assertEquals(setting.getString(R.string.connecting), dialogText());
		LoadingDialog dialog = setting.progressDialog;
		List<Integer> progress = new ArrayList<>();
		// Swaps in a bar that only records each progress value, so the whole sequence can be
		// compared afterwards.
		dialog.progressBar = new ProgressBar(setting) {
			@Override
			public synchronized void setProgress(int value) {
				progress.add(value);
			}
		};
		progress.clear(); // the bar's own constructor sets 0
		band.run(Duration.ofSeconds(3));
		// 0-50 % for the first stage's packets, 50-100 % for the second's
		assertEquals(Arrays.asList(0, 50, 50, 75, 100, 100), progress);
		assertFalse(dialog.isShowing());
		assertTrue(ShadowToast.showedToast(setting.getString(R.string.synchronizede)));
		assertEquals("15%", setting.powerView.getText().toString());
		assertTrue(ShadowToast.showedToast(setting.getString(R.string.low_battery_tips)));

		// Clearing shows the wait dialog, and after the band runs, the last packet written is the
		// clear command checked below.
		click(setting, R.id.btnclear);
		assertEquals(setting.getString(R.string.plzwait), dialogText());
		band.run(Duration.ofSeconds(2));
		assertArrayEquals(new byte[] { 20, 1, 0 }, band.written().get(band.written().size() - 1));
		assertFalse(dialog.isShowing());
	}
}
