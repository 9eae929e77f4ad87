/*
 * Shows the static BleService.logs list with one entry per line. The save button writes that same
 * text to SamplePedometer.txt when FileLogStorage reports an SD card, and shows a toast otherwise.
 */
package com.zennevia.pedometer;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bally.pedometer.R;
import com.zennevia.pedometer.util.FileLogStorage;
import com.zennevia.pedometer.util.Logger;
import com.zennevia.pedometer.ble.BleService;

import java.io.IOException;

public class LogsActivity extends Activity implements View.OnClickListener{
	private TextView logView;
	private StringBuffer logBuffer;
	private String fileName = "SamplePedometer.txt";
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnPre:
			finish();
			
			break;
		case R.id.save:
			FileLogStorage storage = new FileLogStorage(this);
			if (storage.isSdCardAvailable()) {
				storage.prepareFile(fileName);
				// If createFile throws, a failure toast is shown and the break skips writing.
				try {
					storage.createFile(fileName);
				} catch (IOException e) {
					e.printStackTrace();
					Toast.makeText(this, R.string.save_failed, Toast.LENGTH_SHORT).show();
					break;
				}
				storage.writeFile(fileName, logBuffer.toString());
			}else {
				Toast.makeText(this, "没有SD卡", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.logs);
		Logger.d("LogsActivity--------->onCreate");
		logView = ((TextView) findViewById(R.id.editText1));
		int size = BleService.logs.size();
		// Kept as a field so the save button writes exactly the text that is displayed.
		logBuffer = new StringBuffer();
		for (int i = 0; i < size; i++) {
			// String.valueOf turns a null entry into the text "null" instead of failing.
			logBuffer.append(String.valueOf(BleService.logs.get(i)) + '\n');
		}
		logView.setText(logBuffer.toString());
		findViewById(R.id.btnPre).setOnClickListener(this);
		findViewById(R.id.save).setOnClickListener(this); 
	}
}
