/*
 * Callback that takes a single int each time a watched value changes.
 */
package com.zennevia.pedometer;

public interface ValueListener {

    void onValueChanged(int value);
}
