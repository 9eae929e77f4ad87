/*
 * Shows one day's activity figures (steps, distance or calories) as a ring progress page or as a
 * half-hourly bar chart. Vertical swipes change the metric, and horizontal swipes, the arrow
 * buttons or a date picker change the day. currentIndex picks the metric and indexes every
 * per-metric array. calendar, selectedMillis, dateLabel and selectedDate describe the selected day
 * and are updated together. For today, values come from DayDao; for other days, ValueQuery sums
 * HalfHourDao records, and targets come from SettingsStore. Each transition detaches the touch
 * listener, and onAnimationEnd reattaches it and sets canSwitch again.
 */
package com.zennevia.pedometer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bally.pedometer.R;
import com.zennevia.pedometer.database.DayDao;
import com.zennevia.pedometer.database.HalfHourDao;
import com.zennevia.pedometer.database.SettingsStore;
import com.zennevia.pedometer.util.DateUtil;
import com.zennevia.pedometer.util.DensityUtil;
import com.zennevia.pedometer.util.Logger;
import com.zennevia.pedometer.util.WeekNames;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class RunningActivity extends Activity implements View.OnClickListener,
		View.OnTouchListener, Animation.AnimationListener {

	/**
	 * The current bar chart. createChartView rebuilds it whenever the day or metric changes on the
	 * chart page, and it is null-checked before an exit animation is started on it.
	 */
	GraphicalView chartView;
	private DatePickerDialog datePicker;
	private LayoutInflater inflater;
	private Handler handler = new RunningMessageHandler(this);

	private RoundProgressBar roundProgressBar;

	/**
	 * Metric index 0, 1 or 2, in the order of titles (steps, distance, calories). It indexes
	 * types, icons, titleIcons, gradientColorsList and textColors, so it must stay in 0..2.
	 */
	int currentIndex;

	/**
	 * Recorded on ACTION_DOWN in onTouch and compared with the ACTION_UP position to tell a tap
	 * from a swipe.
	 */
	float touchDownX;
	private float touchDownY;

	TextView countText;
	TextView messageView;

	private TextView dateText;
	private ArrayList<int[]> gradientColorsList;

	/**
	 * Type code passed to the DAOs for each metric index. The order is not ascending: distance
	 * (index 1) queries code 3 and calories (index 2) queries code 2.
	 */
	int[] types = new int[] { 1, 3, 2 };
	private String[] titles;

	DecimalFormat decimalFormat;
	private int[] textColors;
	private View titleBar;
	private RunningStateReceiver stateReceiver;
	private int[] icons = new int[] { R.drawable.step_icon,
			R.drawable.distance_icon, R.drawable.calories_icon };
	private int[] titleIcons = new int[] { R.drawable.step_title_icon,
			R.drawable.distance_title_icon, R.drawable.calories_title_icon };

	/**
	 * Set by requestRefresh and acted on in onResume, where refresh clears it again.
	 */
	boolean needRefresh;
	/**
	 * True between onResume and onPause.
	 */
	boolean resumed;

	/**
	 * The selected day. Every day change updates calendar, selectedMillis, dateLabel and
	 * selectedDate together. selectedDate is the string compared with today() and passed to the
	 * DAOs.
	 */
	Calendar calendar;
	long selectedMillis;
	String dateLabel;
	String selectedDate;

	private ImageButton prevButton;
	private ImageButton nextButton;

	private ImageView stepsIcon;

	private ImageView statusIcon;

	private LinearLayout contentContainer;
	LinearLayout contentView;

	private DayDao dayDao;
	SettingsStore settings;
	HalfHourDao halfHourDao;
	private TextView targetText;
	private double[] chartData;

	/**
	 * Guards prevPage and nextPage so a second swipe cannot start a page change while one is
	 * animating. onAnimationEnd resets it.
	 */
	private boolean canSwitch;

	/**
	 * The page transitions (exitTo*, enterFrom*) move on the Y axis by a full parent height, with
	 * only a one-pixel absolute X offset. The day transitions (day*) move on the X axis by a full
	 * parent width. All run for 300 ms and are built once in onCreate.
	 */
	private AnimationSet enterFromLeftSet;

	private TranslateAnimation enterFromLeft;

	private AnimationSet dayExitLeftSet;

	private TranslateAnimation dayExitLeft;

	private AnimationSet dayEnterRightSet;

	private TranslateAnimation dayEnterRight;

	private AnimationSet dayExitRightSet;

	private TranslateAnimation dayExitRight;

	private AnimationSet dayEnterLeftSet;

	private TranslateAnimation dayEnterLeft;

	private AnimationSet fadeInSet;

	private AlphaAnimation fadeIn;

	private AnimationSet scaleOutSet;

	private ScaleAnimation scaleOut;

	private AnimationSet exitToLeftSet;

	private TranslateAnimation exitToLeft;

	private AnimationSet enterFromRightSet;

	private TranslateAnimation enterFromRight;

	private AnimationSet exitToRightSet;

	private TranslateAnimation exitToRight;

	/**
	 * Inflates a fresh ring page for metric `which`, wrapped into 0..2, and stores it in
	 * currentIndex. It also repoints roundProgressBar, countText and targetText at the new view's
	 * widgets, so later clicks and refreshes act on the page being returned.
	 */
	private View createCenterContent(int which) {
		Logger.debug("getCenterContent-------->" + which);

		// Java's % keeps the sign, so negative results are mapped to 2. For example, which = -1
		// gives -1 % 3 = -1 and becomes 2, and which = 3 gives 0.
		currentIndex = which % 3;
		if (currentIndex < 0) {
			currentIndex = 2;
		}

		Logger.debug("getCenterContent-------->" + currentIndex);

		View view = inflater.inflate(R.layout.round_center, null);

		ImageView centerIcon = (ImageView) view.findViewById(R.id.ivCenterIcon);
		centerIcon.setImageResource(icons[currentIndex]);

		roundProgressBar = null;
		roundProgressBar = (RoundProgressBar) view
				.findViewById(R.id.roundProgressBar);
		roundProgressBar.setOnTouchListener(this);

		TextView countTitle = (TextView) view.findViewById(R.id.tvTitle);
		countTitle.setText(titles[currentIndex]);

		countText = null;
		countText = (TextView) view.findViewById(R.id.tvCount);
		float value = 0;

		// For today, the value is the running figure stored in DayDao. For any other day, it is
		// the sum of that day's half-hour records.
		if (DateUtil.formatDate(new Date()).equals(selectedDate)) {
			value = getCurrentValue();
		} else {
			value = (float) getDayTotal();
		}

		// Distance shows up to three decimals with "#.###", so 2.34567 is shown as "2.346" and 1.5
		// as "1.5". Steps and calories are truncated to whole numbers.
		if (currentIndex == 1) {
			countText.setText(decimalFormat.format(value));
		} else {
			countText.setText(String.valueOf((int) value));
		}

		targetText = null;
		targetText = (TextView) view.findViewById(R.id.tvCountSetting);
		float target = getTargetValue();

		if (currentIndex == 1) {
			targetText.setText("Of " + decimalFormat.format(target)
					+ getUnitSuffix());
		} else {
			targetText.setText("Of " + ((int) target) + getUnitSuffix());
		}

		// Percent of target. For example, 4500 of 10000 gives 45. With a target of 0, the float
		// division yields Infinity, or NaN when the value is also 0, and the int cast turns these
		// into Integer.MAX_VALUE or 0.
		int progress = (int) (value / target * 100);
		Logger.debug("Parent-------->" + progress);
		roundProgressBar.setProgress(progress);
		roundProgressBar.setOnTouchListener(this);

		roundProgressBar.setGradientColors(gradientColorsList.get(currentIndex));

		// The tag keeps the count text, so a tap that switched the display to a percentage can
		// restore it.
		if (currentIndex == 1) {

			roundProgressBar.setTag(decimalFormat.format(value));
		} else {
			roundProgressBar.setTag(Integer.valueOf((int) value));
		}

		ImageView iv = (ImageView) view.findViewById(R.id.ivStaIcon);
		iv.setOnClickListener(this);
		view.findViewById(R.id.round_sync).setOnClickListener(this);
		ImageView ivsteps = (ImageView) view.findViewById(R.id.ivstepsicon);
		ivsteps.setImageResource(titleIcons[currentIndex]);
		return view;
	}

	/**
	 * Builds one series per title, taking values from the same position in valuesList. Each
	 * element must be a double[], or the cast throws ClassCastException.
	 */
	private static XYMultipleSeriesDataset buildDataset(
			String[] titles, List valuesList) {
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		int length = titles.length;
		for (int i = 0; i < length; i++) {
			CategorySeries series = new CategorySeries(
					titles[i]);
			double[] values = (double[]) valuesList.get(i);
			for (double value : values) {
				series.add(value);
			}
			dataset.addSeries(series.toXYSeries());
		}
		return dataset;
	}

	/**
	 * Adds one series renderer per color, in order, so colors must line up with the dataset's
	 * series.
	 */
	private static XYMultipleSeriesRenderer buildRenderer(int[] colors) {
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		renderer.N();
		renderer.c();
		renderer.b(15f);
		renderer.y();

		int length = colors.length;
		for (int i = 0; i < length; i++) {
			SimpleSeriesRenderer r = new SimpleSeriesRenderer();
			r.setColor(colors[i]);
			renderer.addSeriesRenderer(r);
		}
		return renderer;
	}

	/**
	 * Updated by updateOrientation and read by setupButtons to decide whether chart_title_fill
	 * keeps its space (INVISIBLE) or collapses (GONE).
	 */
	private boolean isPortrait = true;
	/**
	 * True while the chart page is displayed. The ivStaIcon click toggles it, and selectDate and
	 * updateOrientation read it to decide which page to rebuild.
	 */
	boolean showingChart = false;

	/**
	 * Applies the current orientation by hiding the title bar and switching background in
	 * landscape. If the chart page is showing, it rebuilds that page from scratch, without
	 * animation, so the chart is laid out for the new size.
	 */
	private synchronized void updateOrientation() {
		TabMainActivity.label = null;

		int orientation = getResources().getConfiguration().orientation;
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			Logger.debug("RunningActivity---------------ORIENTATION_LANDSCAPE");
			titleBar.setVisibility(View.GONE);
			contentView.setBackgroundResource(R.drawable.bg_land);

			isPortrait = false;
		} else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			Logger.debug("RunningActivity---------------ORIENTATION_PORTRAIT");
			titleBar.setVisibility(View.VISIBLE);
			contentView.setBackgroundResource(R.drawable.bg_portrait);

			isPortrait = true;
		}

		if (showingChart) {
			// Assumes the visible page is the container's first child.
			contentContainer.removeViewAt(0);
			RelativeLayout chartBackground = (RelativeLayout) inflater.inflate(
					R.layout.activity_chart, null);

			LinearLayout chartContainer = (LinearLayout) chartBackground
					.findViewById(R.id.llChart2);

			chartView = null;
			chartView = createChartView();
			chartContainer.addView(chartView);

			contentContainer.addView(chartBackground);

			this.setupButtons(chartBackground);
			chartBackground.findViewById(R.id.ivExit).setOnClickListener(this);
			chartBackground.findViewById(R.id.ivStaIcon).setOnClickListener(
					this);
		}
	}

	/**
	 * Highlights the button matching currentIndex: steps uses the week drawables, distance the
	 * year drawables and calories the month drawables. It routes all three buttons back to
	 * onClick.
	 */
	private void setupButtons(View view) {
		Button btnSteps = (Button) view.findViewById(R.id.ivSteps);
		Button btnCalories = (Button) view.findViewById(R.id.ivCalories);
		Button btnDistance = (Button) view.findViewById(R.id.ivDistance);

		if (isPortrait) {
			view.findViewById(R.id.chart_title_fill).setVisibility(
					View.INVISIBLE);
		} else {
			view.findViewById(R.id.chart_title_fill).setVisibility(View.GONE);
		}

		Logger.debug("initButton----------->" + currentIndex);
		if (currentIndex == 0) {
			btnSteps.setBackgroundResource(R.drawable.week_focus);
		} else {
			btnSteps.setBackgroundResource(R.drawable.week_unfocus);
		}

		if (currentIndex == 1) {
			btnDistance.setBackgroundResource(R.drawable.year_focus);
		} else {
			btnDistance.setBackgroundResource(R.drawable.year_unfocus);
		}

		if (currentIndex == 2) {
			btnCalories.setBackgroundResource(R.drawable.month_focus);
		} else {
			btnCalories.setBackgroundResource(R.drawable.month_unfocus);
		}

		btnSteps.setOnClickListener(this);
		btnCalories.setOnClickListener(this);
		btnDistance.setOnClickListener(this);
	}

	/**
	 * Applies a chosen date, but only if it is not after today and is either today or has records
	 * for the current metric. It then rebuilds whichever page is showing. The formatted date
	 * strings are compared lexically as if in date order.
	 */
	static void selectDate(RunningActivity activity, Calendar calendar) {
		String selected = DateUtil.formatDate(calendar.getTime());
		// Dates after today are ignored
		if (selected.compareToIgnoreCase(today()) <= 0) {
			// Moves the calendar to the start of the next day so hasRecord receives that boundary
			// as a date-time string. The accepted branch then steps back one day.
			calendar.set(Calendar.HOUR_OF_DAY, 0);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 0);
			calendar.add(Calendar.DATE, 1);

			if (selected.equals(today())
					|| ValueQuery.hasRecord(activity.halfHourDao,
							DateUtil.formatDateTime(calendar.getTime()),
							activity.types[activity.currentIndex],
							TabMainActivity.deviceType)) {
				calendar.add(Calendar.DATE, -1);
				if (selected.compareToIgnoreCase(activity.selectedDate) <= 0) {
					selected.compareToIgnoreCase(activity.selectedDate);
				}

				// The activity adopts the passed Calendar object itself, so later day steps mutate
				// this same instance.
				activity.calendar = calendar;
				activity.selectedMillis = activity.calendar.getTimeInMillis();
				activity.dateLabel = DateUtil.formatLabel(activity.calendar
						.getTime());
				activity.selectedDate = DateUtil.formatDate(activity.calendar
						.getTime());
				// Touch is detached here and restored by onAnimationEnd when a transition this
				// activity listens to finishes.
				activity.contentView.setOnTouchListener(null);
				activity.updateDateLabel();

				if (!activity.showingChart) {
					activity.replaceCenterContent();
				} else {
					activity.showChartPage();
				}
			}
		}
	}

	/**
	 * Swaps the chart inside llChart2 for metric `which`. With animate set, choosing the current
	 * metric does nothing. When there is no chart container, as on the ring page, nothing changes,
	 * not even currentIndex. refresh calls this with animate false to rebuild the same metric.
	 */
	private synchronized void switchChart(boolean animate, int which) {
		if (animate && currentIndex == which) {
			return;
		}

		LinearLayout chartContainer = (LinearLayout) findViewById(R.id.llChart2);

		if (chartContainer != null) {
			currentIndex = which;

			// The scale-out is started on the old chart just before it is removed from the
			// container.
			if (animate && chartView != null) {
				chartView.clearAnimation();
				chartView.startAnimation(scaleOutSet);
			}

			chartContainer.removeAllViews();

			TabMainActivity.chartType = 1;

			chartView = null;
			chartView = createChartView();
			chartContainer.addView(chartView);
		}
	}

	/**
	 * Today's date in the same format as selectedDate, so equality means "the selected day is
	 * today".
	 */
	static String today() {
		return DateUtil.formatDate(new Date());
	}

	/**
	 * Only sets the flag; the rebuild happens in the next onResume.
	 */
	static void requestRefresh(RunningActivity activity) {
		activity.needRefresh = true;
	}

	/**
	 * Builds the initial ring state for today's step count and prepares the per-metric titles and
	 * colors, the DAOs and every animation. It also registers the refresh receiver and fills the
	 * WeekNames singleton with localized day names, starting from Sunday.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.running);

		Logger.debug("RunningActivity--------->onCreate_" + resumed);

		// Starts on steps, so index 0 is used for the gradient and tag below.
		currentIndex = 0;
		titles = new String[] { getResources().getString(R.string.steps),
				getResources().getString(R.string.distance),
				getResources().getString(R.string.calories) };

		// 文字背景颜色
		textColors = new int[3];

		// 步数
		textColors[0] = getResources().getColor(R.color.round_text);
		// 距离
		textColors[1] = getResources().getColor(R.color.round_text);
		// 卡路里
		textColors[2] = getResources().getColor(R.color.round_text);

		// One start/end gradient pair per metric, in currentIndex order.
		gradientColorsList = new ArrayList<int[]>();
		// step
		gradientColorsList.add(new int[] { Color.parseColor("#735d1a"),
				Color.parseColor("#0aa705") });
		// 距离
		gradientColorsList.add(new int[] { Color.parseColor("#c62535"),
				Color.parseColor("#0691d3") });
		// cal
		gradientColorsList.add(new int[] { Color.parseColor("#d2262a"),
				Color.parseColor("#fe8701") });

		// Up to three decimal places with no trailing zeros.
		decimalFormat = new DecimalFormat("#.###");

		calendar = Calendar.getInstance();
		selectedMillis = calendar.getTimeInMillis();
		dateLabel = DateUtil.formatLabel(calendar.getTime());
		selectedDate = DateUtil.formatDate(calendar.getTime());

		dayDao = new DayDao(this);
		settings = new SettingsStore(this);
		halfHourDao = new HalfHourDao(this);

		titleBar = findViewById(R.id.rlTitle);

		dateText = (TextView) findViewById(R.id.tvDate);
		dateText.setOnClickListener(this);
		roundProgressBar = (RoundProgressBar) findViewById(R.id.roundProgressBar);

		findViewById(R.id.ivStaIcon).setOnClickListener(this);
		findViewById(R.id.round_sync).setOnClickListener(this);

		countText = (TextView) findViewById(R.id.tvCount);

		float value = 0;

		// selectedDate was just taken from the current time, so this normally takes the today
		// branch.
		if (DateUtil.formatDate(new Date()).equals(selectedDate)) {
			value = getCurrentValue();
		} else {
			value = (float) getDayTotal();
		}

		countText.setText(String.valueOf((int) value));

		targetText = (TextView) findViewById(R.id.tvCountSetting);
		// The target setting is parsed with 0 as the fallback value.
		int target = DateUtil.parseInt(settings.get("target"), 0);

		targetText.setText("Of " + (target));
		int progress = (int) (value / target * 100);
		Logger.debug("Parent-------->" + progress);
		roundProgressBar.setProgress(progress);
		roundProgressBar.setOnTouchListener(this);

		roundProgressBar.setGradientColors(gradientColorsList.get(0));
		roundProgressBar.setTag(Integer.valueOf((int) value));

		updateDateLabel();

		prevButton = (ImageButton) findViewById(R.id.btnPre);
		nextButton = (ImageButton) findViewById(R.id.btnNext);

		prevButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);

		stepsIcon = (ImageView) findViewById(R.id.ivstepsicon);
		statusIcon = (ImageView) findViewById(R.id.ivStaIcon);
		statusIcon.setOnClickListener(this);

		contentView = (LinearLayout) findViewById(R.id.llContentView);
		contentContainer = (LinearLayout) findViewById(R.id.llContent);

		contentView.setOnTouchListener(this);

		inflater = LayoutInflater.from(this);

		// Moves the view from its place to one parent height above, with fillBefore and fillAfter
		// keeping the start and end transforms applied.
		exitToLeftSet = new AnimationSet(true);
		exitToLeft = new TranslateAnimation(Animation.ABSOLUTE, 0,
				Animation.ABSOLUTE, -1, Animation.RELATIVE_TO_PARENT, 0,
				Animation.RELATIVE_TO_PARENT, -1);
		exitToLeft.setDuration(300);
		exitToLeftSet.setFillAfter(true);
		exitToLeftSet.setFillBefore(true);
		exitToLeftSet.addAnimation(exitToLeft);

		// Enters from one parent height below up to its place, pairing with exitToLeftSet for an
		// upward swipe.
		enterFromRightSet = new AnimationSet(true);
		enterFromRight = new TranslateAnimation(Animation.ABSOLUTE, 1,
				Animation.ABSOLUTE, 0, Animation.RELATIVE_TO_PARENT, 1,
				Animation.RELATIVE_TO_PARENT, 0);
		enterFromRight.setDuration(300);
		enterFromRightSet.setFillAfter(true);
		enterFromRightSet.setFillBefore(true);
		enterFromRightSet.addAnimation(enterFromRight);

		// Moves the view down one parent height, pairing with enterFromLeftSet, which enters from
		// one parent height above.
		exitToRightSet = new AnimationSet(true);
		exitToRight = new TranslateAnimation(Animation.ABSOLUTE, 0,
				Animation.ABSOLUTE, 1, Animation.RELATIVE_TO_PARENT, 0,
				Animation.RELATIVE_TO_PARENT, 1);
		exitToRight.setDuration(300);
		exitToRightSet.setFillAfter(true);
		exitToRightSet.setFillBefore(true);
		exitToRightSet.addAnimation(exitToRight);

		enterFromLeftSet = new AnimationSet(true);
		enterFromLeft = new TranslateAnimation(Animation.ABSOLUTE, -1,
				Animation.ABSOLUTE, 0, Animation.RELATIVE_TO_PARENT, -1,
				Animation.RELATIVE_TO_PARENT, 0);
		enterFromLeft.setDuration(300);
		enterFromLeftSet.setFillAfter(true);
		enterFromLeftSet.setFillBefore(true);
		enterFromLeftSet.addAnimation(enterFromLeft);

		// Slides the view one parent width to the left, pairing with dayEnterRightSet for stepping
		// to the next day.
		dayExitLeftSet = new AnimationSet(true);
		dayExitLeft = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0,
				Animation.RELATIVE_TO_PARENT, -1, Animation.ABSOLUTE, 0,
				Animation.ABSOLUTE, -1);
		dayExitLeft.setDuration(300);
		dayExitLeftSet.setFillAfter(true);
		dayExitLeftSet.setFillBefore(true);
		dayExitLeftSet.addAnimation(dayExitLeft);

		dayEnterRightSet = new AnimationSet(true);
		dayEnterRight = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1,
				Animation.RELATIVE_TO_PARENT, 0, Animation.ABSOLUTE, 1,
				Animation.ABSOLUTE, 0);
		dayEnterRight.setDuration(300);
		dayEnterRightSet.setFillAfter(true);
		dayEnterRightSet.setFillBefore(true);
		dayEnterRightSet.addAnimation(dayEnterRight);

		// Slides the view one parent width to the right, pairing with dayEnterLeftSet for stepping
		// to the previous day.
		dayExitRightSet = new AnimationSet(true);
		dayExitRight = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0,
				Animation.RELATIVE_TO_PARENT, 1, Animation.ABSOLUTE, 0,
				Animation.ABSOLUTE, 1);
		dayExitRight.setDuration(300);
		dayExitRightSet.setFillAfter(true);
		dayExitRightSet.setFillBefore(true);
		dayExitRightSet.addAnimation(dayExitRight);

		dayEnterLeftSet = new AnimationSet(true);
		dayEnterLeft = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, -1,
				Animation.RELATIVE_TO_PARENT, 0, Animation.ABSOLUTE, -1,
				Animation.ABSOLUTE, 0);
		dayEnterLeft.setDuration(300);
		dayEnterLeftSet.setFillAfter(true);
		dayEnterLeftSet.setFillBefore(true);
		dayEnterLeftSet.addAnimation(dayEnterLeft);

		// Shrinks the view to nothing around its center; used when a page or chart is replaced.
		scaleOutSet = new AnimationSet(true);
		scaleOut = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scaleOut.setDuration(300);
		scaleOutSet.setFillAfter(true);
		scaleOutSet.setFillBefore(true);
		scaleOutSet.addAnimation(scaleOut);

		// The 500 ms fade-in. replaceCenterContent uses the bare fadeIn, while refresh and
		// showChartPage use the fadeInSet wrapper.
		fadeInSet = new AnimationSet(true);
		fadeIn = new AlphaAnimation(0, 1);
		fadeIn.setDuration(500);
		fadeInSet.setFillAfter(true);
		fadeInSet.setFillBefore(true);
		fadeInSet.addAnimation(fadeIn);

		canSwitch = true;

		// Paired with the unregister call in onDestroy.
		stateReceiver = new RunningStateReceiver(this);
		registerReceiver(stateReceiver, new IntentFilter("action_refresh"));

		WeekNames names = WeekNames.getInstance();

		Context context = getApplicationContext();
		names.names = new String[] {
				context.getResources().getString(R.string.sunday),
				context.getResources().getString(R.string.monday),
				context.getResources().getString(R.string.tuesday),
				context.getResources().getString(R.string.wednesday),
				context.getResources().getString(R.string.thursday),
				context.getResources().getString(R.string.friday),
				context.getResources().getString(R.string.saturday) };

	}

	/**
	 * Unregisters the receiver once and nulls it, so a repeated call skips the unregister.
	 */
	@Override
	protected void onDestroy() {
		if (stateReceiver != null) {
			unregisterReceiver(stateReceiver);
			stateReceiver = null;
		}
		super.onDestroy();

		Logger.debug("RunningActivity------->onDestroy");
	}

	@Override
	protected void onPause() {
		Logger.debug("RunningActivity------->onPause");

		resumed = false;

		super.onPause();
	}

	/**
	 * Lets the screen rotate with the sensor, in both the parent tab host and this activity.
	 * getParent() must be a TabMainActivity, or the cast fails.
	 */
	private void setSensorOrientation() {
		((TabMainActivity) getParent())
				.applyOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
	}

	/**
	 * The ring page locks orientation with NOSENSOR, both here and in the parent tab host.
	 */
	private void setNoSensorOrientation() {
		((TabMainActivity) getParent())
				.applyOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
	}

	/**
	 * Every resume resets the page to steps for today and refreshes the ring widgets. It then
	 * replaces the center page, reapplies orientation and runs any pending refresh.
	 */
	@Override
	protected void onResume() {
		Logger.debug("RunningActivity------->onResume");

		TabMainActivity.chartType = 1;

		// The presence of the ring in the hierarchy tells which page is shown: no ring allows
		// rotation, and a ring locks orientation.
		if (findViewById(R.id.roundProgressBar) == null) {
			setSensorOrientation();
		} else {
			setNoSensorOrientation();
		}

		currentIndex = 0;
		calendar = Calendar.getInstance();
		selectedMillis = calendar.getTimeInMillis();
		dateLabel = DateUtil.formatLabel(calendar.getTime());
		selectedDate = DateUtil.formatDate(calendar.getTime());

		float value = 0;

		if (DateUtil.formatDate(new Date()).equals(selectedDate)) {
			value = getCurrentValue();
		} else {
			value = (float) getDayTotal();
		}

		// countText and the other widgets are whichever ones were last assigned, so these updates
		// land on the page still showing before replaceCenterContent rebuilds it.
		countText.setText(String.valueOf((int) value));

		int target = DateUtil.parseInt(settings.get("target"), 0);

		targetText.setText("Of " + (target));
		int progress = (int) (value / target * 100);
		Logger.debug("Parent-------->" + progress);
		roundProgressBar.setProgress(progress);
		roundProgressBar.setOnTouchListener(this);

		roundProgressBar.setGradientColors(gradientColorsList.get(0));
		roundProgressBar.setTag(Integer.valueOf((int) value));

		updateDateLabel();
		replaceCenterContent();
		updateDateLabel();
		// If showingChart is still true, this replaces the ring just built with a fresh chart
		// page.
		updateOrientation();

		resumed = true;

		// Runs after the views are rebuilt so the refresh works on the current page.
		if (needRefresh) {
			refresh();
		}

		super.onResume();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Logger.debug("RunningActivity---------------onConfigurationChanged");
		// Rebuilds the layout for the new orientation before passing the change on to the
		// superclass.
		updateOrientation();
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Dispatches clicks by view id. Any exception is logged and swallowed, so a failing handler
	 * leaves the page as it was.
	 */
	@Override
	public void onClick(View v) {
		try {
			int id = v.getId();

			switch (id) {
			// Each metric button sets its own highlight, clears the other two, then animates the
			// chart to that metric.
			case R.id.ivSteps:
				findViewById(id).setBackgroundResource(R.drawable.week_focus);
				findViewById(R.id.ivDistance).setBackgroundResource(
						R.drawable.year_unfocus);
				findViewById(R.id.ivCalories).setBackgroundResource(
						R.drawable.month_unfocus);
				switchChart(true, 0);
				break;
			case R.id.ivDistance:
				findViewById(id).setBackgroundResource(R.drawable.year_focus);
				findViewById(R.id.ivSteps).setBackgroundResource(
						R.drawable.week_unfocus);
				findViewById(R.id.ivCalories).setBackgroundResource(
						R.drawable.month_unfocus);
				switchChart(true, 1);
				break;
			case R.id.ivCalories:
				findViewById(id).setBackgroundResource(R.drawable.month_focus);
				findViewById(R.id.ivSteps).setBackgroundResource(
						R.drawable.week_unfocus);
				findViewById(R.id.ivDistance).setBackgroundResource(
						R.drawable.year_unfocus);
				switchChart(true, 2);
				break;
			// Toggles between ring and chart. The chart page unlocks rotation, and returning to
			// the ring locks it again.
			case R.id.ivStaIcon:
				if (!showingChart) {
					setSensorOrientation();
					showChartPage();
					showingChart = true;
				} else {
					setNoSensorOrientation();
					replaceCenterContent();
					showingChart = false;
				}

				break;
			case R.id.ivExit:
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("Pedometer");
				builder.setMessage("Are you sure to exit?");
				builder.setPositiveButton("yes",
						new RunningExitClickListener(this));
				builder.setNegativeButton("no",
						new RunningCancelClickListener(this));
				builder.create().show();

				break;
			// Steps back one day on whichever page is present, judged by whether the ring is in
			// the hierarchy.
			case R.id.btnPre:
				if (findViewById(R.id.roundProgressBar) != null) {
					showPrevRound();
				} else {
					prevChart();
				}
				break;
			case R.id.btnNext:
				// Forward stepping is blocked while today is selected, so the selected day never
				// passes today through this path.
				if (!today().equals(selectedDate)) {
					if (findViewById(R.id.roundProgressBar) != null) {
						showNextRound();
					} else {
						nextChart();
					}
				}
				break;
			// The '%' sign marks which form is shown. For example, "4500" becomes "45%", and the
			// next tap restores "4500" from the tag.
			case R.id.roundProgressBar:
				if (countText != null) {
					if (countText.getText().toString().indexOf('%') == -1) {
						countText.setText(String.valueOf(roundProgressBar
								.getDisplayProgress()) + "%");
					} else {
						countText.setText(roundProgressBar.getTag().toString());
					}
				}
				break;
			case R.id.tvDate:
				Calendar calendar = Calendar.getInstance();
				Date today = new Date();
				calendar.setTime(today);
				int year = calendar.get(Calendar.YEAR);
				int month = calendar.get(Calendar.MONTH);
				int day = calendar.get(Calendar.DATE);

				// The picker is created once with today's date, and later taps reuse the same
				// dialog.
				if (datePicker == null) {
					datePicker = new DatePickerDialog(
							RunningActivity.this,
							R.style.dialog_style_light,
							new RunningDateSetListener(this), year, month, day);
				}
				datePicker.show();
				break;

			case R.id.round_sync:

				sendBroadcast(new Intent("com.sync.running"));
				break;
			}

		} catch (Exception e) {
			Logger.error(getClass(), e);
		}
	}

	/**
	 * Steps have no unit. Distance follows TabMainActivity.unitSystem (0 gives " Km", anything
	 * else " Mile"), which is separate from the "measure" setting used for the numbers. Calories
	 * use " Kcal".
	 */
	private String getUnitSuffix() {
		switch (currentIndex) {
		case 0:
			return "";

		case 1:
			return (TabMainActivity.unitSystem == 0) ? " Km" : " Mile";

		case 2:
			return " Kcal";
		}

		return "";
	}

	/**
	 * Reads today's stored figure for the selected date and metric from DayDao, defaulting to 0.
	 * For distance, the stored value is divided by 1000, then multiplied by 0.6213712 unless the
	 * measure is "Metric". For example, 5000 gives 5.0, or 3.107 when not metric. If no measure is
	 * set, distance stays 0.
	 */
	private float getCurrentValue() {
		float result = 0;

		switch (currentIndex) {
		case 0:
		case 2:
			result = DateUtil
					.parseInt(dayDao.getValueByDate(selectedDate,
							types[currentIndex], TabMainActivity.deviceType), 0);
			break;

		case 1:
			String measure = settings.get("measure");
			if (measure == null) {
				break;
			}

			int stepValue = DateUtil.parseInt(dayDao.getValueByDate(
					selectedDate, types[currentIndex],
					TabMainActivity.deviceType), 0);
			Logger.debug("getCountDistance---------->" + stepValue);

			if (measure.equals("Metric")) {
				result = stepValue / 1000f;
			} else {
				result = stepValue / 1000f * 0.6213712f;
			}
			Logger.debug("getCountDistance---------->" + result);

			break;
		}
		return result;
	}

	/**
	 * Sums the metric over the selected day from 00:00:00 to 23:59:59. Distance is converted as in
	 * getCurrentValue, except that a missing measure setting returns the raw sum unconverted
	 * instead of 0.
	 */
	private double getDayTotal() {
		double result = 0;

		result = ValueQuery.getValue(halfHourDao, selectedDate + " 00:00:00",
				selectedDate + " 23:59:59", types[currentIndex],
				TabMainActivity.deviceType);

		if (currentIndex == 1) {
			String measure = settings.get("measure");
			if (measure == null) {
				return result;
			}

			if (measure.equals("Metric")) {
				result = result / 1000;
			} else {
				result = result / 1000 * 0.6213712f;
			}

		}

		return result;
	}

	/**
	 * Derives the target in the metric's own units from the step target. For distance, stride
	 * times target is divided by 100000 for "Metric", so stride 70 and target 10000 give 7.0;
	 * otherwise it is divided by 63360, so stride 28 and target 10000 give about 4.419. stride *
	 * target is an int product.
	 */
	private float getTargetValue() {
		float result = 0;

		switch (currentIndex) {
		case 0:
			result = DateUtil.parseInt(settings.get("target"), 0);
			break;

		case 1:
			String measure = settings.get("measure");
			if (measure == null) {
				break;
			}

			int target = DateUtil.parseInt(settings.get("target"), 0);
			int stride = DateUtil.parseInt(settings.get("stride"), 0);
			if (measure.equals("Metric")) {
				result = stride * target / 100000f;

				Logger.debug("getTargetDistance 1---------->" + result);
			} else {
				result = stride * target / 63360f;
				Logger.debug("getTargetDistance 2 ---------->" + result);
			}
			break;

		// Reuses the measure and target locals declared in case 1, which share the switch block's
		// scope; this case assigns them before use.
		case 2:

			measure = settings.get("measure");
			if (measure == null) {
				break;
			}

			target = DateUtil.parseInt(settings.get("target"), 0);
			int weight = DateUtil.parseInt(settings.get("weight"), 0);

			if (measure.equals("Metric")) {
				// Metric example: target 10000 and weight 70 give 10000 × (56.36364 × 0.000693 +
				// 0.00495) ≈ 440.1, truncated to 440.
				result = (int) (target * ((weight - 13.63636) * 0.000693 + 0.00495));
			} else {
				// target / 100 is integer division, so 10050 and 10000 both give 100. With weight
				// 154, 100 × (4.851 − 0.45) ≈ 440.1, truncated to 440.
				result = (int) (target / 100 * (0.0315 * weight - 0.45));
			}

			break;
		}

		return result;
	}

	/**
	 * Advances the chart page one day, and does nothing when no chart container is present. The
	 * exit animation is started on the old chart just before its removal. The enter set's listener
	 * then restores touch when the new chart has slid in. Callers check that today is not selected
	 * before calling.
	 */
	private void nextChart() {
		LinearLayout chartContainer = (LinearLayout) findViewById(R.id.llChart2);

		if (chartContainer == null) {
			return;
		}

		calendar.add(Calendar.DATE, 1);
		selectedMillis = calendar.getTimeInMillis();
		dateLabel = DateUtil.formatLabel(calendar.getTime());
		selectedDate = DateUtil.formatDate(calendar.getTime());
		updateDateLabel();

		if (chartView != null) {
			chartView.startAnimation(dayExitLeftSet);
			chartContainer.removeView(chartView);
		}

		chartView = null;
		chartView = createChartView();

		chartView.startAnimation(dayEnterRightSet);
		chartContainer.addView(chartView);
		dayEnterRightSet.setAnimationListener(this);
	}

	/**
	 * Steps the chart back one day, but only when the currently selected day, not the earlier one,
	 * has half-hour records for this metric. Otherwise it returns with nothing changed.
	 */
	private void prevChart() {
		LinearLayout chartContainer = (LinearLayout) findViewById(R.id.llChart2);

		if (chartContainer == null) {
			return;
		}

		String existsDate = DateUtil.formatDate(calendar.getTime());
		if (!ValueQuery.hasRecord(halfHourDao, existsDate, types[currentIndex],
				TabMainActivity.deviceType)) {
			return;
		}

		calendar.add(Calendar.DATE, -1);
		selectedMillis = calendar.getTimeInMillis();
		dateLabel = DateUtil.formatLabel(calendar.getTime());
		selectedDate = DateUtil.formatDate(calendar.getTime());
		updateDateLabel();

		if (chartView != null) {
			chartView.startAnimation(dayExitRightSet);
			chartContainer.removeView(chartView);
		}

		chartView = null;
		chartView = createChartView();

		chartView.startAnimation(dayEnterLeftSet);
		chartContainer.addView(chartView);
		dayEnterLeftSet.setAnimationListener(this);
	}

	/**
	 * Advances the ring page one day by replacing the second child of llRound with a freshly built
	 * ring. This assumes llRound holds the ring at index 1. Touch stays detached until the enter
	 * animation ends.
	 */
	private void showNextRound() {
		calendar.add(Calendar.DATE, 1);
		selectedMillis = calendar.getTimeInMillis();
		dateLabel = DateUtil.formatLabel(calendar.getTime());
		selectedDate = DateUtil.formatDate(calendar.getTime());

		contentView.setOnTouchListener(null);

		View outter = contentContainer.findViewById(R.id.llRound);
		View v = ((LinearLayout) outter).getChildAt(1);

		v.startAnimation(dayExitLeftSet);
		v.setVisibility(View.GONE);
		((LinearLayout) outter).removeView(v);

		v = createRoundContent();

		v.startAnimation(dayEnterRightSet);
		((LinearLayout) outter).addView(v);
		dayEnterRightSet.setAnimationListener(this);
	}

	/**
	 * Same record check as prevChart: if the selected day has no records for this metric, the ring
	 * stays on it.
	 */
	private void showPrevRound() {
		String existsDate = DateUtil.formatDate(calendar.getTime());
		if (!ValueQuery.hasRecord(halfHourDao, existsDate, types[currentIndex],
				TabMainActivity.deviceType)) {
			return;
		}

		calendar.add(Calendar.DATE, -1);
		selectedMillis = calendar.getTimeInMillis();
		dateLabel = DateUtil.formatLabel(calendar.getTime());
		selectedDate = DateUtil.formatDate(calendar.getTime());

		contentView.setOnTouchListener(null);

		View outter = contentContainer.findViewById(R.id.llRound);
		View v = ((LinearLayout) outter).getChildAt(1);

		v.startAnimation(dayExitRightSet);
		v.setVisibility(View.GONE);
		((LinearLayout) outter).removeView(v);

		v = createRoundContent();

		v.startAnimation(dayEnterLeftSet);
		((LinearLayout) outter).addView(v);
		dayEnterLeftSet.setAnimationListener(this);
	}

	/**
	 * Builds a ring for the current metric and selected day from R.layout.round without changing
	 * currentIndex. Like createCenterContent, it repoints roundProgressBar, countText and
	 * targetText at the new widgets. The date label is refreshed first so it matches the new day.
	 */
	private View createRoundContent() {
		Logger.debug("getRoundContent-------->" + currentIndex);
		Logger.debug("getRoundContent-------->" + dateLabel);

		updateDateLabel();
		View round = inflater.inflate(R.layout.round, null);
		roundProgressBar = null;
		roundProgressBar = (RoundProgressBar) round
				.findViewById(R.id.roundProgressBar);
		roundProgressBar.setOnTouchListener(this);
		countText = null;
		countText = (TextView) round.findViewById(R.id.tvCount);

		round.findViewById(R.id.round_sync).setOnClickListener(this);

		float value = 0;

		if (DateUtil.formatDate(new Date()).equals(selectedDate)) {
			value = getCurrentValue();
		} else {
			value = (float) getDayTotal();
		}

		if (currentIndex == 1) {
			countText.setText(decimalFormat.format(value));
		} else {
			countText.setText(String.valueOf((int) value));
		}

		targetText = null;
		targetText = (TextView) round.findViewById(R.id.tvCountSetting);
		float target = getTargetValue();

		if (currentIndex == 1) {
			targetText.setText("Of " + decimalFormat.format(target)
					+ getUnitSuffix());
		} else {
			targetText.setText("Of " + ((int) target) + getUnitSuffix());
		}
		int progress = (int) (value / target * 100);
		Logger.debug("Parent-------->" + progress);
		roundProgressBar.setProgress(progress);
		roundProgressBar.setOnTouchListener(this);

		roundProgressBar.setGradientColors(gradientColorsList.get(currentIndex));

		if (currentIndex == 1) {
			roundProgressBar.setTag(decimalFormat.format(value));
		} else {
			roundProgressBar.setTag(Integer.valueOf((int) value));
		}

		ImageView centerIcon = (ImageView) round.findViewById(R.id.ivCenterIcon);
		centerIcon.setImageResource(icons[currentIndex]);

		return round;
	}

	/**
	 * Shows the localized "today" text when the selected label equals today's label, otherwise the
	 * label itself.
	 */
	final void updateDateLabel() {
		if (DateUtil.formatLabel(new Date()).equals(dateLabel)) {
			dateText.setText(R.string.today);
		} else {
			dateText.setText(dateLabel);
		}
	}

	/**
	 * Builds the selected day's bar chart for the current metric, reading half-hour values from
	 * HourlyHistory (distance through its feet variant). The Y axis is scaled to the largest bar,
	 * and the chart is wrapped in a GraphicalView with this activity's move and click listeners.
	 */
	private GraphicalView createChartView() {
		TabMainActivity.chartType = 1;

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(selectedMillis);

		calendar.add(Calendar.DATE, 1);
		DateUtil.formatDate(calendar.getTime());

		String[] titles = new String[] { "2008" };
		List values = new ArrayList();

		chartData = null;
		if (currentIndex == 0 || currentIndex == 2) {
			chartData = HourlyHistory.getHourlyValues(halfHourDao,
					selectedDate, types[currentIndex],
					TabMainActivity.deviceType);
		} else {
			chartData = HourlyHistory.getHourlyValuesInFeet(halfHourDao,
					selectedDate, types[currentIndex],
					TabMainActivity.deviceType);
		}

		double max = 0;

		// Reads indexes 0..48, so the history arrays must hold at least 49 values.
		for (int i = 0; i < 49; i++) {
			Logger.debug("Value-------->" + chartData[i]);

			if (chartData[i] > max) {
				max = chartData[i];
			}
		}

		values.add(chartData);

		XYMultipleSeriesRenderer renderer = buildRenderer(new int[] { textColors[currentIndex] });

		renderer.setBackgroundColor(0);
		renderer.g();
		renderer.e(Color.RED);
		renderer.d(Color.RED);
		renderer.setMarginsColor(Color.argb(0, 255, 0, 0));
		renderer.ai();
		renderer.aj();
		renderer.ab();
		renderer.d(getResources().getColor(R.color.x_axes));

		renderer.b(35.0f);
		renderer.o();
		renderer.s();
		renderer.k();
		renderer.am();
		renderer.aq();
		renderer.ao();
		// The bottom margin is 110 dp converted to pixels for the current screen density.
		int marginPx = DensityUtil.dipToPx(110f);
		Logger.debug("a------------->" + marginPx);
		renderer.setMargins(new int[] { 20, 10, marginPx, 20 });
		renderer.J();
		renderer.setChartTitle("Monthly sales in the last 2 years");
		renderer.setXTitle("Month");
		renderer.setYTitle("Units sold");
		renderer.O();
		// Ends the X axis at 49.5 so the last of the 49 bars is fully inside the plot.
		renderer.setXAxisMax(49.5);

		renderer.P();
		// Adds headroom above the tallest bar; for example, a maximum of 312 gives an axis top of
		// 332.
		renderer.setYAxisMax(max + 20);

		renderer.d(Color.GRAY);
		renderer.e(Color.LTGRAY);

		SimpleSeriesRenderer r = renderer.b(0);
		r.l();
		renderer.n(49);
		renderer.o(0);
		renderer.a(Paint.Align.LEFT);
		renderer.b(Paint.Align.LEFT);
		renderer.a(false);

		renderer.a(new double[] { -5, 55, 0, 10000 });

		renderer.H();
		renderer.Z();

		// A single stacked series, so each half-hour slot is one bar.
		BarChart chart = new BarChart(buildDataset(
				titles, values), renderer, BarChart.Type.STACKED);

		chartView = new GraphicalView(this, chart);
		chartView.setMoveListener(new RunningMoveListener(this));

		chartView.setOnClickListener(new RunningChartClickListener(this));
		return chartView;
	}

	/**
	 * Replaces the page in the container's first slot with a new chart page, wires its buttons and
	 * fades it in. The caller sets showingChart.
	 */
	final void showChartPage() {

		contentContainer.getChildAt(0).startAnimation(scaleOutSet);
		contentContainer.removeViewAt(0);

		RelativeLayout chart = (RelativeLayout) inflater.inflate(
				R.layout.activity_chart, null);

		LinearLayout chartG = (LinearLayout) chart.findViewById(R.id.llChart2);

		chartView = null;
		chartView = createChartView();
		chartG.addView(chartView);

		contentContainer.addView(chart);

		this.setupButtons(chart);
		chart.findViewById(R.id.ivExit).setOnClickListener(this);
		chart.findViewById(R.id.ivStaIcon).setOnClickListener(this);

		chart.startAnimation(fadeInSet);

	}

	/**
	 * Replaces the first slot with a ring page for currentIndex and fades it in. The listener on
	 * fadeIn restores touch when the fade ends.
	 */
	final void replaceCenterContent() {
		View outter = contentContainer.getChildAt(0);

		outter.startAnimation(scaleOutSet);
		contentContainer.removeView(outter);

		View centerContent = createCenterContent(currentIndex);
		centerContent.startAnimation(fadeIn);
		contentContainer.addView(centerContent);

		fadeIn.setAnimationListener(this);
	}

	/**
	 * Switches the chart page to the previous metric, and ignores calls while a switch is
	 * animating. Wrapping example: index 0 becomes −1, −1 % 3 stays −1 and is mapped to 2.
	 */
	final void prevPage() {
		if (canSwitch) {
			canSwitch = false;

			contentView.setOnTouchListener(null);
			contentContainer.getChildAt(0).startAnimation(exitToLeftSet);

			contentContainer.removeViewAt(0);

			currentIndex--;
			currentIndex %= 3;
			if (currentIndex < 0) {
				currentIndex = 2;
			}

			RelativeLayout chart = (RelativeLayout) inflater.inflate(
					R.layout.activity_chart, null);

			LinearLayout chartG = (LinearLayout) chart
					.findViewById(R.id.llChart2);

			chartView = null;
			chartView = createChartView();
			chartG.addView(chartView);

			contentContainer.addView(chart);

			this.setupButtons(chart);
			chart.findViewById(R.id.ivExit).setOnClickListener(this);
			chart.findViewById(R.id.ivStaIcon).setOnClickListener(this);

			chart.startAnimation(enterFromRightSet);
			enterFromRightSet.setAnimationListener(this);
		}

	}

	/**
	 * Switches the chart page to the next metric. Wrapping example: index 2 becomes 3, and 3 % 3
	 * gives 0.
	 */
	final void nextPage() {
		if (canSwitch) {
			canSwitch = false;

			contentView.setOnTouchListener(null);
			contentContainer.getChildAt(0).startAnimation(exitToRightSet);
			contentContainer.removeViewAt(0);

			currentIndex++;
			currentIndex %= 3;
			if (currentIndex < 0) {
				currentIndex = 2;
			}

			RelativeLayout chart = (RelativeLayout) inflater.inflate(
					R.layout.activity_chart, null);

			LinearLayout chartG = (LinearLayout) chart
					.findViewById(R.id.llChart2);

			chartView = null;
			chartView = createChartView();
			chartG.addView(chartView);

			contentContainer.addView(chart);

			this.setupButtons(chart);
			chart.findViewById(R.id.ivExit).setOnClickListener(this);
			chart.findViewById(R.id.ivStaIcon).setOnClickListener(this);

			chart.startAnimation(enterFromLeftSet);
			enterFromLeftSet.setAnimationListener(this);
		}
	}

	/**
	 * Rebuilds the current ring or chart in place for the selected day and metric, then shows a
	 * toast. Clearing needRefresh first means a refresh requested while this runs is kept for the
	 * next resume.
	 */
	final synchronized void refresh() {
		Logger.debug("RunningActivity-------->refresh");

		needRefresh = false;

		if (findViewById(R.id.roundProgressBar) != null) {
			contentView.setOnTouchListener(null);

			View outter = contentContainer.findViewById(R.id.llRound);
			View v = ((LinearLayout) outter).getChildAt(1);

			// The old ring is scaled out, hidden and removed, and the new one fades in with
			// fadeInSet, whose listener restores touch.
			v.startAnimation(scaleOutSet);
			v.setVisibility(View.GONE);
			((LinearLayout) outter).removeView(v);

			View roundCenter = createRoundContent();
			roundCenter.startAnimation(fadeInSet);
			((LinearLayout) outter).addView(roundCenter);

			fadeInSet.setAnimationListener(this);
		} else {
			switchChart(false, currentIndex);
		}

		DensityUtil.showToast(getApplicationContext(), R.string.refreshed);
	}

	/**
	 * Classifies a touch from its down and up positions. Movement within 5 px on both axes is a
	 * tap; only a tap on the ring toggles percent display. Otherwise, an upward move over 50 px
	 * (larger than the horizontal one) selects the previous metric, and a downward move over 50 px
	 * selects the next one. Horizontal moves over 50 px step the day: left for earlier, right for
	 * later unless today is selected. Every event is consumed.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int eventAction = event.getAction();

		switch (eventAction) {
		case MotionEvent.ACTION_DOWN:

			touchDownX = event.getX();
			touchDownY = event.getY();
			break;

		case MotionEvent.ACTION_UP:

			float touchUpX = event.getX();
			float touchUpY = event.getY();

			// Positive delta means the finger moved up and positive delta2 means it moved left.
			// For example, down at (100, 400) and up at (120, 300) gives delta 100 and delta2 −20,
			// an upward swipe.
			float delta = touchDownY - touchUpY;
			float delta2 = touchDownX - touchUpX;

			Logger.debug(touchUpX + "<---------onTouch 1---------->"
					+ touchUpY);
			Logger.debug(touchDownX + "<---------onTouch 2---------->"
					+ touchDownY);

			Logger.debug(delta2 + "<---------RunningActivity---------->"
					+ delta);

			if (delta <= 5 && delta >= -5 && delta2 <= 5 && delta2 >= -5) {
				if (v.getId() == R.id.roundProgressBar) {
					Logger.debug("<---------onTouch 3---------->Click");

					if (countText != null) {
						if (countText.getText().toString().indexOf('%') == -1) {
							countText.setText(String
									.valueOf(roundProgressBar
											.getDisplayProgress()) + "%");
						} else {
							countText.setText(roundProgressBar.getTag()
									.toString());
						}
					}
				}
			} else if (delta > 50 && delta > delta2) {
				Logger.debug("RunningActivity----------move up");

				if (findViewById(R.id.roundProgressBar) != null) {
					// On the ring page, a vertical swipe that also travelled 500 px or more
					// sideways is ignored; break leaves the switch and the event is still
					// consumed.
					if (delta2 >= 500 || delta2 <= -500) {
						break;
					}

					contentView.setOnTouchListener(null);
					View v1 = contentContainer.getChildAt(0);
					v1.startAnimation(exitToLeftSet);
					contentContainer.removeView(v1);
					// currentIndex − 1 can be −1, which createCenterContent wraps to 2.
					v1 = createCenterContent(currentIndex - 1);
					v1.startAnimation(enterFromRightSet);
					contentContainer.addView(v1);
					enterFromRightSet.setAnimationListener(this);
				} else {
					prevPage();
				}

			} else if (delta < -50) {
				Logger.debug("RunningActivity----------move down");
				if (findViewById(R.id.roundProgressBar) != null) {
					if (delta2 >= 500 || delta2 <= -500) {
						break;
					}

					contentView.setOnTouchListener(null);
					View v1 = contentContainer.getChildAt(0);
					v1.startAnimation(exitToRightSet);
					contentContainer.removeView(v1);
					v1 = createCenterContent(currentIndex + 1);
					v1.startAnimation(enterFromLeftSet);
					contentContainer.addView(v1);
					enterFromLeftSet.setAnimationListener(this);
				} else {
					nextPage();
				}
			} else if (delta2 > 50) {
				Logger.debug("RunningActivity----------move left");
				if (findViewById(R.id.roundProgressBar) != null) {
					showPrevRound();
				} else {
					prevChart();
				}
			} else if (delta2 < -50) {
				Logger.debug("RunningActivity----------move right");
				if (!today().equals(selectedDate)) {
					if (findViewById(R.id.roundProgressBar) != null) {
						showNextRound();
					} else {
						nextChart();
					}
				}
			}
		}
		return true;
	}

	/**
	 * Shared by every animation set given this activity as listener. Whichever transition ends,
	 * touch on the content view is restored and page switching is allowed again.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
		Logger.debug("RunningActivity----------->onAnimationEnd");
		contentView.setOnTouchListener(this);
		canSwitch = true;
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}
}
