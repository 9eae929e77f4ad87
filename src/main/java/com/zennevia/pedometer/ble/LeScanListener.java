/*
 * Collects devices reported by an LE scan into controller.scanResults. It broadcasts each report
 * and sets deviceFound when the saved address appears, so AutoConnectThread can stop waiting
 * early.
 */
package com.zennevia.pedometer.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;

import com.zennevia.pedometer.util.Logger;

final class LeScanListener implements BluetoothAdapter.LeScanCallback {
    final AndroidBleController controller;
    LeScanListener(final AndroidBleController controller) {
        super();
        this.controller = controller;
    }

    @Override
    public final void onLeScan(final BluetoothDevice bluetoothdevice, final int rssi, final byte[] bytes) {
        if (bluetoothdevice != null) {
            Logger.debug("onLeScan-------------->" + bluetoothdevice.getName());
            // Broadcast on every report, duplicates included, carrying the BluetoothDevice under
            // the "ID" extra.
            final Intent intent = new Intent("DevicesListActivity");
            intent.putExtra("ID", bluetoothdevice);
            controller.bleService.sendBroadcast(intent);
            // controller.scanResults must be non-null while a scan is running.
            if (!controller.scanResults.contains(bluetoothdevice)) {
                controller.scanResults.add(bluetoothdevice);
                // deviceFound is set only when the device is first added; repeat reports of the
                // same device take the else branch.
                if (controller.address != null && controller.address.equals(bluetoothdevice.getAddress())) {
                    controller.deviceFound = true;
                }
            } else {
                Logger.debug(bluetoothdevice.toString() + " exist");
            }
        }
    }
}
