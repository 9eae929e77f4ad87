package com.zennevia.pedometer.ble;

import android.bluetooth.BluetoothGattCharacteristic;

import com.zennevia.pedometer.util.DateUtil;
import com.zennevia.pedometer.util.Logger;

import java.util.Date;
import java.util.UUID;

/**
 * Runs 300 ms after a successful descriptor write and chooses the next setup step from the written
 * characteristic's uuid.
 */
final class DescriptorWriteThread extends Thread {
    final GattCallback callback;
    private final UUID uuid;

    DescriptorWriteThread(final GattCallback callback, final UUID uuid) {
        super();
        this.callback = callback;
        this.uuid = uuid;
    }

    @Override
    public final void run() {
        // After COMMAND_UUID, service.mode decides the step. Mode 0 goes on to enable DATA_UUID,
        // whose descriptor write comes back to the else branch below. Modes outside 0 to 4 do
        // nothing.
        if (uuid.equals(AndroidBleController.COMMAND_UUID)) {
            if (callback.controller.service.mode == 1) {
                callback.controller.onReadyForMode1();
            } else if (callback.controller.service.mode == 2) {
                callback.controller.onReadyForMode2();
            } else if (callback.controller.service.mode == 3) {
                callback.controller.onReadyForMode3();
            } else if (callback.controller.service.mode == 0) {
                Logger.debug("onDescriptorWrite------->enabling Indication 0xFF02...");
                final BluetoothGattCharacteristic characteristic1 = callback.controller.gattService.getCharacteristic(AndroidBleController.DATA_UUID);
                callback.controller.enableIndication(characteristic1);
            } else if (callback.controller.service.mode == 4) {
                callback.controller.onReadyForMode4();
            }
        } else {
            // Enabling DATA_UUID completes setup: the listener is told, then {2, 1, 0} is written
            // to COMMAND_UUID.
            if (uuid.equals(AndroidBleController.DATA_UUID)) {
                Logger.debug("onDescriptorWrite------->enabling Indication 0xFF04...");
                Logger.warn("onDescriptorWrite   Connected Successfully");
                BleService.logs.add(DateUtil.formatDateTime(new Date()) + ": Connected Successfully");
                if (callback.controller.connectionListener != null) {
                    callback.controller.connectionListener.onConnected();
                }
                Logger.debug("onDescriptorWrite  check profile for autoconnection on backgroud");
                callback.controller.writeCharacteristic(AndroidBleController.COMMAND_UUID, new byte[]{2, 1, 0});
                return;
            }
            if (uuid.equals(AndroidBleController.EXTRA_CHARACTERISTIC_UUID)) {
            }
        }
    }
}
