package com.zennevia.pedometer.ble;

import java.util.ArrayList;

/**
 * The BLE log behind BleService.logs. Lines come from the scan threads as well as the handler and
 * GATT callback threads, so adding is synchronized; LogsActivity reads them.
 */
final class LogList extends ArrayList<String> {

    @Override
    public synchronized boolean add(final String line) {
        return super.add(line);
    }
}
