/*
 * Stores each changed value as the activity's wearInfoType, with no range check.
 */
package com.zennevia.pedometer;

final class WearInfoValueListener implements ValueListener {
    final WearInfoActivity activity;
    
    WearInfoValueListener(WearInfoActivity activity){
        this.activity = activity;
    }
    
    @Override
    public void onValueChanged(int value) {
        activity.wearInfoType = value;
    }
}
