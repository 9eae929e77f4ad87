/*
 * Stands in for the Samsung BLE GATT SDK (com.samsung.android.sdk.bt.gatt), which no package
 * registry serves. Written from the app's own calls: only the members it uses, doing the work
 * in-process.
 */
package com.samsung.android.sdk.bt.gatt;

import android.bluetooth.BluetoothProfile;
import android.content.Context;

/**
 * Hands out the GATT profile proxy (profile 7).
 */
public final class BluetoothGattAdapter {
    public static final int GATT = 7;

    private BluetoothGattAdapter() {
    }

    /**
     * Gives the listener a new GATT proxy at once; other profiles are not served.
     */
    public static boolean getProfileProxy(Context context, BluetoothProfile.ServiceListener listener, int profile) {
        if (profile != GATT) {
            return false;
        }
        listener.onServiceConnected(profile, new BluetoothGatt());
        return true;
    }

    /**
     * The proxy is bound to no system service, so closing it leaves nothing to release.
     */
    public static void closeProfileProxy(int profile, BluetoothProfile proxy) {
    }
}
