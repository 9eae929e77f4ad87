/*
 * Runnable that switches the controller's Bluetooth adapter on only when the adapter exists and is
 * currently off, so an absent adapter or one already enabled is left untouched.
 */
package com.zennevia.pedometer.ble;

import com.zennevia.pedometer.util.Logger;

final class EnableAdapterTask implements Runnable {
    final AndroidBleController controller;

    EnableAdapterTask(final AndroidBleController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        Logger.debug("sendErrorMessage-----------enable running");
        if (controller.bluetoothAdapter != null && !controller.bluetoothAdapter.isEnabled()) {
            controller.bluetoothAdapter.enable();
        }
        Logger.verbose("\u6253\u5f00\u84dd\u7259\u6a21\u5757");
    }
}
