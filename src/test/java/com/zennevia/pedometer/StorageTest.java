/*
 * Storage rules checked directly on the DAOs. Writes from long-held DAOs still land after another
 * DAO has closed the shared handle. Half-hour stamps written by DateUtil.formatDateTime are summed
 * per day by range queries. A band's stored profile, read at connect, saves its birth month as the
 * number it holds.
 */
package com.zennevia.pedometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.zennevia.pedometer.ble.Band;
import com.zennevia.pedometer.ble.BleService;
import com.zennevia.pedometer.database.DayDao;
import com.zennevia.pedometer.database.HalfHourDao;
import com.zennevia.pedometer.database.SettingsStore;
import com.zennevia.pedometer.database.SleepDao;
import com.zennevia.pedometer.util.DateUtil;

import java.time.Duration;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The storage rules the screens and the sync rest on. */
@RunWith(RobolectricTestRunner.class)
public class StorageTest {
	@Test
	public void writesLandAfterAnotherDaoClosedTheSharedHandle() {
		AppHost.prepare();
		Context app = RuntimeEnvironment.getApplication();
		SettingsStore settings = new SettingsStore(app); // held by a screen
		DayDao days = new DayDao(app); // held by the sync
		// Closing the shared handle here comes before both writes below, which must still be
		// stored and read back.
		new SleepDao(app).close2(); // SleepActivity closes the shared handle after each load
		settings.put("target", "8000");
		days.insertDay("2024-09-30", "500", 1, "W240");
		new HalfHourDao(app).close2(); // and so does the sync when it is done
		assertEquals("8000", settings.get("target"));
		assertEquals("500", days.getValueByDate("2024-09-30", 1, "W240"));
	}

	@Test
	public void slotStampsCompareAsTextWithinTheirDay() {
		AppHost.prepare();
		HalfHourDao dao = new HalfHourDao(RuntimeEnvironment.getApplication());
		// Two slots on 30 September, the last at 23:59, and one exactly at midnight on 1 October.
		Calendar[] slots = { new GregorianCalendar(2024, Calendar.SEPTEMBER, 30, 9, 5),
				new GregorianCalendar(2024, Calendar.SEPTEMBER, 30, 23, 59), new GregorianCalendar(2024, Calendar.OCTOBER, 1, 0, 0) };
		String[] steps = { "100", "20", "3" };
		for (int i = 0; i < 3; i++) { // stamped as the sync stamps them
			dao.saveHalfHour(DateUtil.formatDateTime(slots[i].getTime()), steps[i], "1", "1", "W240");
		}
		// 100 + 20 = 120 for 30 September. The midnight slot counts only toward 1 October, which
		// gives 3.
		assertEquals(120, ValueQuery.getValue(dao, "2024-09-30 00:00:00", "2024-09-30 23:59:59", 1, "W240"), 0);
		assertEquals(3, ValueQuery.getValue(dao, "2024-10-01 00:00:00", "2024-10-01 23:59:59", 1, "W240"), 0);
		assertFalse(ValueQuery.hasRecord(dao, "2024-09-30", 1, "W240"));
		assertTrue(ValueQuery.hasRecord(dao, "2024-10-01", 1, "W240"));
	}

	@Test
	public void bandProfileWithOctoberIsStoredAsTen() throws Exception {
		Band band = new Band("00:11:22:33:44:55", "MillionPedometer");
		// The band itself holds a profile with birth month 10, and the app reads it when it
		// connects.
		band.setProfile(1990, 10, 70, 10000, 70, false);
		// AppHost.prepare returns the BleService, which is used below to connect and as the
		// Context for settings.
		BleService service = AppHost.prepare();
		band.install();
		new SettingsStore(service).put("blue_address", "00:11:22:33:44:55"); // paired, no profile yet
		service.connect(0);
		band.run(Duration.ofSeconds(3));
		assertEquals("10", new SettingsStore(service).get("birthday_month"));
	}
}
