/*
 * The main screen: a TabActivity that hosts four child activities (running, statistics, sleep,
 * settings), switched by four ImageView buttons in a navigation bar that is hidden in landscape.
 * It also keeps public static values other screens can read, such as deviceType, which
 * WearInfoActivity checks, plus the unit system, density and chart bitmaps. onCreate chooses the
 * start tab from the "ID" extra and registers a receiver for "action_refresh". onDestroy
 * unregisters it, starts BleService with a command extra and turns Bluetooth off. The back key
 * asks for confirmation first.
 */
package com.zennevia.pedometer;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;

import com.bally.pedometer.R;
import com.zennevia.pedometer.util.Logger;
import com.zennevia.pedometer.database.SettingsStore;
import com.zennevia.pedometer.ble.BleService;

import java.util.List;

@SuppressWarnings("deprecation")
public class TabMainActivity extends TabActivity implements
		View.OnClickListener {
	public static String selectedUnit;
	public static String selectedValue;
	public static int counter;
	public static int chartType = -1;
	private TabHost tabHost;
	private int currentTab;
	private ImageView runningIcon;
	private ImageView statisticsIcon;
	private ImageView sleepIcon;
	private ImageView settingIcon;
	private View navigationBar;
	private SettingsStore prefs;
	/**
	 * Static, so these bitmaps outlive the activity; each onCreate decodes them again and replaces
	 * them.
	 */
	public static Bitmap lineBitmap;
	public static Bitmap pointFocusBitmap;
	public static Bitmap pointBitmap;
	public static Bitmap detailBitmap;
	public static Bitmap sunBitmap;
	public static Bitmap moonBitmap;
	public static List list1;
	public static List list2;
	public static List list3;
	/**
	 * 0 when the stored "measure" is "Metric" and 1 for any other stored value. It is left as it
	 * was when nothing is stored.
	 */
	public static int unitSystem;
	public static String label;
	/**
	 * Taken from the display metrics in onCreate; it stays 0 until the first onCreate.
	 */
	public static float density;
	public static NinePatchDrawable lineDrawable;
	TabMainReceiver refreshReceiver;
	/**
	 * Read from settings only in onCreate, so a later change to the stored type is not seen until
	 * the activity is created again.
	 */
	public static String deviceType;
	
	/**
	 * Called from onConfigurationChanged, which runs only when the activity handles orientation
	 * changes itself. Orientations other than landscape and portrait leave the bar as it was.
	 */
	private synchronized void updateOrientationLayout() {
        // 判断当前是横屏还是竖屏
        int orientation = this.getResources().getConfiguration().orientation;
        // 如果是横屏，就不显示模块
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 隐藏掉了一个模块
        	Logger.d("MainActivity---------------"
                    + "ORIENTATION_LANDSCAPE");
            navigationBar.setVisibility(View.GONE);

        }
        // 如果竖屏，就显示模块
        else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
        	Logger.d("MainActivity---------------"
                    + "ORIENTATION_PORTRAIT");
           navigationBar.setVisibility(View.VISIBLE);
        }

    }

	/**
	 * Package-level way to jump to the running tab; it does nothing if that tab is already shown.
	 */
	static void showRunningTab(TabMainActivity activity) {
		activity.selectTab(0);
	}

	/**
	 * Does nothing when idx equals the current tab. Otherwise it switches the host tab and gives
	 * only the icon at idx its focused image and background, so an idx outside 0..3 leaves all
	 * four icons unfocused.
	 */
	final void selectTab(int idx) {
		Logger.d(currentTab+"---------selectItem---------"+idx);
		if (currentTab != idx) {
			currentTab = idx;
			tabHost.setCurrentTab(currentTab);
			runningIcon.setImageResource(idx == 0 ? R.drawable.running_focus : R.drawable.running);
            runningIcon.setBackgroundResource(idx == 0 ? R.drawable.tab_bg_focus:R.drawable.tab_bg);
            statisticsIcon.setImageResource(idx == 1 ? R.drawable.statistics_focus : R.drawable.statistics);
            statisticsIcon.setBackgroundResource(idx == 1 ? R.drawable.tab_bg_focus:R.drawable.tab_bg);
            sleepIcon.setImageResource(idx == 2 ? R.drawable.sleep_focus : R.drawable.sleep);
            sleepIcon.setBackgroundResource(idx == 2 ? R.drawable.tab_bg_focus:R.drawable.tab_bg);
            settingIcon.setImageResource(idx == 3 ? R.drawable.setting_focus : R.drawable.setting);
            settingIcon.setBackgroundResource(idx == 3 ? R.drawable.tab_bg_focus:R.drawable.tab_bg);
		}
	}

	public final void applyOrientation(int orientation) {
		setRequestedOrientation(orientation);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		Logger.d("TabMainActivity------------->dispatchKeyEvent");
		
		boolean result = false;

		int keyCode = event.getKeyCode();
		// Only ACTION_DOWN of back is taken, so the matching ACTION_UP still goes to super. Each
		// press builds and shows a new dialog, and returning true stops the default back handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {			
			// Build the dialog box
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getResources().getString(R.string.app_name));
			builder.setMessage(getResources().getString(
					R.string.are_you_sure_to_exit));
			builder.setPositiveButton(
					getResources().getString(R.string.yes),
					new ExitDialogListener(this));
			builder.setNegativeButton(
					getResources().getString(R.string.no),
					new CancelDialogListener(this));

			// Display the dialog box
			AlertDialog box = builder.create();
			box.show();			
			result = true;
		} else {
			result = super.dispatchKeyEvent(event);
		}
		
		return result;
	}

	@Override
	public void finish() {
		super.finish();
		// The transition is applied after super.finish() so it replaces the default exit
		// animation.
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivRunning:
			selectTab(0);
			break;

		case R.id.ivStatistics:
			selectTab(1);
			break;

		case R.id.ivSleep:
			selectTab(2);
			break;

		case R.id.ivSetting:
			selectTab(3);
			break;
		}
	}
	// 当屏幕发生旋转的时候，需要处理的逻辑
	@Override
    public void onConfigurationChanged(Configuration newConfig) {
        Logger.d("MainActivity---------------"
                + "onConfigurationChanged");
        // 更新显示的方式
        updateOrientationLayout();

        // The bar visibility is updated before the framework's own handling of the new
        // configuration.
        super.onConfigurationChanged(newConfig);
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_main);
		Logger.d("TabMainActivity--------->onCreate");		
		prefs = new SettingsStore(this);
		Resources res = getResources();
		density = res.getDisplayMetrics().density;
		
		// The activity TabHost   
		tabHost = getTabHost();

		// The activity TabSpec
		Intent runningIntent = new Intent(this, RunningActivity.class);
		Intent statisticsIntent = new Intent(this, StatisticsActivity.class);
        Intent sleepIntent = new Intent(this, SleepActivity.class);
        Intent settingIntent = new Intent(this, SettingActivity.class);
		
		// The order of these four addTab calls sets the indices 0 to 3 that selectTab, the icon
		// clicks and the "ID" extra use.
		tabHost.addTab(tabHost.newTabSpec("A").setIndicator("",
				res.getDrawable(R.drawable.running))
				.setContent(runningIntent));
		tabHost.addTab(tabHost.newTabSpec("B").setIndicator("",
				res.getDrawable(R.drawable.running))
				.setContent(statisticsIntent));
		tabHost.addTab(tabHost.newTabSpec("C").setIndicator("",
				res.getDrawable(R.drawable.running))
				.setContent(sleepIntent));
		tabHost.addTab(tabHost.newTabSpec("D").setIndicator("",
				res.getDrawable(R.drawable.running))
				.setContent(settingIntent));

		navigationBar = findViewById(R.id.navigation);
		
		// 当前为横屏， 在此处添加额外的处理代码
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
        	navigationBar.setVisibility(View.GONE);
		}
		
		runningIcon = (ImageView) findViewById(R.id.ivRunning);
		statisticsIcon = (ImageView) findViewById(R.id.ivStatistics);
		sleepIcon = (ImageView) findViewById(R.id.ivSleep);
		settingIcon = (ImageView) findViewById(R.id.ivSetting);

		runningIcon.setOnClickListener(this);
		statisticsIcon.setOnClickListener(this);
		sleepIcon.setOnClickListener(this);
		settingIcon.setOnClickListener(this);

		// -1 matches no tab, so the first selectTab call always passes its equality check and
		// styles the icons.
		currentTab = -1;

		int startTab = getIntent().getIntExtra("ID", -1);
		Logger.d("MainActivity---------------tempIndex>"+startTab);
		if (startTab == -1) {
			startTab = 0;
		}
		// Example: ID 3 opens settings directly. Any other value, including a missing extra
		// (turned into 0), first shows tab 3 and then tab 0, so ID 2 still ends on the running
		// tab.
		if (startTab == 3) {
			selectTab(startTab);
		} else {
			selectTab(3);
			selectTab(0);
		}	
		
		lineBitmap = BitmapFactory.decodeResource(res, R.drawable.line2);
		pointFocusBitmap = BitmapFactory.decodeResource(res, R.drawable.point_focus);
		detailBitmap = BitmapFactory.decodeResource(res, R.drawable.detail);
		sunBitmap = BitmapFactory.decodeResource(res, R.drawable.sun_icon);
		moonBitmap = BitmapFactory.decodeResource(res, R.drawable.moon_icon);
		// Decoded from the same drawable as pointFocusBitmap.
		pointBitmap = BitmapFactory.decodeResource(res, R.drawable.point_focus);
		lineDrawable = (NinePatchDrawable) res.getDrawable(R.drawable.line);
		
		// register receiver
		refreshReceiver = new TabMainReceiver(this);
		IntentFilter intentFilter = new IntentFilter("action_refresh");
		// Paired with the unregisterReceiver in onDestroy; the receiver gets this activity.
		this.registerReceiver(refreshReceiver, intentFilter);
		deviceType = prefs.getValue("device_type");		
	}
	
	@Override
	protected void onDestroy() {
		Logger.d("TabMainActivity------->onDestroy");
		
		// Done first, so no refresh broadcast reaches the activity while it is being torn down.
		this.unregisterReceiver(refreshReceiver);
		Intent serviceIntent = new Intent(getApplicationContext(), BleService.class);
		serviceIntent.putExtra("ID", 1002);
        startService(serviceIntent);
        
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter != null) {
			// Turns Bluetooth off on exit only if it is on; WelcomeActivity turns it on at
			// startup.
			if(adapter.isEnabled()){
				adapter.disable();        	
	        }
		}
		super.onDestroy();
	}

	@Override
    protected void onPause() {
		super.onPause();
		Logger.d("TabMainActivity------->onPause");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Logger.d("TabMainActivity------->onResume");
		
		// Read on every resume, so a changed unit setting applies when the user comes back to this
		// screen.
		String measure = prefs.getValue("measure");
		if (measure != null) {
			if (measure.equals("Metric")) {
				unitSystem = 0;
			} else {
				unitSystem = 1;
			}
		}		
	}
}
