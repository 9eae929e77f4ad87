package com.zennevia.pedometer.ble;

import com.zennevia.pedometer.util.Logger;

/**
 * Posted by sendChecksumCommand. Asks the pedometer for the upload length; it answers
 * 86 00 06 01 with the length.
 */
final class ChecksumCommandTask extends Thread {
    final BaseBleController controller;

    ChecksumCommandTask(final BaseBleController controller) {
        super();
        this.controller = controller;
    }

    @Override
    public final void run() {
        Logger.debug("sendChecksumCommand-----------running");
        controller.writeCharacteristic(BaseBleController.WRITE_CHARACTERISTIC_UUID, new byte[]{6, 1, 0});
    }
}
