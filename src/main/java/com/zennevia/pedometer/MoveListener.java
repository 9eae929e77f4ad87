package com.zennevia.pedometer;

/**
 * Callback for a vertical swipe on a chart: moveUp when the finger moves up, moveDown when it
 * moves down.
 */
public interface MoveListener {

    void moveUp();

    void moveDown();
}
