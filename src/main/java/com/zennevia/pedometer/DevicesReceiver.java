/*
 * Passes broadcasts whose action equals the activity's filterAction on to handleScanResult; other
 * actions are only logged.
 */
package com.zennevia.pedometer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zennevia.pedometer.util.Logger;

final class DevicesReceiver extends BroadcastReceiver {
	final DevicesListActivity activity;
	
	DevicesReceiver(DevicesListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
	    String action = intent.getAction();
	    Logger.d("onReceive-------->"+action);
	    
	    // filterAction is read from the activity on each broadcast, so the match follows its
	    // current value.
	    if(action.equals(activity.filterAction)){
	        activity.handleScanResult(intent);
	    }
		
	}
}
