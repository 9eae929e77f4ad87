package com.zennevia.pedometer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bally.pedometer.R;
import com.zennevia.pedometer.util.DateUtil;
import com.zennevia.pedometer.util.DensityUtil;
import com.zennevia.pedometer.database.SettingsStore;
import com.zennevia.pedometer.ble.BleService;

import java.util.Locale;

/**
 * A reminder between a start and an end time ("HH:mm"), repeated at a chosen interval, with an
 * on/off switch (left is ON). Save stores reminder_starttime, reminder_endtime, reminder_time (the
 * interval's index) and reminder_switch, then sends command 2 to the band.
 */
public class ReminderActivity extends Activity implements View.OnClickListener {

	/** The interval choices shown; intervals holds their minutes at the same index. */
	static final CharSequence[] reminderOptions = { "30 min", "60 min", "90 min", "120 min" };
	public static final CharSequence[] intervals = { "30", "60", "90", "120" };

	private SettingsStore prefs;
	private BleService bleService;
	private ReminderResultReceiver reminderReceiver;
	LoadingDialog progressDialog;
	int selectedOption;
	TextView optionView;
	/** 1 when the reminder is on, else 0. */
	byte enabledFlag;
	/** 0 when the picker edits the start time, otherwise the end time. */
	int timeTarget;
	int startHour, startMinute, endHour, endMinute;
	TextView startTimeView, endTimeView;

	static String formatTime(int hour, int minute) {
		return String.format(Locale.US, "%02d:%02d", hour, minute);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvStartTime:
			timeTarget = 0;
			new TimePickerDialog(this, new ReminderTimeSetListener(this), startHour, startMinute, true).show();
			break;
		case R.id.tvEndTime:
			timeTarget = 1;
			new TimePickerDialog(this, new ReminderTimeSetListener(this), endHour, endMinute, true).show();
			break;
		case R.id.tvInterval:
			new AlertDialog.Builder(this).setItems(reminderOptions, new ReminderOptionClickListener(this)).show();
			break;
		case R.id.save:
			// Is a slave device selected?
			if (DateUtil.isEmpty(prefs.getValue("blue_address"))) {
				DensityUtil.showToast(this, R.string.select_a_slave_device);
				return;
			}
			prefs.removeValue("reminder_starttime");
			prefs.setValue("reminder_starttime", formatTime(startHour, startMinute));
			prefs.removeValue("reminder_endtime");
			prefs.setValue("reminder_endtime", formatTime(endHour, endMinute));
			prefs.removeValue("reminder_time");
			prefs.setValue("reminder_time", String.valueOf(selectedOption));
			prefs.removeValue("reminder_switch");
			prefs.setValue("reminder_switch", String.valueOf(enabledFlag));
			// Without a service nothing is sent and no dialog appears.
			if (bleService != null) {
				bleService.sendCommand(2);
				if (!progressDialog.isShowing()) {
					progressDialog.show();
				}
			}
			break;
		case R.id.btnPre:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reminder);
		prefs = new SettingsStore(this);
		bleService = MyApp.getInstance().bleService;
		progressDialog = new LoadingDialog(this, getResources().getString(R.string.plzwait));

		// Unset times default to 09:00 and 18:00.
		startHour = 9;
		endHour = 18;
		String start = prefs.getValue("reminder_starttime");
		if (!DateUtil.isEmpty(start)) {
			String[] parts = start.split(":");
			startHour = Integer.parseInt(parts[0]);
			startMinute = Integer.parseInt(parts[1]);
		}
		String end = prefs.getValue("reminder_endtime");
		if (!DateUtil.isEmpty(end)) {
			String[] parts = end.split(":");
			endHour = Integer.parseInt(parts[0]);
			endMinute = Integer.parseInt(parts[1]);
		}
		selectedOption = DateUtil.parseInt(prefs.getValue("reminder_time"), 0);

		startTimeView = (TextView) findViewById(R.id.tvStartTime);
		endTimeView = (TextView) findViewById(R.id.tvEndTime);
		optionView = (TextView) findViewById(R.id.tvInterval);
		startTimeView.setText(formatTime(startHour, startMinute));
		endTimeView.setText(formatTime(endHour, endMinute));
		optionView.setText(reminderOptions[selectedOption]);

		SwitchButton switchButton = (SwitchButton) findViewById(R.id.swReminder);
		switchButton.setListener(new ReminderSwitchListener(this));
		// setState notifies the listener, which sets enabledFlag.
		switchButton.setState("1".equals(prefs.getValue("reminder_switch")) ? 0 : 1);

		startTimeView.setOnClickListener(this);
		endTimeView.setOnClickListener(this);
		optionView.setOnClickListener(this);
		findViewById(R.id.save).setOnClickListener(this);
		findViewById(R.id.btnPre).setOnClickListener(this);

		reminderReceiver = new ReminderResultReceiver(this, (byte) 0);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("reminder_set_success");
		intentFilter.addAction("connect_fail_action");
		registerReceiver(reminderReceiver, intentFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration made in onCreate.
		unregisterReceiver(reminderReceiver);
	}
}
