/*
 * Exercises BleService against a Band that answers each frame written to ff01 through the app's
 * GattCallback. Most tests call pair, then connect or send a command, then run the band so that
 * looper work and band replies alternate. Assertions read back each frame's first byte through
 * opcodes, the handler codes in messages, rows stored through the DAOs, and broadcasts found by
 * action.
 */
package com.zennevia.pedometer.ble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.bally.pedometer.R;
import com.zennevia.pedometer.AppHost;
import com.zennevia.pedometer.database.DayDao;
import com.zennevia.pedometer.database.HalfHourDao;
import com.zennevia.pedometer.database.HalfHourRecord;
import com.zennevia.pedometer.database.SettingsStore;
import com.zennevia.pedometer.database.SleepDao;
import com.zennevia.pedometer.util.DateUtil;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BleServiceTest {
	/**
	 * pair stores this address under blue_address, and the Band built with it is the device the
	 * scan and connection reach.
	 */
	static final String ADDRESS = "00:11:22:33:44:55";
	static final String NAME = "MillionPedometer";

	/**
	 * setUpload appends two checksum bytes, making the upload 26 bytes, which the band sends in
	 * 19-byte chunks as two 20-byte packets numbered 0 and 1.
	 */
	static final byte[] PAYLOAD = {
			(byte) 0xd2, 4, 0, 0, 56, 0, 0, 0, 78, 0, 0, 0, // steps 1234, calories 56, distance 78
			100, 0, 5, 0, 7, 0, // newest slot: 100 steps, 5 calories, distance 7
			3, (byte) 0x80, 1, (byte) 0x80, 2, (byte) 0x80}; // the slot before: asleep, 3 + 1 + 2

	/**
	 * Holds the what code of every handled message in arrival order, while status keeps the obj of
	 * the latest message whose what is 4.
	 */
	final List<Integer> messages = new ArrayList<>();
	String status;

	/** The service with a band paired and the app's profile stored; its handler collects the messages. */
	BleService pair(Band band, String... settings) {
		BleService service = AppHost.prepare();
		band.install();
		put(service, "blue_address", ADDRESS, "birthday_year", "1990", "birthday_month", "5", "measure", "Metric",
				"weight", "70", "stride", "70", "target", "10000");
		// Extra pairs from a test, such as alarm or reminder keys, are written after the defaults.
		put(service, settings);
		// The handler runs on the main looper, so messages arrive only while band.run idles it;
		// ArrayList.add returns true, which marks each message handled.
		service.setHandler(new Handler(Looper.getMainLooper(), m -> {
			status = m.what == 4 ? (String) m.obj : status;
			return messages.add(m.what);
		}));
		return service;
	}

	static void put(Context context, String... keysAndValues) {
		SettingsStore settings = new SettingsStore(context);
		// Reads the pairs two at a time, so an odd count throws at the missing value.
		for (int i = 0; i < keysAndValues.length; i += 2) {
			settings.put(keysAndValues[i], keysAndValues[i + 1]);
		}
	}

	static List<Integer> opcodes(Band band) {
		List<Integer> ops = new ArrayList<>();
		for (byte[] frame : band.written()) {
			// Keeps the first byte of each frame, the code the band's answer switches on.
			ops.add((int) frame[0]);
		}
		return ops;
	}

	/** The first broadcast sent with this action, or null. */
	static Intent broadcast(String action) {
		// Searches broadcasts in send order, so a repeated action yields its earliest intent.
		for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if (action.equals(intent.getAction())) {
				return intent;
			}
		}
		return null;
	}

	@Test
	public void scanAnnouncesTheBandToTheDeviceList() throws Exception {
		BleService service = AppHost.prepare();
		Band band = new Band(ADDRESS, NAME);
		band.install();
		// Starting the scan registers an LE scan callback; the band's next serve sees it and
		// reports the device once, and the service broadcasts that device under ID.
		service.setScanning(true);
		band.run(Duration.ofMillis(10));
		BluetoothDevice found = broadcast("DevicesListActivity").getParcelableExtra("ID");
		assertEquals(ADDRESS, found.getAddress());
		assertEquals(NAME, found.getName());
		service.setScanning(false);
		// Stopping the scan must remove the callback from the adapter.
		assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());
	}

	@Test
	public void syncStoresTheUploadAndReportsProgressAndBattery() throws Exception {
		Band band = new Band(ADDRESS, NAME);
		// The level 64 differs from the band's default of 80, so the assertions prove a real read.
		band.setBattery(64);
		band.setUpload(PAYLOAD);
		BleService service = pair(band);
		service.connect(0);
		band.run(Duration.ofSeconds(3));

		// No 1 is written because the band's default profile (1990, 5, 70 kg, 10000, 70 cm,
		// metric) equals the one pair stores; 14 follows the upload.
		assertEquals(Arrays.asList(2, 6, 7, 14), opcodes(band));
		assertEquals(Arrays.asList(2, 10, 11, 11, 14, 12, 13, 13, 15, 3), messages);
		String today = DateUtil.formatDate(new Date());
		DayDao days = new DayDao(service);
		// Steps 1234 come from 0xd2 0x04 little-endian and calories 56 read back unchanged, while
		// the distance of 78 reads back as 780.
		assertEquals(Arrays.asList("1234", "56", "780"), Arrays.asList(days.getValueByDate(today, 1, "W240"),
				days.getValueByDate(today, 2, "W240"), days.getValueByDate(today, 3, "W240")));
		// The wide range catches the slot wherever the upload dated it; only one step slot is
		// stored.
		List<HalfHourRecord> slots = new HalfHourDao(service).getHalfHourValues("2000-01-01 00:00:00",
				"2999-12-31 23:59:59", 1, "W240");
		assertEquals(1, slots.size());
		assertEquals("100", slots.get(0).value);
		long slot = DateUtil.parseDateTime(slots.get(0).date).getTimeInMillis();
		// The sleep values 3 + 1 + 2 sum to 6, stored 300000 ms (five minutes) before the step
		// slot.
		assertEquals("6", new SleepDao(service).getSleepValue(DateUtil.formatDateTime(new Date(slot - 300000)), "W240"));
		assertEquals(today, broadcast("action_refresh").getStringExtra("MSG"));
		assertEquals(64, broadcast("SettingActivity_BATTERY").getIntExtra("ID", -1));
		assertEquals(64, service.getBattery());
		// The connected device's name is saved under bleName.
		assertEquals(NAME, new SettingsStore(service).get("bleName"));
	}

	@Test
	public void appProfileIsWrittenWhenTheBandsDiffers() throws Exception {
		Band band = new Band(ADDRESS, NAME);
		// The weight of 65 kg differs from the stored 70, which forces a profile write.
		band.setProfile(1990, 5, 65, 10000, 70, false);
		pair(band).connect(0);
		band.run(Duration.ofSeconds(3));

		// In frame 1, 0xc6 0x07 is 1990 and 0xbc 0x02 is 700, the weight in tenths of a kilogram;
		// 0x10 0x27 0 0 is 10000 over four bytes.
		assertEquals(Arrays.asList(2, 1, 6, 7, 14), opcodes(band));
		// birth year 1990, month 5, weight 70.0 kg, target 10000, stride 70 cm, metric
		assertArrayEquals(new byte[] {(byte) 0xc6, 7, 5, (byte) 0xbc, 2, 0x10, 0x27, 0, 0, 70, 0},
				Arrays.copyOfRange(band.written().get(1), 6, 17));
	}

	@Test
	public void wrongChecksumStoresNothingAndReportsADataError() throws Exception {
		Band band = new Band(ADDRESS, NAME);
		// setUpload returns the stored array, so flipping the lowest bit of the first checksum
		// byte changes what the band sends.
		band.setUpload(PAYLOAD)[PAYLOAD.length] ^= 1;
		BleService service = pair(band);
		service.connect(0);
		band.run(Duration.ofSeconds(3));

		// The sequence ends after the upload, with no 14 written.
		assertEquals(Arrays.asList(2, 6, 7), opcodes(band));
		assertEquals(service.getString(R.string.syn_wrong), status);
		assertNull(new DayDao(service).getValueByDate(DateUtil.formatDate(new Date()), 1, "W240"));
		assertNull(broadcast("action_refresh"));
	}

	@Test
	public void settingsCommandsAreWrittenAndTheirAcksBroadcast() throws Exception {
		Band band = new Band(ADDRESS, NAME);
		BleService service = pair(band, "alarm1_switch", "1", "alarm1_time", "7:30", "alarm1_repeat", "127",
				"alarm2_switch", "0", "alarm2_repeat", "0", "alarm3_switch", "1", "alarm3_time", "22:05",
				"alarm3_repeat", "31", "alarm4_switch", "0", "alarm4_time", "6:00", "alarm4_repeat", "0",
				"reminder_starttime", "9:00", "reminder_endtime", "18:30", "reminder_time", "2",
				"reminder_switch", "1", "wear_info", "1");
		String[] acks = {"alarm_set_success", "reminder_set_success", "wearinfo_set_success", "clear_set_success"};
		// Each mode writes one frame, and its reply from the band produces the broadcast checked
		// at the same index.
		for (int mode = 1; mode <= 4; mode++) {
			service.sendCommand(mode);
			band.run(Duration.ofSeconds(2));
			assertNotNull(acks[mode - 1], broadcast(acks[mode - 1]));
		}
		// After 10, 1, 0 comes 5, matching switched-on alarms 1 and 3 as bits 0 and 2, then hour,
		// minute and repeat for each alarm: 7:30/127, zeros for alarm 2, 22:05/31 and 6:00/0.
		assertArrayEquals(new byte[] {10, 1, 0, 5, 7, 30, 127, 0, 0, 0, 22, 5, 31, 6, 0, 0}, band.written().get(0));
		// The start time 9:00 and end time 18:30 follow the opcode and 1, 0 as hour and minute
		// bytes.
		assertArrayEquals(new byte[] {13, 1, 0, 9, 0, 18, 30, 1, 30, 1}, band.written().get(1));
		assertArrayEquals(new byte[] {12, 1, 0}, band.written().get(2));
		assertArrayEquals(new byte[] {20, 1, 0}, band.written().get(3));
	}

	@Test
	public void serviceKeepsAMinuteAlarmAndStopsOnlyOn1002() {
		BleService service = AppHost.prepare();
		// When LE is available, the service's controller is an AndroidBleController.
		assertTrue(ReflectionHelpers.getField(service, "controller") instanceof AndroidBleController);
		List<ScheduledAlarm> alarms = shadowOf((AlarmManager) service.getSystemService(Context.ALARM_SERVICE))
				.getScheduledAlarms();
		// Exactly one repeating RTC alarm, firing every 60000 ms, carries an intent with ID 1001.
		assertEquals(1, alarms.size());
		assertEquals(AlarmManager.RTC, alarms.get(0).type);
		assertEquals(60000, alarms.get(0).interval);
		assertEquals(1001, shadowOf(alarms.get(0).operation).getSavedIntent().getIntExtra("ID", -1));

		ServiceController<BleService> started = Robolectric.buildService(BleService.class).create();
		// Start commands with ID 1 or 1001 leave the service running; only 1002 stops it, with
		// that command's start id 3.
		started.withIntent(new Intent().putExtra("ID", 1)).startCommand(0, 1);
		started.withIntent(new Intent().putExtra("ID", 1001)).startCommand(0, 2);
		assertFalse(shadowOf(started.get()).isStoppedBySelf());
		started.withIntent(new Intent().putExtra("ID", 1002)).startCommand(0, 3);
		assertTrue(shadowOf(started.get()).isStoppedBySelf());
		assertEquals(3, shadowOf(started.get()).getStopSelfResultId());

		// Without the LE feature no controller is created, and getBattery returns 0.
		shadowOf(service.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
		BleService withoutBle = Robolectric.buildService(BleService.class).create().get();
		assertNull(ReflectionHelpers.getField(withoutBle, "controller"));
		assertEquals(0, withoutBle.getBattery());
	}

	@Test
	public void connectFailsWithoutAStoredAddressOrWhenThePairedBandIsNotFound() throws Exception {
		Band band = new Band(ADDRESS, NAME);
		BleService service = pair(band);
		// With no stored address, connect reports select_a_slave_device through the handler.
		new SettingsStore(service).remove("blue_address");
		service.connect(0);
		band.run(Duration.ofMillis(10));
		assertEquals(service.getString(R.string.select_a_slave_device), status);

		// The band only serves connections to its own address, so this connect fails, a
		// connect_fail_action broadcast is sent and no frame is written.
		put(service, "blue_address", "00:11:22:33:44:99"); // a band that is out of range
		service.connect(0);
		band.run(Duration.ofMillis(10));
		assertEquals(service.getString(R.string.connect_fail), status);
		assertNotNull(broadcast("connect_fail_action"));
		assertTrue(band.written().isEmpty());
	}
}
