/*
 * Runs one step of the Samsung GATT setup chain after a successful descriptor write;
 * SamsungGattCallback.onDescriptorWrite posts it to the handler with a 500 ms delay. The UUID of
 * the written descriptor's characteristic picks the step. After the write characteristic,
 * bleService.mode decides whether settings are sent or indication is enabled on the notify
 * characteristic. After the notify characteristic, the connection is logged, the client is told,
 * and the profile request is written.
 */
package com.zennevia.pedometer.ble;

import com.zennevia.pedometer.util.DateUtil;
import com.zennevia.pedometer.util.Logger;
import com.samsung.android.sdk.bt.gatt.BluetoothGattCharacteristic;

import java.util.Date;
import java.util.UUID;

final class SamsungDescriptorWriteThread extends Thread {
	final SamsungGattCallback callback;
	/**
	 * Characteristic whose descriptor write just succeeded.
	 */
	private final UUID uuid;

	SamsungDescriptorWriteThread(SamsungGattCallback callback, UUID uuid) {
		this.callback = callback;
		this.uuid = uuid;
	}

	@Override
	public final void run() {
		// For the write characteristic, bleService.mode picks the next step: 1 alarm, 2
		// reminder, 3 wear info settings, 0 enabling the notify characteristic. Other values end
		// the chain.
		if (uuid.equals(SamsungBleController.WRITE_CHARACTERISTIC_UUID)) {
			if (callback.manager.bleService.mode == 1) {
				callback.manager.sendAlarmSettings();
			} else if (callback.manager.bleService.mode == 2) {
				callback.manager.sendReminderSettings();
			} else if (callback.manager.bleService.mode == 3) {
				callback.manager.sendWearInfo();
			} else if (callback.manager.bleService.mode == 0) {
				Logger.debug("onDescriptorWrite------->enabling Indication 0xFF02...");
				BluetoothGattCharacteristic characteristic = callback.manager.gattService.getCharacteristic(SamsungBleController.NOTIFY_CHARACTERISTIC_UUID);
				callback.manager.enableIndication(characteristic);
			}
		} else if (uuid.equals(SamsungBleController.NOTIFY_CHARACTERISTIC_UUID)) {
			Logger.debug("onDescriptorWrite------->enabling Indication 0xFF04...");
			Logger.error("onDescriptorWrite   Connected Successfully");
			// This timestamped line goes to the shared log that LogsActivity reads.
			BleService.logs.add((new StringBuilder()).append(DateUtil.formatDateTime(new Date())).append(": Connected Successfully")
					.toString());
			// mCallback may be unset, but the profile frame below is written either way.
			if (callback.manager.mCallback != null) {
				callback.manager.mCallback.onConnected();
			}
			Logger.debug("onDescriptorWrite  check profile for autoconnection on backgroud");
			// Final step: the client hears onConnected first, then {2,1,0} is written to the write
			// characteristic.
			callback.manager.writeCharacteristic(SamsungBleController.WRITE_CHARACTERISTIC_UUID, new byte[] { 2, 1, 0 });
		} else if (uuid.equals(SamsungBleController.DATA_CHARACTERISTIC_UUID)) {
		}
	}
}
