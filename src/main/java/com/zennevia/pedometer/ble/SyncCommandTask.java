package com.zennevia.pedometer.ble;

import com.zennevia.pedometer.util.Logger;

/**
 * Posted by sendSyncCommand. Starts the upload: the data arrives on NOTIFY_CHARACTERISTIC_UUID
 * and 86 xx 07 01 ends it.
 */
final class SyncCommandTask extends Thread {
    final BaseBleController controller;

    SyncCommandTask(final BaseBleController controller) {
        super();
        this.controller = controller;
    }

    @Override
    public final void run() {
        Logger.debug("sendSyncCommand-----------running");
        controller.writeCharacteristic(BaseBleController.WRITE_CHARACTERISTIC_UUID, new byte[]{7, 1, 0});
    }
}
