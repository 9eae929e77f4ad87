/*
 * Task that calls WelcomeActivity.startMain for the stored activity when it is run.
 */
package com.zennevia.pedometer;

final class WelcomeRunnable implements Runnable {
    final WelcomeActivity activity;
    
    WelcomeRunnable(WelcomeActivity activity){
        this.activity = activity;
    }

    @Override
    public void run() {
        WelcomeActivity.startMain(activity);
    }
}
