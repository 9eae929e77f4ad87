package com.zennevia.pedometer.ble;

import android.bluetooth.BluetoothGattCharacteristic;

import com.zennevia.pedometer.util.Logger;

/**
 * Posted on the handler after a characteristic read; it is run, not started, on the handler's
 * thread. It enables indication on WRITE_CHARACTERISTIC_UUID and does nothing when gattService
 * is null.
 */
final class IndicationEnableThread extends Thread {
    final GattCallback callback;

    IndicationEnableThread(final GattCallback callback) {
        super();
        this.callback = callback;
    }

    @Override
    public final void run() {
        Logger.debug("onCharacteristicRead------->enabling Indication 0xFF01...");
        if (callback.controller.gattService != null) {
            final BluetoothGattCharacteristic characteristic = callback.controller.gattService.getCharacteristic(AndroidBleController.WRITE_CHARACTERISTIC_UUID);
            callback.controller.enableIndication(characteristic);
        }
    }
}
