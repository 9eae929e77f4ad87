package com.zennevia.pedometer.ble;

import com.zennevia.pedometer.util.Logger;

/**
 * Waits 4 seconds, then calls autoConnect with connect type 10, which keeps the retry count.
 */
final class DelayedReconnectThread extends Thread {
    final BaseBleController controller;

    DelayedReconnectThread(final BaseBleController controller) {
        super();
        this.controller = controller;
    }

    @Override
    public final void run() {
        Logger.debug("sendErrorMessage-----------running");
        try {
            // An interrupt only cuts the wait short; the reconnect still runs.
            Thread.sleep(4000);
        } catch (InterruptedException interruptedException) { }
        controller.autoConnect(10, controller.bleService.mode);
    }
}
