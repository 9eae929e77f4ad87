/*
 * On any broadcast it refreshes the statistics chart at once if the activity is marked resumed.
 * Otherwise it sets pendingRefresh on the activity and leaves the refresh to it; the intent itself
 * is only logged.
 */
package com.zennevia.pedometer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zennevia.pedometer.util.Logger;

final class StatisticsReceiver extends BroadcastReceiver {
    
    final StatisticsActivity activity;
    
    StatisticsReceiver(StatisticsActivity activity){
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.d("<---StatisticsActivity onReceive-------->" + intent.getAction());
        if (!activity.resumed) {
            activity.pendingRefresh = true;
        } else {
            activity.refreshChart();
        }
    }
}
