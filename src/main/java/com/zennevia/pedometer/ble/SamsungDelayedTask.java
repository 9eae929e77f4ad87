package com.zennevia.pedometer.ble;

import com.zennevia.pedometer.util.Logger;

/**
 * Posted 1 s after service discovery. Reads the battery level; the read's callback goes on to
 * enable indication.
 */
final class SamsungDelayedTask extends Thread {
    final SamsungBleController controller;

    SamsungDelayedTask(final SamsungBleController controller) {
        super();
        this.controller = controller;
    }

    @Override
    public final void run() {
        Logger.debug("onServicesDiscovered------->reading battery level...");
        controller.readBattery();
    }
}
