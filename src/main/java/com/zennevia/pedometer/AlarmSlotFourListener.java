/*
 * Forwards each value change to the activity as the new value of slot 4, through setSlotValue.
 */
package com.zennevia.pedometer;

final class AlarmSlotFourListener implements ValueListener {
    final AlarmActivity activity;
    
    AlarmSlotFourListener(AlarmActivity activity){
        this.activity = activity;
    }

    @Override
    public void onValueChanged(int value) { 
        activity.setSlotValue(4,value);
    }
}
