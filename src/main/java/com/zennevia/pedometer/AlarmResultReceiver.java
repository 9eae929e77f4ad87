/*
 * Handles the broadcast that reports an alarm write: the success action shows a success message,
 * and the activity's progress dialog is then dismissed.
 */
package com.zennevia.pedometer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bally.pedometer.R;
import com.zennevia.pedometer.util.DensityUtil;

final class AlarmResultReceiver extends BroadcastReceiver {
    final AlarmActivity activity;
    
    AlarmResultReceiver(AlarmActivity activity){
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("alarm_set_success".equals(action)) {
            DensityUtil.showMessage(activity.getApplicationContext(), R.string.success);

        } else if ("connect_fail_action".equals(action)) {

        }
        // Runs after both branches and for any other action, so a connection failure also closes
        // the dialog.
        activity.progressDialog.dismiss();
    }
}
