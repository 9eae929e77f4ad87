package com.zennevia.pedometer.ble;

import android.bluetooth.BluetoothProfile;

import com.zennevia.pedometer.util.Logger;
import com.samsung.android.sdk.bt.gatt.BluetoothGatt;

final class ProfileServiceListener implements BluetoothProfile.ServiceListener {
	final SamsungBleController manager;
	private int mode;

	public ProfileServiceListener(SamsungBleController samsungBleController, int mode) {
		this.manager = samsungBleController;
		this.mode = mode;
	}

	@Override
	public final void onServiceConnected(int profile, BluetoothProfile proxy) {
		Logger.debug("ServiceListener-------------->onServiceConnected");
		// 7 is BluetoothProfile.GATT. Each connection registers a fresh callback. Mode -1 scans,
		// and any other mode auto-connects using bleService.batteryLevel.
		if (profile == 7) {
			manager.connectionService = null;
			manager.connectionService = new BleGattCallback(manager);
			manager.gatt = null;
			manager.gatt = (BluetoothGatt) proxy;
			manager.gatt.registerApp(manager.connectionService);
			if (mode == -1) {
				manager.setScanning(true);
			} else {
				manager.startAutoConnect(mode, manager.bleService.batteryLevel);
			}
		}
	}

	@Override
	public final void onServiceDisconnected(int profile) {
		Logger.debug("ServiceListener-------------->onServiceDisconnected");
		if (profile == 7) {
			// Clearing gatt makes the null checks elsewhere skip work until the proxy reconnects.
			manager.gatt.unregisterApp();
			manager.gatt = null;
		}
	}
}
