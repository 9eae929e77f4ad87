/*
 * Receives the Samsung GATT profile proxy once it is bound. It installs the proxy and a new
 * SamsungGattCallback on the SamsungBleController, then either starts scanning or auto-connects,
 * depending on the connect type given at construction. When the service disconnects, it
 * unregisters the app and drops the proxy.
 */
package com.zennevia.pedometer.ble;

import android.bluetooth.BluetoothProfile;

import com.zennevia.pedometer.util.Logger;
import com.samsung.android.sdk.bt.gatt.BluetoothGatt;
import com.samsung.android.sdk.bt.gatt.BluetoothGattAdapter;

final class ProfileServiceListener implements BluetoothProfile.ServiceListener {
	final SamsungBleController manager;
	private int connectType;

	public ProfileServiceListener(SamsungBleController samsungBleController, int connectType) {
		this.manager = samsungBleController;
		this.connectType = connectType;
	}

	@Override
	public final void onServiceConnected(int profile, BluetoothProfile proxy) {
		Logger.debug("ServiceListener-------------->onServiceConnected");
		// Each connection registers a fresh callback. Type -1 scans,
		// and any other type auto-connects using bleService.mode.
		if (profile == BluetoothGattAdapter.GATT) {
			manager.gattCallback = null;
			manager.gattCallback = new SamsungGattCallback(manager);
			manager.gatt = null;
			// registerApp must come after both gattCallback and gatt are assigned, because it
			// registers the new callback on the new proxy.
			manager.gatt = (BluetoothGatt) proxy;
			manager.gatt.registerApp(manager.gattCallback);
			if (connectType == -1) {
				manager.setScanning(true);
			} else {
				// The mode is read from the service when the proxy connects, not when this
				// listener is built.
				manager.startAutoConnect(connectType, manager.bleService.mode);
			}
		}
	}

	@Override
	public final void onServiceDisconnected(int profile) {
		Logger.debug("ServiceListener-------------->onServiceDisconnected");
		if (profile == BluetoothGattAdapter.GATT) {
			// gatt is cleared after unregistering, so tasks that check manager.gatt for null do
			// nothing afterwards.
			manager.gatt.unregisterApp();
			manager.gatt = null;
		}
	}
}
