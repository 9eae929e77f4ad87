/*
 * A task that SamsungGattCallback posts to the manager's handler 1 s after connecting, so run
 * executes on the handler's thread. It asks the Samsung GATT proxy to discover services on the
 * connected device, and does nothing if the proxy has been cleared in the meantime.
 */
package com.zennevia.pedometer.ble;

import android.bluetooth.BluetoothDevice;

import com.zennevia.pedometer.util.Logger;

final class DiscoverServicesThread extends Thread {
	final SamsungGattCallback callback;
	private final BluetoothDevice device;

	DiscoverServicesThread(SamsungGattCallback callback, BluetoothDevice device) {
		this.callback = callback;
		this.device = device;
	}

	@Override
	public final void run() {
		Logger.debug("onConnectionStateChange------->discovering BLE Services");
		if (callback.manager.gatt != null) {
			callback.manager.gatt.discoverServices(device);
		}
	}
}
