/*
 * Runnable that turns SamsungBleController's adapter off if present and enabled; handleError posts
 * it 200 ms after a failure with a nonzero status.
 */
package com.zennevia.pedometer.ble;

import com.zennevia.pedometer.util.Logger;

final class DisableSamsungAdapterTask implements Runnable {
    final SamsungBleController controller;
    DisableSamsungAdapterTask(final SamsungBleController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        Logger.debug("sendErrorMessage-----------disable running");
        if (controller.adapter != null && controller.adapter.isEnabled()) {
            controller.adapter.disable();
        }
    }
}
