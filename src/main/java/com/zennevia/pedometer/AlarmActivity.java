package com.zennevia.pedometer;

import android.app.Activity;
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
 * Four alarms, each with a time ("HH:mm") and an on/off switch (left is ON). Save stores them as
 * alarm1..4_time, alarm1..4_switch and alarm1..4_repeat, then sends command 1 to the band.
 */
public class AlarmActivity extends Activity implements View.OnClickListener {

	private SettingsStore prefs;
	private BleService bleService;
	private AlarmResultReceiver alarmReceiver;
	LoadingDialog progressDialog;
	/** The slot (1 to 4) whose time the picker edits. */
	int selectedSlot;
	String alarmTime1, alarmTime2, alarmTime3, alarmTime4;
	TextView timeText;
	TextView slotOneText, slotTwoText, slotThreeText, slotFourText;
	/** Stored switch values, "1" on and "0" off, for slots 1 to 4. */
	private String[] alarmSwitches = new String[4];
	/** Stored repeat values for slots 1 to 4; nothing on this screen edits them. */
	private String[] alarmRepeats = new String[4];

	static String toAlarmTime(int hourOfDay, int minute) {
		return String.format(Locale.US, "%02d:%02d", hourOfDay, minute);
	}

	static void showTime(TextView view, String time) {
		view.setText(time == null ? "--:--" : time);
	}

	static void updateSwitchState(AlarmActivity activity, int slot, int state) {
		activity.setSlotValue(slot, state);
	}

	static void updateSlot(AlarmActivity activity, int slot, int state) {
		activity.setSlotValue(slot, state);
	}

	/**
	 * State 0 is the left (ON) side of the slot's switch, stored as "1".
	 */
	void setSlotValue(int slot, int state) {
		alarmSwitches[slot - 1] = (state == 0) ? "1" : "0";
	}

	/**
	 * Selects the slot, shows its time and opens the picker at that time (00:00 when unset).
	 */
	private void pickTime(int slot, String time) {
		selectedSlot = slot;
		showTime(timeText, time);
		int hour = 0;
		int minute = 0;
		if (!DateUtil.isEmpty(time)) {
			String[] parts = time.split(":");
			hour = Integer.parseInt(parts[0]);
			minute = Integer.parseInt(parts[1]);
		}
		new TimePickerDialog(this, new AlarmTimeSetListener(this), hour, minute, true).show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlAlarm1:
			pickTime(1, alarmTime1);
			break;
		case R.id.rlAlarm2:
			pickTime(2, alarmTime2);
			break;
		case R.id.rlAlarm3:
			pickTime(3, alarmTime3);
			break;
		case R.id.rlAlarm4:
			pickTime(4, alarmTime4);
			break;
		case R.id.save:
			// Is a slave device selected?
			if (DateUtil.isEmpty(prefs.getValue("blue_address"))) {
				DensityUtil.showToast(this, R.string.select_a_slave_device);
				return;
			}
			// Every key is written, since the band command parses each stored value.
			String[] times = { alarmTime1, alarmTime2, alarmTime3, alarmTime4 };
			for (int i = 0; i < 4; i++) {
				String name = "alarm" + (i + 1);
				prefs.removeValue(name + "_switch");
				prefs.setValue(name + "_switch", alarmSwitches[i]);
				prefs.removeValue(name + "_time");
				prefs.setValue(name + "_time", times[i] == null ? "00:00" : times[i]);
				prefs.removeValue(name + "_repeat");
				prefs.setValue(name + "_repeat", alarmRepeats[i]);
			}
			// Without a service nothing is sent and no dialog appears.
			if (bleService != null) {
				bleService.sendCommand(1);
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
		setContentView(R.layout.alarm);
		prefs = new SettingsStore(this);
		bleService = MyApp.getInstance().bleService;
		progressDialog = new LoadingDialog(this, getResources().getString(R.string.plzwait));

		timeText = (TextView) findViewById(R.id.tvAlarmTime);
		slotOneText = (TextView) findViewById(R.id.tvAlarm1);
		slotTwoText = (TextView) findViewById(R.id.tvAlarm2);
		slotThreeText = (TextView) findViewById(R.id.tvAlarm3);
		slotFourText = (TextView) findViewById(R.id.tvAlarm4);
		alarmTime1 = prefs.getValue("alarm1_time");
		alarmTime2 = prefs.getValue("alarm2_time");
		alarmTime3 = prefs.getValue("alarm3_time");
		alarmTime4 = prefs.getValue("alarm4_time");
		showTime(slotOneText, alarmTime1);
		showTime(slotTwoText, alarmTime2);
		showTime(slotThreeText, alarmTime3);
		showTime(slotFourText, alarmTime4);
		showTime(timeText, null);

		SwitchButton[] switches = { (SwitchButton) findViewById(R.id.swAlarm1),
				(SwitchButton) findViewById(R.id.swAlarm2), (SwitchButton) findViewById(R.id.swAlarm3),
				(SwitchButton) findViewById(R.id.swAlarm4) };
		ValueListener[] listeners = { new AlarmSlotOneListener(this), new AlarmSlotTwoListener(this),
				new AlarmSlotThreeListener(this), new AlarmSlotFourListener(this) };
		for (int i = 0; i < 4; i++) {
			String name = "alarm" + (i + 1);
			switches[i].setListener(listeners[i]);
			// setState notifies the listener, which records the slot's switch value.
			switches[i].setState("1".equals(prefs.getValue(name + "_switch")) ? 0 : 1);
			String repeat = prefs.getValue(name + "_repeat");
			alarmRepeats[i] = DateUtil.isEmpty(repeat) ? "0" : repeat;
		}

		findViewById(R.id.rlAlarm1).setOnClickListener(this);
		findViewById(R.id.rlAlarm2).setOnClickListener(this);
		findViewById(R.id.rlAlarm3).setOnClickListener(this);
		findViewById(R.id.rlAlarm4).setOnClickListener(this);
		findViewById(R.id.save).setOnClickListener(this);
		findViewById(R.id.btnPre).setOnClickListener(this);

		alarmReceiver = new AlarmResultReceiver(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("alarm_set_success");
		intentFilter.addAction("connect_fail_action");
		registerReceiver(alarmReceiver, intentFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration made in onCreate.
		unregisterReceiver(alarmReceiver);
	}
}
