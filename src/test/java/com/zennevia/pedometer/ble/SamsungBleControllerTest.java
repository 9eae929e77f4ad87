/*
 * Runs SamsungBleController's setup against the com.samsung.android.sdk.bt.gatt classes, whose
 * BluetoothGatt answers each call through the registered callback before returning. The test puts
 * a device with its pedometer and battery services in range, stores its address, calls
 * autoConnect, waits for SamsungAutoConnectThread, then idles the main looper. It checks the
 * stored name, battery level, indication descriptor and profile request, then feeds one band reply
 * through the registered callback.
 */
package com.zennevia.pedometer.ble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Looper;

import com.samsung.android.sdk.bt.gatt.BluetoothGatt;
import com.samsung.android.sdk.bt.gatt.BluetoothGattCharacteristic;
import com.samsung.android.sdk.bt.gatt.BluetoothGattDescriptor;
import com.samsung.android.sdk.bt.gatt.BluetoothGattService;
import com.zennevia.pedometer.AppHost;
import com.zennevia.pedometer.database.SettingsStore;

import java.time.Duration;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SamsungBleControllerTest {
	@Test
	public void setupChainReachesTheProfileRequestOnTheSamsungStack() throws Exception {
		BleService service = AppHost.prepare();
		BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:66");
		shadowOf(device).setName("ActivityTracker");
		BluetoothGattService pedometer = new BluetoothGattService(BaseBleController.PEDOMETER_SERVICE_UUID);
		for (UUID uuid : new UUID[] {BaseBleController.WRITE_CHARACTERISTIC_UUID,
				BaseBleController.NOTIFY_CHARACTERISTIC_UUID}) {
			// 0x28 combines the Android write (0x08) and indicate (0x20) property bits; 2 on the
			// battery level is the read bit.
			BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(uuid, 0x28);
			characteristic.addDescriptor(new BluetoothGattDescriptor(BaseBleController.CLIENT_CONFIG_DESCRIPTOR_UUID));
			pedometer.addCharacteristic(characteristic);
		}
		BluetoothGattService battery = new BluetoothGattService(BaseBleController.BATTERY_SERVICE_UUID);
		BluetoothGattCharacteristic level = new BluetoothGattCharacteristic(BaseBleController.BATTERY_LEVEL_UUID, 2);
		level.setValue(new byte[] {55});
		battery.addCharacteristic(level);
		// addService records the device in a static map shared by every BluetoothGatt proxy, so
		// the proxy the controller obtains sees it in range.
		BluetoothGatt.addService(device, pedometer);
		BluetoothGatt.addService(device, battery);
		new SettingsStore(service).put("blue_address", device.getAddress());

		SamsungBleController controller = new SamsungBleController(service);
		controller.autoConnect(1, 0);
		// Joining each SamsungAutoConnectThread waits for the connection work to finish before
		// looper time is advanced.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread instanceof SamsungAutoConnectThread) {
				thread.join();
			}
		}
		// Four seconds of looper time lets the setup steps posted to the main thread run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

		assertEquals("ActivityTracker", new SettingsStore(service).get("bleName"));
		assertEquals(55, controller.getBatteryLevel());
		assertArrayEquals(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE, pedometer
				.getCharacteristic(BaseBleController.NOTIFY_CHARACTERISTIC_UUID)
				.getDescriptor(BaseBleController.CLIENT_CONFIG_DESCRIPTOR_UUID).getValue());
		BluetoothGattCharacteristic command = pedometer.getCharacteristic(BaseBleController.WRITE_CHARACTERISTIC_UUID);
		// writeCharacteristic leaves the written frame as the value, so the command characteristic
		// shows the profile request 2, 1, 0.
		assertArrayEquals(new byte[] {2, 1, 0}, command.getValue());

		// the band's reply to a command reaches processData through the callback the controller registered
		command.setValue(new byte[] {(byte) 0x86, 0, 0x0a, 1});
		controller.gatt.getCallback().onCharacteristicChanged(command);
		assertEquals(2, controller.connectionState);
		// The reply's third byte 0x0a leads to exactly one alarm_set_success broadcast.
		assertEquals(1, shadowOf(service.getApplication()).getBroadcastIntents().stream()
				.filter(i -> "alarm_set_success".equals(i.getAction())).count());
	}
}
