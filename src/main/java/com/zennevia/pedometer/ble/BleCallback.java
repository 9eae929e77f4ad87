package com.zennevia.pedometer.ble;

/**
 * Told once the indications on both pedometer characteristics are on, just before the profile
 * request is written.
 */
public interface BleCallback {
    void onConnected();
}
