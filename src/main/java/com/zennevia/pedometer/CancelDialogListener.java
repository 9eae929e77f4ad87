/*
 * Dialog button handler whose onClick body is empty, so pressing the button runs no app code.
 */
package com.zennevia.pedometer;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {
    final TabMainActivity activity;
    
    CancelDialogListener(TabMainActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
