package com.zennevia.pedometer.ble;

import java.util.UUID;

/**
 * The characteristic profile frames (1, 1, 0, ...) are written to: the command characteristic
 * 0xFF01.
 */
public final class BleUuids {
    public static final UUID PROFILE_CHARACTERISTIC = BaseBleController.WRITE_CHARACTERISTIC_UUID;
}
