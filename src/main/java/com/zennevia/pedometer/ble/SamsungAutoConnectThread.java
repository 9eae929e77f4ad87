/*
 * Finds and connects the saved device for SamsungBleController. It reads the stored
 * "blue_address", scans for up to 4 seconds through the controller's GATT proxy, and connects to
 * the first scanned device with that address. A missing address asks the user to pick a device,
 * and no match reports connect_fail. Any exception goes to handleError(0). startAutoConnect starts
 * it as a separate thread, so its sleeps block neither the handler nor the caller.
 */
package com.zennevia.pedometer.ble;

import android.bluetooth.BluetoothDevice;

import com.bally.pedometer.R;
import com.zennevia.pedometer.database.SettingsStore;
import com.zennevia.pedometer.util.DateUtil;
import com.zennevia.pedometer.util.Logger;

import java.util.Date;

final class SamsungAutoConnectThread extends Thread {
    final SamsungBleController controller;
    /**
     * Request type passed through startAutoConnect; here it is only compared with 10.
     */
    private final int connectType;

    SamsungAutoConnectThread(final SamsungBleController controller, final int connectType) {
        super();
        this.controller = controller;
        this.connectType = connectType;
    }

    @Override
    public final void run() {
        final SettingsStore settingsStore = new SettingsStore(controller.bleService);
        controller.address = settingsStore.get("blue_address");
        if (DateUtil.isEmpty(controller.address)) {
            Logger.info("NewSamsungBleController autoconnect\tbluetooth address is null");
            controller.notifyStatus(4, controller.bleService.getResources().getString(R.string.select_a_slave_device));
            // Any value other than 1 lets a later startAutoConnect start a new attempt instead of
            // refusing it as busy.
            controller.connectionState = 2;
        } else {
            try {
                // Type 10 keeps retryCount, so handleError still sees the earlier failure. Any
                // other type resets it to 0.
                if (connectType != 10) {
                    controller.retryCount = 0;
                }
                controller.deviceFound = false;
                // While this is 1, startAutoConnect refuses new requests that are not type 10.
                controller.connectionState = 1;
                // scanResults is null when the controller's constructor found no Bluetooth
                // adapter.
                if (controller.scanResults != null) {
                    controller.scanResults.clear();
                }
                controller.setScanning(true);
                // scan for up to 4 seconds or until the saved device shows up
                for (int i = 0; !controller.deviceFound && i < 8; i++)
                    Thread.sleep(500L);
                // Each pass sleeps 500 ms and 8 passes make 4 seconds; if deviceFound turns true
                // at 1.2 s, the loop ends after the third sleep, at 1.5 s.
                controller.setScanning(false);
                int size = 0;
                if (controller.scanResults != null) {
                    size = controller.scanResults.size();
                }
                Logger.debug("autoconnect----------->1 size:" + size);
                boolean flag = false;
                for (int i = 0; i < size; i++) {
                    final BluetoothDevice device = (BluetoothDevice) controller.scanResults.get(i);
                    // The scanned address must equal the stored string exactly, letter case
                    // included.
                    if (device != null && device.getAddress().equals(controller.address)) {
                        controller.connect(device, controller.autoConnect);
                        flag = true;
                        // Setting i to size ends the loop after the first matching device, so only
                        // one connect is issued.
                        i = size;
                    }
                }
                if (!flag) {
                    BleService.logs.add(DateUtil.formatDateTime(new Date()) + ": Device unavailable");
                    controller.notifyStatus(4, controller.bleService.getResources().getString(R.string.connect_fail));
                    controller.sendBroadcastAction("connect_fail_action");
                }
            } catch (final Exception e) {
                Logger.logException(getClass(), e);
                controller.handleError(0);
            }
        }
    }
}
