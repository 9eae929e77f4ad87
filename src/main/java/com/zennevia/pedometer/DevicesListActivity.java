/*
 * Lets the user pick a pedometer tracker over Bluetooth and return it to the caller. onCreate
 * reads the saved address and lists bonded trackers named MillionPedometer or ActivityTracker,
 * plus the saved device. It then registers a broadcast receiver and starts and binds BleService.
 * Scans run only once bleService is set, and handleScanResult adds results to the shared devices
 * list that backs the adapter. Tapping a device stops scanning and either returns it as the "ID"
 * extra or, for the saved device, asks whether to remove the pairing.
 */
package com.zennevia.pedometer;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bally.pedometer.R;
import com.zennevia.pedometer.database.SettingsStore;
import com.zennevia.pedometer.util.DateUtil;
import com.zennevia.pedometer.util.Logger;
import com.zennevia.pedometer.ble.BleService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

public class DevicesListActivity extends Activity  implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	protected ListView deviceList;
	protected DeviceListAdapter deviceAdapter;
	/**
	 * Backs deviceAdapter. It is filled by loadBondedDevices and handleScanResult and emptied on
	 * refresh, so a position from onItemClick indexes it directly.
	 */
	protected ArrayList<BluetoothDevice> devices;
	private BluetoothAdapter bluetoothAdapter;
	/**
	 * Address of the saved device. It is never null after onCreate (empty when none is stored) and
	 * is matched against tapped devices in onItemClick.
	 */
	String bluetoothAddress;
	String bleName;
	private Runnable scanTimeoutTask;
	ProgressBar progressBar;
	private Button refreshButton;
	private DevicesReceiver statusReceiver;
	String filterAction;
	LoadingDialog syncState;
	/**
	 * Null until set elsewhere; startScan and onItemClick do nothing scan-related while it is
	 * null.
	 */
	BleService bleService;
	private ServiceConnection serviceConnection = new DevicesServiceConnection(
			this);

	/**
	 * Reloads bonded devices first. If the service is bound, it replaces any pending timeout with
	 * one 8 seconds out, shows the progress bar and starts a ScanThread; without the service only
	 * the bonded list is refreshed.
	 */
	final void startScan() {
		loadBondedDevices();
		if (bleService != null) {
			deviceList.removeCallbacks(scanTimeoutTask);
			deviceList.postDelayed(scanTimeoutTask, 8000);
			progressBar.setVisibility(View.VISIBLE);
			new ScanThread(this).start();
		}
	}

	/**
	 * Adds one scanned device from the intent's "ID" extra, keeping only unseen trackers with one
	 * of the two accepted names. It is synchronized so two concurrent results cannot both pass the
	 * duplicate checks and add the same device.
	 */
	synchronized void handleScanResult(Intent intent) {
		if (intent == null) {
			return;
		}

		BluetoothDevice device = intent
				.getParcelableExtra("ID");
		if (device == null || devices.contains(device)) {
			return;
		}

		String name = device.getName();
		// only supported tracker models are listed
		if (DateUtil.isEmpty(name)
				|| !(name.equalsIgnoreCase("MillionPedometer") || name
						.equalsIgnoreCase("ActivityTracker"))) {
			return;
		}

		// Second duplicate check, by address string, which also skips null entries in the list.
		int size = devices.size();
		boolean addNewDevice = true;
		for (int i = 0; i < size; i++) {
			BluetoothDevice listed = devices.get(i);
			if (listed == null || !listed.getAddress().equals(device.getAddress())) {
				continue;
			}
			addNewDevice = false;
			break;
		}
		
		if (addNewDevice) {
			devices.add(device);
			deviceAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Appends matching bonded devices without clearing the list first, so callers that rebuild the
	 * list must clear it beforehand, as the refresh button does.
	 */
	private void loadBondedDevices() {
		if (devices == null) {
			devices = new ArrayList();
		}
		
		if (bluetoothAdapter == null) {
			bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		}
		
		Set<BluetoothDevice> bonded = bluetoothAdapter.getBondedDevices();
		if (!bonded.isEmpty()) {
			Iterator<BluetoothDevice> iterator = bonded.iterator();
			while (iterator.hasNext()) {
				BluetoothDevice device = iterator.next();
				String name = device.getName();
				if (name == null
						|| !(name.equalsIgnoreCase("MillionPedometer") || name
								.equalsIgnoreCase("ActivityTracker"))) {
					continue;
				}
				devices.add(device);
			}
		}
		
		// the previously paired device is always listed
		if (!DateUtil.isEmpty(bluetoothAddress)) {
			BluetoothDevice device = bluetoothAdapter
					.getRemoteDevice(bluetoothAddress);
			// Skipped when the bonded pass already added it, so a bonded saved device appears
			// once.
			if (device != null && !devices.contains(device)) {
				devices.add(device);
			}
		}
		
		// An empty list invalidates the adapter instead, so the ListView falls back to the empty
		// view set in onCreate.
		if (devices.size() > 0) {
			deviceAdapter.notifyDataSetChanged();
		} else {
			deviceAdapter.notifyDataSetInvalidated();
		}
	}

	/**
	 * Inflates one device row and stores a DeviceViewHolder in its tag, so the row's four views
	 * can be reached later without new findViewById lookups.
	 */
	protected final View createItemView(LayoutInflater inflater) {
		DeviceViewHolder viewHolder = new DeviceViewHolder(this);
		View v = inflater.inflate(R.layout.device_item, null);
		viewHolder.nameView = (TextView) v.findViewById(R.id.tvBluetoothName);
		viewHolder.pairStatusView = (TextView) v
				.findViewById(R.id.tvPairStatus);
		viewHolder.removeView = (ImageView) v.findViewById(R.id.ivRemove);
		viewHolder.imageView = (ImageView) v.findViewById(R.id.imageView2);
		v.setTag(viewHolder);
		return v;
	}

	@Override
	public void finish() {
		// Every close, from btnPre, item selection or a failed Bluetooth request, passes through
		// here, so the slide-out animation always applies.
		super.finish();
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Only request code 2 is handled: RESULT_OK shows a toast, and any other result code
		// closes the screen.
		switch (requestCode) {
		default:
			break;
		case 2:
			if (resultCode == RESULT_OK) {
				Toast.makeText(this, "Bluetooth has turned on ", Toast.LENGTH_SHORT).show();
			} else {
				Logger.d("BT not enabled");
				Toast.makeText(this, "Problem in BT Turning ON ", Toast.LENGTH_SHORT).show();
				finish();
				break;
			}
			break;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		default:
			break;
		case R.id.btnPre:
			finish();
			break;
		case R.id.btnRefresh:
			// Cleared before startScan because loadBondedDevices appends bonded devices without
			// checking for duplicates.
			devices.clear();
			deviceAdapter.notifyDataSetInvalidated();
			startScan();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.d("DevicesListActivity------->onCreate");
		setContentView(R.layout.list2);
	
		
		SettingsStore settings = new SettingsStore(this);
		bluetoothAddress = settings.getString("blue_address");		
		// Missing settings become empty strings, so later equals calls and isEmpty checks need no
		// null handling.
		if (bluetoothAddress == null) {
			bluetoothAddress = "";
		}
		
		bleName = settings.getString("bleName");
		if (bleName == null) {
			bleName = "";
		}
		Logger.d("DevicesListActivity------->BLUE_NAME:"+bleName);
		deviceList = ((ListView) findViewById(R.id.lvFirst));
		deviceList.setEmptyView(findViewById(R.id.tvEmpty));
		scanTimeoutTask = new ScanTimeoutTask(this);
		// The first timeout is 10 seconds; later scans started by startScan use 8 seconds.
		deviceList.postDelayed(scanTimeoutTask, 10000);
		deviceAdapter = new DeviceListAdapter(this, this);
		deviceList.setAdapter(deviceAdapter);
		deviceList.setOnItemClickListener(this);
		findViewById(R.id.btnPre).setOnClickListener(this);
		refreshButton = (Button) findViewById(R.id.btnRefresh);
		refreshButton.setOnClickListener(this);
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		
		// Must come after deviceAdapter is created, since loadBondedDevices notifies it.
		loadBondedDevices();
		if (devices != null && devices.size() > 0) {
			deviceAdapter.notifyDataSetChanged();
		} else {
			deviceAdapter.notifyDataSetInvalidated();
		}
		
		filterAction = "DevicesListActivity";
		statusReceiver = new DevicesReceiver(this);
		// Receives broadcasts whose action is "DevicesListActivity"; it is unregistered in
		// onDestroy.
		registerReceiver(statusReceiver, new IntentFilter(filterAction));
		Intent intent = new Intent(this, BleService.class);
		// The service is started before binding, so unbinding in onDestroy does not by itself stop
		// it.
		startService(intent);
		bindService(intent, serviceConnection, BIND_AUTO_CREATE);
	}

	@Override
	protected void onDestroy() {
		
		Logger.d("DevicesListActivity------->onDestroy");
		if (statusReceiver != null) {
			unregisterReceiver(statusReceiver);
			// Nulled after release so the reference cannot be unregistered a second time.
			statusReceiver = null;
		}
		
		if (bleService != null) {
			// Scanning is stopped before unbinding, while the service reference is still usable.
			bleService.setScanning(false);
		}
		
		if (serviceConnection != null) {
			unbindService(serviceConnection);
			serviceConnection = null;
		}
		// Removes the pending timeout so it cannot run after the activity is gone.
		if (deviceList != null && scanTimeoutTask != null) {
			deviceList.removeCallbacks(scanTimeoutTask);
		}
		
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView parent, View view,
			int position, long id) {
		// Taps are ignored until the service is bound.
		if (bleService != null) {
			bleService.setScanning(false);
			BluetoothDevice device = devices.get(position);
			// selecting the already paired device offers to remove it
			if (device.getAddress().equals(bluetoothAddress)) {
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
				alertDialog.setTitle(R.string.app_name);
				alertDialog.setMessage(R.string.remove_paried_device);
				alertDialog.setPositiveButton(R.string.yes,
						new ConfirmRemoveListener(this));
				alertDialog.setNegativeButton(R.string.no,
						new CancelRemoveListener(this));
				alertDialog.create().show();
				return;
			}

			// Any other device is returned to the caller under "ID" with RESULT_OK.
			Intent i = new Intent();
			i.putExtra("ID", device);
			setResult(Activity.RESULT_OK, i);
			finish();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		Logger.d("DevicesListActivity------->onPause");
	}

	@Override
	protected void onResume() {
		super.onResume();
		Logger.d("DevicesListActivity------->onResume");
	}

}
