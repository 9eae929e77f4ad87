/*
 * Runs one step of the setup chain after a descriptor write succeeds:
 * GattCallback.onDescriptorWrite posts it on the controller's handler 300 ms later with the UUID
 * of the characteristic whose descriptor was written. For the write characteristic,
 * bleService.mode picks one of the controller's send methods or enabling indication on the notify
 * characteristic. For the notify characteristic, it reports the connection and sends the first
 * command. Because it is posted as a Runnable, run executes on the handler's thread instead of
 * starting a new thread.
 */
package com.zennevia.pedometer.ble;

import android.bluetooth.BluetoothGattCharacteristic;

import com.zennevia.pedometer.util.DateUtil;
import com.zennevia.pedometer.util.Logger;

import java.util.Date;
import java.util.UUID;

final class DescriptorWriteThread extends Thread {
    final GattCallback callback;
    /**
     * UUID of the characteristic that owns the written descriptor, not of the descriptor itself;
     * only this value picks the branch in run.
     */
    private final UUID uuid;

    DescriptorWriteThread(final GattCallback callback, final UUID uuid) {
        super();
        this.callback = callback;
        this.uuid = uuid;
    }

    @Override
    public final void run() {
        // After WRITE_CHARACTERISTIC_UUID, bleService.mode decides the step.
        // Mode 0 goes on to enable NOTIFY_CHARACTERISTIC_UUID, whose descriptor write comes back to
        // the else branch below. Modes outside 0 to 4 do nothing.
        if (uuid.equals(AndroidBleController.WRITE_CHARACTERISTIC_UUID)) {
            if (callback.controller.bleService.mode == 1) {
                callback.controller.sendAlarmSettings();
            } else if (callback.controller.bleService.mode == 2) {
                callback.controller.sendReminderSettings();
            } else if (callback.controller.bleService.mode == 3) {
                callback.controller.sendWearInfo();
            } else if (callback.controller.bleService.mode == 0) {
                Logger.debug("onDescriptorWrite------->enabling Indication 0xFF02...");
                // The notify characteristic is looked up from gattService, which
                // onServicesDiscovered set, and is passed on to enableIndication as returned.
                final BluetoothGattCharacteristic characteristic1 = callback.controller.gattService.getCharacteristic(AndroidBleController.NOTIFY_CHARACTERISTIC_UUID);
                callback.controller.enableIndication(characteristic1);
            } else if (callback.controller.bleService.mode == 4) {
                callback.controller.sendClearCommand();
            }
        } else {
            // Enabling NOTIFY_CHARACTERISTIC_UUID completes setup: the listener is told, then
            // {2, 1, 0} is written to WRITE_CHARACTERISTIC_UUID.
            if (uuid.equals(AndroidBleController.NOTIFY_CHARACTERISTIC_UUID)) {
                Logger.debug("onDescriptorWrite------->enabling Indication 0xFF04...");
                Logger.warn("onDescriptorWrite   Connected Successfully");
                BleService.logs.add(DateUtil.formatDateTime(new Date()) + ": Connected Successfully");
                // mCallback is optional; when it is null the listener call is skipped, but the
                // first command below is still written.
                if (callback.controller.mCallback != null) {
                    callback.controller.mCallback.onConnected();
                }
                Logger.debug("onDescriptorWrite  check profile for autoconnection on backgroud");
                callback.controller.writeCharacteristic(AndroidBleController.WRITE_CHARACTERISTIC_UUID, new byte[]{2, 1, 0});
                // Returning here ends the setup chain for the notify characteristic, so the
                // DATA_CHARACTERISTIC_UUID check below is never reached for it.
                return;
            }
            if (uuid.equals(AndroidBleController.DATA_CHARACTERISTIC_UUID)) {
            }
        }
    }
}
