/*
 * Dialog click handler that finishes the tab activity, whichever button index arrives in which.
 */
package com.zennevia.pedometer;

import android.content.DialogInterface;

final class ExitDialogListener implements DialogInterface.OnClickListener {
    final TabMainActivity activity;
    
    ExitDialogListener(TabMainActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
