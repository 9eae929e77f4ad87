/*
 * Lets the user choose one of two wear-info values with a SwitchButton and send it to the device
 * through BleService. onCreate restores the stored "wear_info" value into wearInfoType and the
 * switch, and gives a WearInfoValueListener this activity. Saving writes wearInfoType back, sends
 * command 3 and shows a wait dialog. A receiver for "wearinfo_set_success" and
 * "connect_fail_action" is registered in onCreate and removed in onDestroy.
 */
package com.zennevia.pedometer;

import android.app.Activity;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.bally.pedometer.R;
import com.zennevia.pedometer.util.DateUtil;
import com.zennevia.pedometer.util.DensityUtil;
import com.zennevia.pedometer.database.SettingsStore;
import com.zennevia.pedometer.ble.BleService;

public class WearInfoActivity extends Activity implements View.OnClickListener {

	private SettingsStore prefs;
	private SwitchButton switchButton;
	private BleService bleService;
	private WearInfoResultReceiver wearInfoReceiver;
	/**
	 * Package-private; its value is what the save button writes to settings, and it follows the
	 * switch states 0 and 1.
	 */
	int wearInfoType;
	/**
	 * Created on the first save and reused afterwards.
	 */
	LoadingDialog waitDialog;
	
	/**
	 * Registration is paired: true in onCreate and false in onDestroy. The null check stops the
	 * unregister call from throwing if no receiver was ever made.
	 */
	private void toggleReceiver(boolean enabled) {
		if (enabled) {
			wearInfoReceiver = new WearInfoResultReceiver(this);
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("wearinfo_set_success");
			intentFilter.addAction("connect_fail_action");
			registerReceiver(wearInfoReceiver, intentFilter);

		} else {
			if (wearInfoReceiver != null) {
				unregisterReceiver(wearInfoReceiver);
			}
		}
	}
	
	/**
	 * React to a button click
	 * 
	 * @param button
	 *            The view for the button
	 */
	@Override
	public void onClick(View button) {
		switch (button.getId()) {
		case R.id.wearinfo_save:
			// Is a slave device selected?
			String slaveDeviceId = prefs.getValue("blue_address");
			if (DateUtil.isEmpty(slaveDeviceId)) {
				DensityUtil.showToast(this, R.string.select_a_slave_device);
				return;
			} 
			
			// Static field set by TabMainActivity.onCreate; comparing from the literal side means
			// a null type just fails the match.
			if ("P118".equals(TabMainActivity.deviceType)) {
				//不发送数据，弹出消息框，提示该功能不支持
				DensityUtil.showToast(this, R.string.not_surpport_this_function);
				return;
			}	
			
			prefs.removeValue("wear_info");		
			prefs.setValue("wear_info", String.valueOf(wearInfoType));
			// With no service, the new value is still stored, but nothing is sent and no dialog
			// appears.
			if (bleService != null) {
				bleService.sendCommand(3);
				String message = getResources().getString(R.string.plzwait);
				if(waitDialog == null) {
					waitDialog = new LoadingDialog(this, message);
				}
				
				// On the first save the dialog has not been created yet, so this does nothing and
				// the constructor's message shows.
				waitDialog.updateMessage(message);
				if (waitDialog.isShowing() == false) {
					waitDialog.show();
				}						
			}
			break;
		case R.id.wearinfo_back:
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wearinfo);

		switchButton = (SwitchButton) findViewById(R.id.wearinfo_switch);
		switchButton.setListener(new WearInfoValueListener(this));
		findViewById(R.id.wearinfo_save).setOnClickListener(this);
		findViewById(R.id.wearinfo_back).setOnClickListener(this);
        prefs = new SettingsStore(this);		
        bleService = MyApp.getInstance().bleService;
        String storedType = prefs.getValue("wear_info");
		if (!DateUtil.isEmpty(storedType)) {
			// Example: a stored "1" gives 1 and selects the right segment. Text that is not a
			// number in byte range throws NumberFormatException.
			wearInfoType = Byte.valueOf(storedType);
        } else {       
        	wearInfoType = 0;
        }
		
		// setState notifies the listener even with no change, so the listener receives the
		// restored value once at startup.
		switchButton.setState(wearInfoType);
		toggleReceiver(true);
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration made in onCreate.
		super.onDestroy();
		toggleReceiver(false);	
	}
}
