/*
 * Runnable that turns SamsungBleController's adapter back on if present and disabled; handleError
 * posts it at 2000 ms, 1800 ms after the disable task.
 */
package com.zennevia.pedometer.ble;

import com.zennevia.pedometer.util.Logger;

final class EnableSamsungAdapterTask implements Runnable {
    final SamsungBleController controller;
    EnableSamsungAdapterTask(final SamsungBleController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        Logger.debug("sendErrorMessage-----------enable running");
        if (controller.adapter != null && !controller.adapter.isEnabled()) {
            controller.adapter.enable();
        }
    }
}
