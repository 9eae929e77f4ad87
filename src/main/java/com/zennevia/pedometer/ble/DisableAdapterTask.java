/*
 * Runnable that switches the controller's Bluetooth adapter off only when the adapter exists and
 * is currently on, so running it on an absent or already disabled adapter does nothing.
 */
package com.zennevia.pedometer.ble;

import com.zennevia.pedometer.util.Logger;

final class DisableAdapterTask implements Runnable {
    final AndroidBleController controller;

    DisableAdapterTask(final AndroidBleController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        Logger.debug("sendErrorMessage-----------disable running");
        if (controller.bluetoothAdapter != null && controller.bluetoothAdapter.isEnabled()) {
            controller.bluetoothAdapter.disable();
        }
        Logger.verbose("\u5173\u95ed\u84dd\u7259\u6a21\u5757");
    }
}
