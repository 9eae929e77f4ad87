/*
 * Forwards each value change to the activity as the new value of slot 3, through setSlotValue.
 */
package com.zennevia.pedometer;

final class AlarmSlotThreeListener implements ValueListener {
    final AlarmActivity activity;
    
    AlarmSlotThreeListener(AlarmActivity activity){
        this.activity = activity;
    }

    @Override
    public void onValueChanged(int value) {
        activity.setSlotValue(3,value);
    }
}
