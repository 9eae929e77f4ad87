/*
 * Handles the broadcast that reports a wear-info write: the success action shows a success
 * message, and the activity's wait dialog is then dismissed.
 */
package com.zennevia.pedometer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bally.pedometer.R;
import com.zennevia.pedometer.util.DensityUtil;

final class WearInfoResultReceiver extends BroadcastReceiver {
    final WearInfoActivity activity;
    
    WearInfoResultReceiver(WearInfoActivity activity){
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("wearinfo_set_success".equals(action)) {
            DensityUtil.showMessage(activity.getApplicationContext(), R.string.success);

        } else if ("connect_fail_action".equals(action)) {

        }
        // Reached after both branches and for any other action, so a connection failure also
        // closes the dialog.
        activity.waitDialog.dismiss();
    }
}
