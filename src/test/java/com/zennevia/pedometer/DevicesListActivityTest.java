/*
 * Tests the device list screen against the simulated band. In the first test the settings tab,
 * with no band stored, opens the list for request 10; the scanned band is listed, picked and
 * returned, settings stores its address and name and shows the connecting dialog, and a profile
 * request follows. The second test starts with the band stored, sees its row marked as paired,
 * confirms the removal dialog, and checks that the stored address and name are gone and that the
 * rescanned band is listed unpaired.
 */
package com.zennevia.pedometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bally.pedometer.R;
import com.zennevia.pedometer.ble.Band;
import com.zennevia.pedometer.database.SettingsStore;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class DevicesListActivityTest {
	/** The list's row texts: name and pairing status. */
	private static String row(DevicesListActivity list, int position) {
		ListView view = list.deviceList;
		// Builds a fresh row view from the adapter instead of reading laid-out children, so rows
		// can be read without a layout pass.
		View row = view.getAdapter().getView(position, null, view);
		return ((TextView) row.findViewById(R.id.tvBluetoothName)).getText() + " "
				+ ((TextView) row.findViewById(R.id.tvPairStatus)).getText();
	}

	/** Waits for the list's scan thread to start the scan, then lets the band be found. */
	private static void scan(Band band) throws InterruptedException {
		// The scan starts on its own thread, so the band is only run once at least one LE scan
		// callback is registered on the adapter.
		Screens.waitFor(() -> !shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());
		band.run(Duration.ofMillis(100));
	}

	@Test
	public void scannedBandIsListedPickedAndStoredBySettings() throws Exception {
		Band band = SettingActivityTest.band();
		SettingActivity setting = (SettingActivity) Screens.openTab(3);
		// With no band stored, Settings opens the device list for request 10.
		IntentForResult request = shadowOf(setting).getNextStartedActivityForResult();
		assertEquals(10, request.requestCode);
		DevicesListActivity list = Robolectric.buildActivity(DevicesListActivity.class, request.intent).setup().get();
		scan(band);
		assertEquals(1, list.deviceList.getAdapter().getCount());
		// The name is followed by a space and an empty status because this band is not paired yet.
		assertEquals("MillionPedometer 1 ", row(list, 0));
		shadowOf(list.deviceList).performItemClick(0);
		assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
		// Hands the list's result intent back to the settings screen, as the platform would when
		// the list closes.
		shadowOf(setting).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(list).getResultIntent());
		assertEquals(setting.getString(R.string.connecting), SettingActivityTest.dialogText());
		SettingsStore settings = Screens.settings();
		assertEquals(SettingActivityTest.ADDRESS + " MillionPedometer", settings.get("blue_address") + " " + settings.get("bleName"));
		band.run(Duration.ofSeconds(3));
		assertEquals(2, band.written().get(0)[0]); // the sync's profile request
	}

	@Test
	public void pairedBandIsMarkedAndForgotten() throws Exception {
		Band band = SettingActivityTest.band();
		SettingsStore settings = Screens.settings();
		// Stored before the list is built, so the list starts out treating the band as paired.
		settings.put("blue_address", SettingActivityTest.ADDRESS);
		settings.put("bleName", "MillionPedometer");
		ActivityController<DevicesListActivity> screen = Robolectric.buildActivity(DevicesListActivity.class).setup();
		DevicesListActivity list = screen.get();
		scan(band);
		assertEquals(1, list.deviceList.getAdapter().getCount());
		assertEquals("MillionPedometer 1 (" + list.getString(R.string.paired) + ")", row(list, 0));
		shadowOf(list.deviceList).performItemClick(0);
		band.run(Duration.ofMillis(10)); // sees the scan stopped
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(list.getString(R.string.remove_paried_device), shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Confirming the removal starts a new scan, so the test waits for a callback again before
		// running the band.
		scan(band);
		assertNull(settings.get("blue_address"));
		assertNull(settings.get("bleName"));
		assertEquals("MillionPedometer 1 ", row(list, 0)); // found again by the new scan, no longer paired
		screen.destroy(); // stops the scan
	}
}
