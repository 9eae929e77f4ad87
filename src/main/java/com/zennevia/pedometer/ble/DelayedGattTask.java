package com.zennevia.pedometer.ble;

import com.zennevia.pedometer.util.Logger;

/**
 * Posted after service discovery (300 ms on Android, 1 s on Samsung). Reads the battery level;
 * the read's callback goes on to enable indication.
 */
final class DelayedGattTask extends Thread {
    final BaseBleController controller;

    DelayedGattTask(final BaseBleController controller) {
        super();
        this.controller = controller;
    }

    @Override
    public final void run() {
        Logger.debug("onServicesDiscovered------->reading battery level...");
        controller.readBattery();
    }
}
