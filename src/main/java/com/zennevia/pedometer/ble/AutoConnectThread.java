package com.zennevia.pedometer.ble;

import android.bluetooth.BluetoothDevice;

import com.bally.pedometer.R;
import com.zennevia.pedometer.database.SettingsStore;
import com.zennevia.pedometer.util.DateUtil;
import com.zennevia.pedometer.util.Logger;

import java.util.Date;

/**
 * Scans for the device saved under "blue_address" and connects to it. Runs on its own thread
 * because it sleeps for up to 4 seconds while scanning.
 */
final class AutoConnectThread extends Thread{
    final AndroidBleController controller;
    private final int connectType;

    AutoConnectThread(final AndroidBleController controller, final int connectType) {
        super();
        this.controller = controller;
        this.connectType = connectType;
    }

    @Override
    public final void run() {
        final SettingsStore settingsStore = new SettingsStore(controller.bleService);
        controller.address = settingsStore.get("blue_address");
        // With no saved address it only reports the problem and sets connectionState to 2. No scan
        // is started.
        if (DateUtil.isEmpty(controller.address)) { // bluetooth address is null
            Logger.info("AndroidBleController autoconnect\tbluetooth address is null");
            controller.notifyStatus(4, controller.bleService.getResources().getString(R.string.select_a_slave_device));
            controller.connectionState = 2;
        } else {
            try {
                // Type 10 keeps the current retry count, so a reconnect started after an error
                // still counts as a retry. Any other type starts a fresh count.
                if (connectType != 10) {
                    controller.resetReconnectAttempts();
                }
                // LeScanListener sets deviceFound to true when the saved address is seen,
                // which ends the wait below early. It is reset here so a stale true does not skip
                // the scan.
                controller.deviceFound = false;
                controller.connectionState = 1;
                // Cleared so that only devices seen in this scan can match.
                if (controller.scanResults != null) {
                    controller.scanResults.clear();
                }
                controller.setScanning(true);
                // scan for up to 4 seconds or until the saved device shows up
                for (int i = 0; !controller.deviceFound && i < 8; i++)
                    Thread.sleep(500L);
                controller.setScanning(false);
                int size = 0;
                if (controller.scanResults != null) {
                    size = controller.scanResults.size();
                }
                Logger.debug("autoconnect----------->1 size:" + size);
                boolean flag = false;
                // Setting i to size stops at the first match, so connect runs at most once.
                for (int i = 0; i < size; i++) {
                    final BluetoothDevice device = (BluetoothDevice) controller.scanResults.get(i);
                    if (device != null && device.getAddress().equals(controller.address)) {
                        controller.connect(device, controller.autoConnect);
                        flag = true;
                        i = size;
                    }
                }
                // Also reached when devices is null or empty after the scan.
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
