package com.zennevia.pedometer.ble;

import com.zennevia.pedometer.util.Logger;

/**
 * Posted 300 ms after service discovery. Reads the battery level; the read's callback goes on to
 * enable indication.
 */
final class DelayedGattTask extends Thread {
    final AndroidBleController controller;

    DelayedGattTask(final AndroidBleController controller) {
        super();
        this.controller = controller;
    }

    @Override
    public final void run() {
        Logger.debug("onServicesDiscovered------->reading battery level...");
        controller.readBattery();
    }
}
