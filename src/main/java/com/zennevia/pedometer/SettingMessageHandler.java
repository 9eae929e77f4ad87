/*
 * Drives SettingActivity's sync screen from messages keyed by what. Codes 1 to 4 pass a BLE
 * profile on, show the synchronizing dialog, and end a sync with a reload of the settings and a
 * toast. Codes 10 to 15 move the progress bar in two halves: 10 and 12 set a stage's expected
 * count, 11 and 13 count items, and 14 and 15 pin the bar to 50 and 100.
 */
package com.zennevia.pedometer;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.bally.pedometer.R;
import com.zennevia.pedometer.util.Logger;

/**
 * Handler message for SettingActivity partly, include sync data,
 * show info, show progress
 */
final class SettingMessageHandler extends Handler {
	final private SettingActivity settingActivity;

	SettingMessageHandler(SettingActivity mainActivity) {
		this.settingActivity = mainActivity;
	}

	@Override
	public final void handleMessage(final Message msg) {
		super.handleMessage(msg);
		Logger.info("SettingActivity handleMessage--------------->" + msg.what);
		switch (msg.what) {
		case 1:
			if (msg.obj instanceof byte[]) {
				SettingActivity.processBleProfile(settingActivity, (byte[]) msg.obj);
			} else {
				Logger.debug("handleMessage--------------->instanceof false");
			}
			break;
		case 2:
			try {
				settingActivity.showProgress(settingActivity.getResources()
						.getString(R.string.synchronizing));
			} catch (Exception e) {
				Logger.logException(getClass(), e);
			}
			break;
		case 3:
			if (settingActivity.progressDialog != null) {
				settingActivity.progressDialog.dismiss();
			}
			settingActivity.loadSettings();
			Toast.makeText(settingActivity.getApplicationContext(),
					settingActivity.getResources().getString(R.string.synchronizede),
					Toast.LENGTH_LONG).show();
			break;
		case 4:
			try {
				if (settingActivity.progressDialog != null) {
					settingActivity.progressDialog.dismiss();
				}
				if(msg.obj != null){
					Toast.makeText(settingActivity.getApplicationContext(), msg.obj.toString(),
							Toast.LENGTH_LONG).show();
				}
				settingActivity.loadSettings();
			} catch (Exception e) {
				Logger.logException(getClass(), e);
			}
			break; 
		case 10:
			// msg.obj must be an Integer here; dividing by 19 gives the count of 11 messages that
			// still move the bar, so 190 gives 10.
			settingActivity.firstStageTotal = (Integer) msg.obj;
			settingActivity.firstStageTotal = settingActivity.firstStageTotal / 19;
			settingActivity.firstStageCount = 0;
			if (settingActivity.progressDialog != null){
				settingActivity.progressDialog.setProgress(0);
			}
			break;
		case 11:
			settingActivity.firstStageCount++;
			// The first stage fills 0 to 50: with a total of 10, the fifth message gives 5*100/20
			// = 25. A total of 0 fails this test, so no division by zero occurs; progressDialog
			// must be non-null here.
			if (settingActivity.firstStageCount <= settingActivity.firstStageTotal) {
				int progress = settingActivity.firstStageCount * 100
						/ (settingActivity.firstStageTotal * 2);
				settingActivity.progressDialog.setProgress(progress);
			}

			break;
		case 12:
			settingActivity.secondStageTotal = (Integer) msg.obj;
			// For example, 72 gives (72-12)/6 = 10 counted 13 messages.
			settingActivity.secondStageTotal = (settingActivity.secondStageTotal - 12) / 6;
			settingActivity.secondStageCount = 0;
			break;
		case 13:
			settingActivity.secondStageCount = settingActivity.secondStageCount + 1;
			if (settingActivity.secondStageCount <= settingActivity.secondStageTotal) {
				int progress = settingActivity.secondStageCount * 100
						/ (settingActivity.secondStageTotal * 2);
				// Adding 50 puts the second stage in the upper half of the bar, from 50 to 100.
				settingActivity.progressDialog.setProgress(progress + 50);
			}
			break;
		case 14:
			if (settingActivity.progressDialog != null){
				settingActivity.progressDialog.setProgress(50);
			}
			break;
		case 15:
			if (settingActivity.progressDialog != null){
				settingActivity.progressDialog.setProgress(100);
			}
			break;
		default:
			break;
		}
		return;

	}
}
