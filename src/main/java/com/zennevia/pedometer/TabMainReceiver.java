/*
 * On any broadcast, switches the main tab activity to its running tab through the static
 * showRunningTab; the intent's action and extras are not read.
 */
package com.zennevia.pedometer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class TabMainReceiver extends BroadcastReceiver {
    final TabMainActivity activity;
    
    TabMainReceiver(TabMainActivity activity){
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        TabMainActivity.showRunningTab(activity);
    }
}
