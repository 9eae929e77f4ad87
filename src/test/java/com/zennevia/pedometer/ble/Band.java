package com.zennevia.pedometer.ble;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothGatt;

/**
 * Plays the wristband through Robolectric's Bluetooth shadows: found by the LE scan once installed,
 * serves its GATT table, and answers each frame the app writes to ff01 with the band's indications,
 * delivered to the app's own GattCallback.
 */
public final class Band {
	private final BluetoothDevice device;
	private final BluetoothGattService pedometer = new BluetoothGattService(BaseBleController.PEDOMETER_SERVICE_UUID, 0);
	private final BluetoothGattService batteryService = new BluetoothGattService(BaseBleController.BATTERY_SERVICE_UUID, 0);
	private final BluetoothGattCharacteristic command = characteristic(BaseBleController.WRITE_CHARACTERISTIC_UUID);
	private final BluetoothGattCharacteristic data = characteristic(BaseBleController.NOTIFY_CHARACTERISTIC_UUID);
	private final BluetoothGattCharacteristic battery = new BluetoothGattCharacteristic(BaseBleController.BATTERY_LEVEL_UUID,
			BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
	private final List<byte[]> written = new ArrayList<>();
	private byte[] upload = new byte[0];
	private int[] profile = {1990, 5, 70, 10000, 70, 0};
	private boolean installed;
	private boolean scanning;
	private BluetoothGatt gatt;
	private byte[] seen;

	public Band(String address, String name) {
		device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
		shadowOf(device).setName(name);
		characteristic(BaseBleController.DATA_CHARACTERISTIC_UUID);
		batteryService.addCharacteristic(battery);
		setBattery(80);
	}

	private BluetoothGattCharacteristic characteristic(UUID uuid) {
		BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid, BluetoothGattCharacteristic.PROPERTY_WRITE
				| BluetoothGattCharacteristic.PROPERTY_INDICATE, BluetoothGattCharacteristic.PERMISSION_WRITE);
		c.addDescriptor(new BluetoothGattDescriptor(BaseBleController.CLIENT_CONFIG_DESCRIPTOR_UUID,
				BluetoothGattDescriptor.PERMISSION_WRITE));
		pedometer.addCharacteristic(c);
		return c;
	}

	/** Puts the band in range: LE scans find it and a GATT connection to it discovers its services. */
	public void install() {
		installed = true;
		shadowOf(device).setGattConnectionInterceptor(g -> {
			shadowOf(g).addDiscoverableService(pedometer);
			shadowOf(g).addDiscoverableService(batteryService);
		});
	}

	public void setBattery(int level) {
		battery.setValue(new byte[] {(byte) level});
	}

	/** The profile the band reports (metric values plus the unit flag); its clock is always now. */
	public void setProfile(int birthYear, int birthMonth, int weightKg, int target, int strideCm, boolean imperial) {
		profile = new int[] {birthYear, birthMonth, weightKg, target, strideCm, imperial ? 1 : 0};
	}

	/** Sets the data uploaded after the length request; returns it with its checksum appended, for a test to spoil. */
	public byte[] setUpload(byte[] payload) {
		int sum = 0;
		for (byte b : payload) {
			sum += b & 0xFF;
		}
		upload = Arrays.copyOf(payload, payload.length + 2);
		upload[payload.length] = (byte) sum;
		upload[payload.length + 1] = (byte) (sum >> 8);
		return upload;
	}

	/** The frames the app wrote to ff01, in order. */
	public List<byte[]> written() {
		return written;
	}

	/** Idles the main looper for this long in 10 ms steps, playing the band between steps. */
	public void run(Duration duration) throws InterruptedException {
		for (long ms = 0; ms < duration.toMillis(); ms += 10) {
			serve();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		}
		serve();
	}

	private void serve() throws InterruptedException {
		ShadowBluetoothAdapter adapter = shadowOf(BluetoothAdapter.getDefaultAdapter());
		Thread[] threads = new Thread[Thread.activeCount() + 8];
		for (int i = Thread.enumerate(threads) - 1; i >= 0; i--) {
			if (threads[i] instanceof AutoConnectThread) {
				while (threads[i].isAlive() && adapter.getLeScanCallbacks().isEmpty()) {
					threads[i].join(5);
				}
				scan(adapter);
				threads[i].join();
			}
		}
		scan(adapter);
		for (BluetoothGatt g : shadowOf(device).getBluetoothGatts()) {
			ShadowBluetoothGatt s = shadowOf(g);
			if (installed && !s.isConnected() && !s.isClosed()) {
				gatt = g;
				seen = null;
				s.notifyConnection(device.getAddress());
			}
		}
		for (byte[] w; gatt != null && (w = shadowOf(gatt).getLatestWrittenBytes()) != seen;) {
			seen = w;
			if (w != BluetoothGattDescriptor.ENABLE_INDICATION_VALUE) {
				answer(w.clone());
			}
		}
	}

	private void scan(ShadowBluetoothAdapter adapter) {
		boolean started = !adapter.getLeScanCallbacks().isEmpty();
		if (installed && started && !scanning) {
			adapter.getSingleLeScanCallback().onLeScan(device, -60, new byte[0]);
		}
		scanning = started;
	}

	private void answer(byte[] frame) {
		written.add(frame);
		if (frame[0] == 2) {
			Calendar now = Calendar.getInstance();
			int weight = profile[2] * 10;
			indicate(command, new byte[] {(byte) 0x86, 2, 1, (byte) (now.get(Calendar.YEAR) % 100),
					(byte) (now.get(Calendar.MONTH) + 1), (byte) now.get(Calendar.DATE), (byte) profile[0],
					(byte) (profile[0] >> 8), (byte) profile[1], (byte) weight, (byte) (weight >> 8), (byte) profile[3],
					(byte) (profile[3] >> 8), (byte) (profile[3] >> 16), (byte) (profile[3] >> 24), (byte) profile[4],
					(byte) profile[5], (byte) now.get(Calendar.HOUR_OF_DAY), (byte) now.get(Calendar.MINUTE),
					(byte) now.get(Calendar.SECOND)});
		} else if (frame[0] == 6) {
			indicate(command, new byte[] {(byte) 0x86, 0, 6, 1, (byte) upload.length, (byte) (upload.length >> 8)});
		} else if (frame[0] == 7) {
			for (int i = 0; i < upload.length; i += 19) {
				byte[] packet = new byte[20];
				packet[0] = (byte) (i / 19);
				System.arraycopy(upload, i, packet, 1, Math.min(19, upload.length - i));
				indicate(data, packet);
			}
			indicate(command, new byte[] {(byte) 0x86, (byte) 0xaa, 7, 1});
		} else {
			// profile write (01), alarm (0a), wear (0b/0c), reminder (0d), after upload (0e), clear (14)
			indicate(command, new byte[] {(byte) 0x86, 0, frame[0], 1});
		}
	}

	private void indicate(BluetoothGattCharacteristic characteristic, byte[] value) {
		characteristic.setValue(value);
		shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, characteristic);
	}
}
