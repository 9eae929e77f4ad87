package com.zennevia.pedometer.ble;

import com.zennevia.pedometer.util.Logger;

/**
 * Posted by sendProfile. Writes the 20-byte profile frame (1, 1, 0, ...) to the command
 * characteristic; the pedometer acks it with 86 00 01 01.
 */
final class SendProfileTask extends Thread {
    final BaseBleController controller;
    private final byte[] bytes;

    SendProfileTask(final BaseBleController controller, final byte[] bytes) {
        super();
        this.controller = controller;
        this.bytes = bytes;
    }

    @Override
    public final void run() {
        Logger.debug("sendProfile-----------running");
        controller.writeCharacteristic(BaseBleController.WRITE_CHARACTERISTIC_UUID, bytes);
    }
}
