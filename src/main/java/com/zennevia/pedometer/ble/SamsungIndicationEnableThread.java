/*
 * A task posted 800 ms after a successful characteristic read. It runs on the manager's handler,
 * looks up the write characteristic in the stored pedometer service and asks the manager to enable
 * indication on it. It does nothing if no service was stored.
 */
package com.zennevia.pedometer.ble;

import com.zennevia.pedometer.util.Logger;
import com.samsung.android.sdk.bt.gatt.BluetoothGattCharacteristic;

final class SamsungIndicationEnableThread extends Thread {
	final SamsungGattCallback callback;

	SamsungIndicationEnableThread(SamsungGattCallback callback) {
		this.callback = callback;
	}

	@Override
	public final void run() {
		Logger.debug("onCharacteristicRead------->enabling Indication 0xFF01...");
		if (callback.manager.gattService != null) {
			BluetoothGattCharacteristic characteristicWrite = callback.manager.gattService.getCharacteristic(SamsungBleController.WRITE_CHARACTERISTIC_UUID);
			callback.manager.enableIndication(characteristicWrite);
		}
	}
}
