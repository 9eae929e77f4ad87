/*
 * Shows pedometer history as a single-series bar chart of steps, distance or calories. The period
 * is a seven-day week, a month with one bar per day, or a year with twelve monthly bars. Two
 * fields drive everything: metricIndex picks the metric through the parallel arrays queryTypes,
 * metricTitles, metricIcons and barColors, and viewMode (2 week, 3 month, 4 year) picks the
 * period, with one anchor date per period. Each build*Chart method records viewMode, reloads
 * dailyValues and totalValue and returns a new chart view, so formatTotal must run after a build
 * to show that chart's total. Transitions clear chartReady and the content touch listener, and
 * onAnimationEnd sets both back.
 */
package com.zennevia.pedometer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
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
import com.zennevia.pedometer.database.HalfHourDao;
import com.zennevia.pedometer.database.HalfHourRecord;
import com.zennevia.pedometer.database.SettingsStore;
import com.zennevia.pedometer.util.DateUtil;
import com.zennevia.pedometer.util.DensityUtil;
import com.zennevia.pedometer.util.Logger;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.achartengine.chart.BarChart;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class StatisticsActivity extends Activity implements View.OnClickListener,
		View.OnTouchListener, Animation.AnimationListener{
	 /**
	  * Selects the metric: 0 is steps, 1 is distance and 2 is calories, as formatTotal and
	  * sumValues read it. It indexes queryTypes, metricTitles, metricIcons and barColors, so it
	  * must stay in 0..2.
	  */
	 int metricIndex;
	 /**
	  * Period shown: 2 week, 3 month, 4 year. Only the build*Chart methods assign it. With any
	  * other value, updateDateLabel, refreshChart, the metric switches and the prev/next buttons
	  * do nothing for the chart.
	  */
	 int viewMode;	
	private LinearLayout contentView;
	/**
	 * Query type sent to the data layer for each metric index, so steps query type 1, distance
	 * type 3 and calories type 2.
	 */
	private int[] queryTypes  = new int[]{ 1, 3, 2 }; 
	private int[] metricTitles = new int[]{ R.string.steps, R.string.distance, R.string.calories }; 
	private int[] metricIcons =new int[]{R.drawable.step_title_icon,R.drawable.distance_title_icon,R.drawable.calories_title_icon};
	private int[] barColors;
	
	/**
	 * Last day of the week on screen; buildWeekChart covers this date and the six days before it.
	 */
	Date weekAnchorDate;
	 /**
	  * Any date inside the month on screen. Going back sets it to the previous month's last day,
	  * and going forward sets it to the next month's first day.
	  */
	 Date monthAnchorDate;
	/**
	 * Any date inside the year on screen; only its year is compared when moving forward.
	 */
	Date yearAnchorDate;
	private HalfHourDao dataReader;
	private TextView titleText;
	DecimalFormat decimalFormat;
	/**
	 * Bar values of the chart last built: 7 daily sums, one entry per value DailyHistory returns,
	 * or 12 monthly values.
	 */
	private double[] dailyValues;
	/**
	 * Sum of dailyValues for the chart last built; formatTotal turns it into the title text.
	 */
	private double totalValue;
	private LinearLayout chartContainer;
	/**
	 * Set to false at the start of nextMetric and previousMetric so repeated calls are ignored
	 * until onAnimationEnd sets it back to true.
	 */
	private boolean chartReady;
	private StatisticsReceiver refreshReceiver;
	/**
	 * Cleared by refreshChart; onResume calls refreshChart while it is true.
	 */
	boolean pendingRefresh;
	/**
	 * True from onResume until onPause.
	 */
	boolean resumed;
	org.achartengine.GraphicalView chartView;
	private TextView dateText;
	private TextView iconTitleText;
	private ImageView stepIconView;
	private ImageButton prevButton;
	private ImageButton nextButton;
	private View titleBar;
	/**
	 * Created on the first landscape adjustment and reused, so at most one instance is posted on
	 * the title bar at a time.
	 */
	private StatisticsRefreshThread orientationRunnable;
	SettingsStore settings;
	private LayoutInflater inflater;
	/**
	 * Total label inside the current chart layout, looked up again after each rebuild because a
	 * new layout may replace the old one.
	 */
	private TextView chartTitle;
	private TranslateAnimation leftEnter;
	private TranslateAnimation leftExit;
	private TranslateAnimation rightExit;
	private TranslateAnimation rightEnter;
	private TranslateAnimation nextEnter;
	private TranslateAnimation prevExit;
	private TranslateAnimation leftIn;
	private TranslateAnimation prevEnter;
	/**
	 * Each of these sets wraps one translation, scale or fade built in onCreate; the comments
	 * there give each direction.
	 */
	private AnimationSet prevEnterSet;
	private AnimationSet rightExitSet;
	private AnimationSet rightEnterSet;
	private AnimationSet leftInSet;
	private AnimationSet leftExitSet;
	private AnimationSet nextEnterSet;
	private AnimationSet prevExitSet;
	private AnimationSet leftEnterSet;
	/**
	 * Touch-down position, kept until ACTION_UP to measure the gesture.
	 */
	private float touchDownX;
	private ScaleAnimation scaleOut;
	private AlphaAnimation fadeIn;
	private AnimationSet fadeInSet;
	private AnimationSet scaleOutSet;
	private float touchDownY;

	private double sumValues(String startDate, String endDate, int type) {
		ArrayList localArrayList = new HalfHourDao(this).getHalfHourValues(
				startDate, endDate, type, TabMainActivity.deviceType);
		double d = 0.0;
		if (localArrayList != null) {
			int i = localArrayList.size();

			for (int j = 0; j < i; j++) {
				HalfHourRecord localHalfHourRecord = (HalfHourRecord) localArrayList
						.get(j);
				if (localHalfHourRecord == null) {
					continue;
				}
				d += DateUtil.toDouble(localHalfHourRecord.value);
			}
		}
		// distance values are converted to feet for the imperial unit system
		if ((d > 0.0D) && (this.metricIndex == 1)
				&& (TabMainActivity.unitSystem != 0)) {
			// A distance sum of 1000 becomes about 3280.84. A zero sum skips the multiplication
			// and stays 0.
			d *= 3.280839895013123D;
		}

		return d;
	}

	/**
	 * Returns the distance as a decimal string, in km for unit 0 (dividing by 1000) and in miles
	 * otherwise (dividing by 5280). The input is read as metres or feet. Fewer decimals are kept
	 * as the value grows: 50 becomes 0.05, and 1234 becomes 12.34 rounded to 12 and divided by 10,
	 * giving "1.2". Below 10 with unit 0 the quotient is not rounded, so 5 gives "0.005". If no
	 * branch matches, as for NaN, the result is the empty string.
	 */
	public static String formatValue(double distance, int unit) {
		String result = "";
		if (unit == 0) {
			if (distance < 10.0D) {

				result = String.valueOf((float) distance / 1000.0F);
			} else if ((distance >= 10.0D) && (distance < 100.0D)) {
				result = String.valueOf(
						(float) Math.round((float) distance / 1000.0F * 100.0F) / 100.0F);
			} else if (distance >= 100.0D) {
				result = String.valueOf((float) Math.round((float) distance
						/ 1000.0F * 10.0F) / 10.0F);
			}

		} else if (distance < 53.0D) {
			// Three decimals below 53 feet: 26 feet gives 0.004924, times 1000 is 4.92, which
			// rounds to 5, giving "0.005".
			result = String.valueOf((float) Math.round((float) distance / 5280.0F * 1000.0F) / 1000.0F);
		} else
		{
			if ((distance >= 53.0D) && (distance < 528.0D)) {
				result = String.valueOf((float) Math.round((float) distance / 5280.0F * 100.0F) / 100.0F);
			} else if (distance >= 528.0D) {
				// One decimal from 528 feet on: 1000 feet gives 0.189, times 10 is 1.89, which
				// rounds to 2, giving "0.2".
				result = String.valueOf((float) Math.round((float) distance / 5280.0F * 10.0F) / 10.0F);
			}

		}

		return result;
	}
	/**
	 * Builds one series per name, filled in order from the array at the same position in the list.
	 * The list needs at least as many arrays as there are names, or get throws. Each chart here
	 * passes one name and one array, giving a single series.
	 */
	private static XYMultipleSeriesDataset buildDataset(String[] paramArrayOfString,
			List<double[]> paramList) {
		XYMultipleSeriesDataset localXYMultipleSeriesDataset = new XYMultipleSeriesDataset();
		int i = paramArrayOfString.length;
		for (int j = 0; j < i; j++) {
			CategorySeries localCategorySeries = new CategorySeries(
					paramArrayOfString[j]);
			double[] arrayOfDouble = (double[]) paramList.get(j);
			int k = arrayOfDouble.length;
			for (int l = 0; l < k; l++)
				localCategorySeries.add(arrayOfDouble[l]);
			localXYMultipleSeriesDataset.addSeries(localCategorySeries.toXYSeries());
		}

		return localXYMultipleSeriesDataset;
	}

	/**
	 * Makes a renderer with one series renderer per color, added in array order, so series i is
	 * drawn in color i.
	 */
	private static XYMultipleSeriesRenderer buildRenderer(int[] paramArrayOfInt) {
		

		XYMultipleSeriesRenderer localXYMultipleSeriesRenderer = new XYMultipleSeriesRenderer();
		localXYMultipleSeriesRenderer.N();
		localXYMultipleSeriesRenderer.c();
		localXYMultipleSeriesRenderer.b(15.0F);
	
		localXYMultipleSeriesRenderer.y();
		int i = paramArrayOfInt.length;
		for (int j = 0; j < i; j++) {
			SimpleSeriesRenderer localXYSeriesRenderer = new SimpleSeriesRenderer();
			localXYSeriesRenderer.setColor(paramArrayOfInt[j]);
			localXYMultipleSeriesRenderer
					.addSeriesRenderer(localXYSeriesRenderer);
		}

		return localXYMultipleSeriesRenderer;
	}
	/**
	 * Switches the layout for the current orientation. Landscape removes the title bar and the
	 * layout_222 view from the layout and schedules orientationRunnable 500 ms later. Portrait
	 * shows the title bar and cancels any pending run.
	 */
	final void adjustForOrientation()
	{
		int orientation = getResources().getConfiguration().orientation;
		// Any other orientation leaves the layout unchanged.
		if (orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			Logger.d("StatisticsActivity---------------ORIENTATION_LANDSCAPE");
			this.titleBar.setVisibility(View.GONE);

			this.contentView.setBackgroundResource(R.drawable.bg_land);

			if (this.orientationRunnable == null) {
				this.orientationRunnable = new StatisticsRefreshThread(this);
			}
			// Removing before posting keeps a single pending run when this method is called again
			// within 500 ms.
			this.titleBar.removeCallbacks(this.orientationRunnable);
			this.titleBar.postDelayed(this.orientationRunnable, 500L);
			// GONE in landscape, while portrait uses INVISIBLE, which keeps the view's space in
			// the layout.
			findViewById(R.id.layout_222).setVisibility(View.GONE);
		} else if (orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			Logger.d("StatisticsActivity---------------ORIENTATION_PORTRAIT");

			this.titleBar.setVisibility(View.VISIBLE);

			this.contentView.setBackgroundResource(R.drawable.bg_portrait);
			if (this.orientationRunnable != null) {
				this.titleBar.removeCallbacks(this.orientationRunnable);
			}
			findViewById(R.id.layout_222).setVisibility(View.INVISIBLE);
		}
	}
	/**
	 * Highlights the button whose period matches viewMode and routes clicks from all three period
	 * buttons and the exit button to onClick. It is used on each layout inflated during a metric
	 * switch.
	 */
	private void bindPeriodButtons(View layout)
	{
		Button weekButton = (Button) layout.findViewById(R.id.ivWeek);
		Button monthButton = (Button) layout.findViewById(R.id.ivMonth);
		Button yearButton = (Button) layout.findViewById(R.id.ivYear);
		Logger.d("initButton----------->" + this.viewMode);

		weekButton
				.setBackgroundResource(this.viewMode == 2 ? R.drawable.week_focus
								: R.drawable.week_unfocus);

		monthButton.setBackgroundResource(this.viewMode == 3 ? R.drawable.month_focus
						: R.drawable.month_unfocus);

		yearButton.setBackgroundResource(this.viewMode == 4 ? R.drawable.year_focus
						: R.drawable.year_unfocus);

		weekButton.setOnClickListener(this);
		monthButton.setOnClickListener(this);
		yearButton.setOnClickListener(this);
		layout.findViewById(R.id.ivExit).setOnClickListener(this);
	}

	/**
	 * A null view is ignored. For a non-null view, new move and click listeners replace any set
	 * before.
	 */
	private void attachChartListeners(org.achartengine.GraphicalView paramGraphicalView) {
		if (paramGraphicalView != null) {
			paramGraphicalView
					.setMoveListener(new StatisticsMoveListener(this));
			paramGraphicalView.setOnClickListener(new StatisticsChartClickListener(this));
		}
	}

	/**
	 * Sets the three titles and the x and y axis maxima from the two numbers.
	 */
	private static void configureChart(XYMultipleSeriesRenderer localXYMultipleSeriesRenderer,String title,String paramString2,String paramString3,double paramDouble1,double paramDouble2)
	{
		localXYMultipleSeriesRenderer.setChartTitle(title);
		localXYMultipleSeriesRenderer.setXTitle(paramString2);
		localXYMultipleSeriesRenderer.setYTitle(paramString3);
		localXYMultipleSeriesRenderer.O();
		localXYMultipleSeriesRenderer.setXAxisMax(paramDouble1);
		localXYMultipleSeriesRenderer.P();
		localXYMultipleSeriesRenderer.setYAxisMax(paramDouble2);
		localXYMultipleSeriesRenderer.d(-7829368);
		localXYMultipleSeriesRenderer.e(-3355444);
	}

	/**
	 * Replaces the chart inside llChart2 with a new week chart and updates the total label. It
	 * expects llChart2 to hold a view at index 0. The content touch listener is cleared here and
	 * only onAnimationEnd sets it again. The animate flag decides whether the new chart fades in.
	 */
	private synchronized void swapWeekChart(boolean animate)
	{
		this.contentView.setOnTouchListener(null);
		LinearLayout localLinearLayout = (LinearLayout)findViewById(R.id.llChart2);
		localLinearLayout.getChildAt(0).startAnimation(scaleOutSet);
		localLinearLayout.removeAllViews();
		this.chartView = null;
		this.chartView = buildWeekChart();
		if(animate)
		{
			this.chartView.clearAnimation();
			this.chartView.startAnimation(fadeInSet);
		}
		localLinearLayout.addView(this.chartView);
		attachChartListeners(this.chartView);
		if (this.chartTitle != null)
			this.chartTitle.setText(formatTotal());
	}
	
	/**
	 * Shows the anchor date of the current period, formatted by DateUtil for a week, month or
	 * year.
	 */
	private void updateDateLabel()
	{
		if (this.viewMode == 2)
			dateText.setText(DateUtil.formatWeek(this.weekAnchorDate));
		else if (this.viewMode == 3)
			dateText.setText(DateUtil.formatMonth(this.monthAnchorDate));
		else if (this.viewMode == 4)
			dateText.setText(DateUtil.formatYear(this.yearAnchorDate));		
	}
	/**
	 * Same steps as swapWeekChart, building a month chart from monthAnchorDate.
	 */
	private synchronized void swapMonthChart(boolean animate)
	{
		this.contentView.setOnTouchListener(null);
		LinearLayout localLinearLayout = (LinearLayout)findViewById(R.id.llChart2);
		localLinearLayout.getChildAt(0).startAnimation(scaleOutSet);
		localLinearLayout.removeAllViews();
		this.chartView = null;
		this.chartView = buildMonthChart();
		if(animate)
		{
			this.chartView.clearAnimation();
			this.chartView.startAnimation(fadeInSet);
		}
		localLinearLayout.addView(this.chartView);
		attachChartListeners(this.chartView);
		if (this.chartTitle != null)
			this.chartTitle.setText(formatTotal());		
	}
	/**
	 * Builds the week chart from weekAnchorDate. It sets viewMode and TabMainActivity.chartType to
	 * 2, refreshes the date label, then sums each of the seven days ending on the anchor, each
	 * from day start to day end. For a Saturday anchor the bars run from the Sunday before to that
	 * Saturday. It stores the sums in dailyValues and their total in totalValue.
	 */
	private org.achartengine.GraphicalView buildWeekChart()
	{
		this.viewMode = 2;
		TabMainActivity.chartType = this.viewMode;
		Calendar localCalendar = Calendar.getInstance();
		localCalendar.setTime(this.weekAnchorDate);
		updateDateLabel();
		// The calendar moves back six days to the first bar and then forward one day for each
		// later bar.
		localCalendar.add(Calendar.DAY_OF_MONTH, -6);
		String dateStart1 = DateUtil.formatDayStart(localCalendar.getTime());
		String dateEnd1 = DateUtil.formatDayEnd(localCalendar.getTime());
		localCalendar.add(Calendar.DAY_OF_MONTH, 1);
		String dateStart2 = DateUtil.formatDayStart(localCalendar.getTime());
		String dateEnd2 = DateUtil.formatDayEnd(localCalendar.getTime());	
		localCalendar.add(Calendar.DAY_OF_MONTH, 1);
		String dateStart3 = DateUtil.formatDayStart(localCalendar.getTime());
		String dateEnd3 = DateUtil.formatDayEnd(localCalendar.getTime());	
		localCalendar.add(Calendar.DAY_OF_MONTH, 1);
		String dateStart4 = DateUtil.formatDayStart(localCalendar.getTime());
		String dateEnd4 = DateUtil.formatDayEnd(localCalendar.getTime());
		localCalendar.add(Calendar.DAY_OF_MONTH, 1);
		String dateStart5 = DateUtil.formatDayStart(localCalendar.getTime());
		String dateEnd5 = DateUtil.formatDayEnd(localCalendar.getTime());	
		localCalendar.add(Calendar.DAY_OF_MONTH, 1);
		String dateStart6 = DateUtil.formatDayStart(localCalendar.getTime());
		String dateEnd6 = DateUtil.formatDayEnd(localCalendar.getTime());	
		localCalendar.add(Calendar.DAY_OF_MONTH, 1);
		String dateStart7 = DateUtil.formatDayStart(localCalendar.getTime());
		String dateEnd7 = DateUtil.formatDayEnd(localCalendar.getTime());	
		// One name gives a dataset with one series, which matches the single color passed to
		// buildRenderer.
		String[] arrayOfString = { "2008" };		
		List<double[]> valuesList = new ArrayList<double[]>();
		this.dailyValues = null;
		this.dailyValues = new double[7];
		this.dailyValues[0] = sumValues(dateStart1, dateEnd1, queryTypes[this.metricIndex]);
		this.dailyValues[1] = sumValues(dateStart2, dateEnd2, queryTypes[this.metricIndex]);
		this.dailyValues[2] = sumValues(dateStart3, dateEnd3, queryTypes[this.metricIndex]);
		this.dailyValues[3] = sumValues(dateStart4, dateEnd4, queryTypes[this.metricIndex]);
		this.dailyValues[4] = sumValues(dateStart5, dateEnd5, queryTypes[this.metricIndex]);
		this.dailyValues[5] = sumValues(dateStart6, dateEnd6, queryTypes[this.metricIndex]);
		this.dailyValues[6] = sumValues(dateStart7, dateEnd7, queryTypes[this.metricIndex]);
		double sum = 0.0D;
		// Largest daily value, used to size the y axis; it starts at 0, so an all-zero week still
		// gets an axis up to 30.
		double peak = 0.0D;
		int i = 0;
		for(i = 0; i < 7; i++)
		{
			Logger.d("datas---------->" +this.dailyValues[i]);
			sum += this.dailyValues[i];
			peak = this.dailyValues[i] > peak ? this.dailyValues[i] : peak;
		}
		valuesList.add(this.dailyValues);
		this.totalValue = sum;
        // All three metrics take their color from one resource, filled in onCreate.
        int[] colors = new int[]{barColors[this.metricIndex]};
        XYMultipleSeriesRenderer renderer = buildRenderer(colors);
        renderer.setBackgroundColor(0);
        renderer.g();
        renderer.e(Color.RED);
        renderer.d(Color.RED);
        renderer.setMarginsColor(Color.argb(0, 255, 0, 0));
        renderer.ai();
        renderer.aj();
        renderer.ab();
        renderer.b(35);
        renderer.o();
        renderer.s();
        renderer.k();
        renderer.am();
        renderer.aq();
        renderer.ao();
        // 110 dp turned into pixels for the screen density, used as the third margin entry.
        int a = DensityUtil.dipToPx(110);
        Logger.d("a------------->" +a);
        renderer.setMargins(new int[] {10, 10, a, 50});
        renderer.J();
        // After the loop i is 7, so the x axis ends at 7.5. The y axis ends 30 above the peak, so
        // a peak of 8000 steps gives 8030.
        configureChart(renderer , "Monthly sales in the last 2 years", "Month", "Units sold", 0.5 + i,
        		30.0D + peak);
		SimpleSeriesRenderer localXYSeriesRenderer = renderer
				.b(0);
		localXYSeriesRenderer.l();
		renderer.n(7);
		renderer.o(0);
		renderer.a(Paint.Align.CENTER);
		renderer.a(false);
		renderer.a(new double[] { 0.0D, 8.0D, 0.0D, 10000.0D });
        renderer.H();
        renderer.Z();
		BarChart localXYChart = new BarChart(
				buildDataset(arrayOfString, valuesList), renderer,
				BarChart.Type.STACKED);
		org.achartengine.GraphicalView localGraphicalView = new org.achartengine.GraphicalView(this, localXYChart);
		attachChartListeners(localGraphicalView);
		return localGraphicalView;
	}
	
	/**
	 * Same steps as swapWeekChart, building a year chart from yearAnchorDate.
	 */
	private synchronized void swapYearChart(boolean animate)
	{
		this.contentView.setOnTouchListener(null);
		LinearLayout localLinearLayout = (LinearLayout)findViewById(R.id.llChart2);
		localLinearLayout.getChildAt(0).startAnimation(scaleOutSet);
		localLinearLayout.removeAllViews();
		this.chartView = null;
		this.chartView = buildYearChart();
		if(animate)
		{
			this.chartView.clearAnimation();
			this.chartView.startAnimation(fadeInSet);
		}
		localLinearLayout.addView(this.chartView);
		attachChartListeners(this.chartView);
		if (this.chartTitle != null)
			this.chartTitle.setText(formatTotal());		
	}
	/**
	 * Moves the month chart one month back, but only if ValueQuery.hasRecord finds data for the
	 * previous month's last day and current query type. Otherwise nothing changes. add(MONTH, -1)
	 * can land on any day, and setting the day to the actual maximum always makes it the last day,
	 * such as 28 or 29 for February. The anchor is assigned before buildMonthChart because the
	 * build reads it.
	 */
	private synchronized void stepMonthBack()
	{
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(this.monthAnchorDate);
		calendar.add(Calendar.MONTH, -1);
		calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
		
		String dateStart = DateUtil.formatDate(calendar.getTime());
		if(!ValueQuery.hasRecord(this.dataReader, dateStart, this.queryTypes[this.metricIndex],TabMainActivity.deviceType))
			return;
		LinearLayout locLinearLayout = (LinearLayout)findViewById(R.id.llChart2);
		// The old chart slides out to the right while the new one below enters from the left.
		locLinearLayout.getChildAt(0).startAnimation(prevExitSet);
		locLinearLayout.removeAllViews();
		this.monthAnchorDate = calendar.getTime();
		this.chartView = null;
		this.chartView = buildMonthChart();
		this.chartView.startAnimation(prevEnterSet);
		locLinearLayout.addView(this.chartView);
		this.chartTitle = null;
		this.chartTitle = (TextView)findViewById(R.id.tvTitle);
		this.chartTitle.setText(formatTotal());
	}
	
	/**
	 * Replaces the container's first child with a freshly inflated chart layout holding a new week
	 * chart. The container must already have a child, or removeViewAt(0) throws. onCreate and
	 * onResume both call it, so the layout from onCreate is replaced again in onResume. The period
	 * button backgrounds and metric title keep the layout's own defaults here.
	 */
	private void initChartView()
	{
		this.contentView.setOnTouchListener(null);
		chartContainer.removeViewAt(0);
		this.chartView = null;
		this.chartView = buildWeekChart();
		attachChartListeners(this.chartView);
		RelativeLayout layout = (RelativeLayout)inflater.inflate(R.layout.activity_chart_for_sta, null);
		((LinearLayout)layout.findViewById(R.id.llChart2)).addView(this.chartView);
		chartContainer.addView(layout);
		layout.findViewById(R.id.ivMonth).setOnClickListener(this);
		layout.findViewById(R.id.ivWeek).setOnClickListener(this);
		layout.findViewById(R.id.ivYear).setOnClickListener(this);
		layout.findViewById(R.id.ivExit).setOnClickListener(this);
		this.chartTitle = (TextView)layout.findViewById(R.id.tvTitle);
		this.chartTitle.setText(formatTotal());
	}	
	/**
	 * Builds the month chart from monthAnchorDate. It sets viewMode and chartType to 3 and takes
	 * one value per day from DailyHistory. The InFeet variant is chosen whenever metricIndex is 1,
	 * whatever unitSystem is. The returned array must be non-null, since its length is read.
	 */
	private org.achartengine.GraphicalView buildMonthChart()
	{
		this.viewMode = 3;
		TabMainActivity.chartType = this.viewMode;
		double sum = 0.0D;
		double peak = 0.0D;
		updateDateLabel();
		int i = 0;
		String[] arrayOfString = { "2008" };
		List<double[]> valuesList = new ArrayList<double[]>();
		this.dailyValues = null;
		if (this.metricIndex == 1)
			this.dailyValues = DailyHistory.getDailyValuesInFeet(this.dataReader, this.monthAnchorDate, this.queryTypes[this.metricIndex],
					TabMainActivity.deviceType);
		else
			this.dailyValues = DailyHistory.getDailyValues(this.dataReader, this.monthAnchorDate, this.queryTypes[this.metricIndex],
					TabMainActivity.deviceType);

		int j = this.dailyValues.length;
		for(i = 0; i < j; i++)
		{
			sum += this.dailyValues[i];
			peak = this.dailyValues[i] > peak ? this.dailyValues[i] : peak;
		}
		valuesList.add(this.dailyValues);
		this.totalValue = sum;
        int[] colors = new int[]{barColors[this.metricIndex]};
        XYMultipleSeriesRenderer renderer = buildRenderer(colors);
        renderer.setBackgroundColor(0);
        renderer.g();
        renderer.e(Color.RED);
        renderer.d(Color.RED);
        renderer.setMarginsColor(Color.argb(0, 255, 0, 0));
        renderer.ai();
        renderer.aj();
        renderer.ab();
        renderer.b(35);
        renderer.o();
        renderer.s();
        renderer.k();
        renderer.am();
        renderer.aq();
        renderer.ao();
        int a = DensityUtil.dipToPx(110);
        Logger.d("a------------->" +a);
        renderer.setMargins(new int[] {10, 10, a, 50});
        renderer.J();
        // j is the number of bars, so 31 values give an x axis ending at 31.5. The y axis ends 20
        // above the peak.
        configureChart(renderer , "Monthly sales in the last 2 years", "Month", "Units sold", 0.5 + j,
        		20.0D + peak);
		SimpleSeriesRenderer localXYSeriesRenderer = renderer
				.b(0);
		localXYSeriesRenderer.l();
		renderer.n(j);
		renderer.o(0);
		renderer.a(Paint.Align.LEFT);
		renderer.b(Paint.Align.LEFT);
		renderer.a(false);
		renderer.a(new double[] { -3.0D, 34.0D, 0.0D, 10000.0D });
		renderer.H();
        renderer.Z();		
        
		BarChart localXYChart = new BarChart(
				buildDataset(arrayOfString, valuesList), renderer,
				BarChart.Type.STACKED);
		org.achartengine.GraphicalView localGraphicalView = new org.achartengine.GraphicalView(this, localXYChart);
		attachChartListeners(localGraphicalView);
		return localGraphicalView;
	}
	/**
	 * Builds the year chart from yearAnchorDate. It sets viewMode and chartType to 4 and takes
	 * monthly values from MonthlyTotals, using the InFeet variant for metric 1. The loop reads
	 * exactly 12 entries, so the array must hold at least 12.
	 */
	private org.achartengine.GraphicalView buildYearChart()
	{
		this.viewMode = 4;
		TabMainActivity.chartType = this.viewMode;
		double sum = 0.0D;
		double peak = 0.0D;
		int i = 0;
		updateDateLabel();
		String[] arrayOfString = { "2008" };
		List<double[]> valuesList = new ArrayList<double[]>();
		this.dailyValues = null;
		if (this.metricIndex == 1)
			this.dailyValues = MonthlyTotals.getMonthlyValuesInFeet(this.dataReader, this.yearAnchorDate, this.queryTypes[this.metricIndex],
					TabMainActivity.deviceType);
		else
			this.dailyValues = MonthlyTotals.getMonthlyValues(this.dataReader, this.yearAnchorDate, this.queryTypes[this.metricIndex],
					TabMainActivity.deviceType);

		for(i = 0; i < 12; i++)
		{
			sum += this.dailyValues[i];
			peak = this.dailyValues[i] > peak ? this.dailyValues[i] : peak;
		}
		valuesList.add(this.dailyValues);
		this.totalValue = sum;
        int[] colors = new int[]{barColors[this.metricIndex]};
        XYMultipleSeriesRenderer renderer = buildRenderer(colors);
        renderer.setBackgroundColor(0);
        renderer.g();
        renderer.e(Color.RED);
        renderer.d(Color.RED);
        renderer.setMarginsColor(Color.argb(0, 255, 0, 0));
        renderer.ai();
        renderer.aj();
        renderer.ab();
        renderer.b(35);
        renderer.o();
        renderer.s();
        renderer.k();
        renderer.am();
        renderer.aq();
        renderer.ao();
        int a = DensityUtil.dipToPx(110);
        Logger.d("a------------->" +a);
        renderer.setMargins(new int[] {10, 10, a, 50});
        renderer.J();
        // i is 12 after the loop, so the x axis ends at 12.5.
        configureChart(renderer , "Monthly sales in the last 2 years", "Month", "Units sold", 0.5 + i,
        		20.0D + peak);
		SimpleSeriesRenderer localXYSeriesRenderer = renderer
				.b(0);
		localXYSeriesRenderer.l();
		renderer.n(12);
		renderer.o(0);
		renderer.a(Paint.Align.LEFT);
		renderer.b(Paint.Align.LEFT);
		renderer.a(false);
		renderer.a(new double[] { -1.0D, 13, 0.0D, 10000.0D });
		renderer.H();
        renderer.Z();		
		BarChart localXYChart = new BarChart(
				buildDataset(arrayOfString, valuesList), renderer,
				BarChart.Type.STACKED);
		org.achartengine.GraphicalView localGraphicalView = new org.achartengine.GraphicalView(this, localXYChart);
		attachChartListeners(localGraphicalView);
		return localGraphicalView;
	}	
	/**
	 * Moves to the next metric while keeping the period, rebuilding the whole chart layout. It
	 * only runs when chartReady is true. The old layout slides down out of view, and the new one
	 * enters from above with leftInSet, whose end sets chartReady and the touch listener again
	 * through onAnimationEnd.
	 */
	final synchronized void nextMetric() {
		if (this.chartReady) {
			this.chartReady = false;
			this.contentView.setOnTouchListener(null);
			if (this.chartContainer.getChildCount() > 0) {
				this.chartContainer.getChildAt(0).startAnimation(
						this.leftEnterSet);
				this.chartContainer.removeViewAt(0);

			}
			// The increment happens before the modulo, so index 2 becomes 3 % 3, which is 0. The
			// cycle is steps, distance, calories, steps.
			metricIndex = ++metricIndex % queryTypes.length;
			if (metricIndex < 0) {
				metricIndex = (queryTypes.length - 1);
			}
			this.chartView = null;
			if(this.viewMode == 2)
				this.chartView = buildWeekChart();
			else if(this.viewMode == 3)
				this.chartView = buildMonthChart();
			else if(this.viewMode == 4)
				this.chartView = buildYearChart();
			
			
			
			attachChartListeners(this.chartView);
			RelativeLayout layout = (RelativeLayout) inflater
					.inflate(R.layout.activity_chart_for_sta, null);
			((LinearLayout)layout.findViewById(R.id.llChart2)).addView(this.chartView);
			// The listener is set on the shared AnimationSet, so setting it again on later calls
			// keeps the same single listener.
			layout.startAnimation(this.leftInSet);
			this.leftInSet.setAnimationListener(this);
			this.chartContainer.addView(layout);
			bindPeriodButtons(layout);
			this.chartTitle = null;
			this.chartTitle = (TextView) layout.findViewById(R.id.tvTitle);
			this.chartTitle.setText(formatTotal());
			this.iconTitleText = (TextView) layout
					.findViewById(R.id.tv_icon_title);
			this.iconTitleText.setText(this.metricTitles[this.metricIndex]);
			this.stepIconView = (ImageView) layout
					.findViewById(R.id.ivStepIcon);
			this.stepIconView
					.setImageResource(this.metricIcons[this.metricIndex]);
		}
	}

	/**
	 * Moves to the previous metric, mirroring nextMetric. The old layout slides up and out, and
	 * the new one enters from below with rightEnterSet.
	 */
	final synchronized void previousMetric() {
		if (this.chartReady) {
			this.chartReady = false;

			this.contentView.setOnTouchListener(null);
			if (this.chartContainer.getChildCount() > 0) {
				this.chartContainer.getChildAt(0).startAnimation(
						this.rightExitSet);
				this.chartContainer.removeViewAt(0);
			}
			// In Java, -1 % 3 is -1, so stepping back from 0 gives -1 and the check below turns it
			// into 2.
			metricIndex = --metricIndex % queryTypes.length;
			if (metricIndex < 0) {
				metricIndex = (queryTypes.length - 1);
			}
			this.chartView = null;
			if(this.viewMode == 2)
				this.chartView = buildWeekChart();
			else if(this.viewMode == 3)
				this.chartView = buildMonthChart();
			else if(this.viewMode == 4)
				this.chartView = buildYearChart();
			
			
			attachChartListeners(this.chartView);
			RelativeLayout layout = (RelativeLayout) inflater
					.inflate(R.layout.activity_chart_for_sta, null);
			((LinearLayout)layout.findViewById(R.id.llChart2)).addView(this.chartView);
			layout.startAnimation(this.rightEnterSet);
			this.rightEnterSet.setAnimationListener(this);
			this.chartContainer.addView(layout);
			bindPeriodButtons(layout);

			this.chartTitle = null;
			this.chartTitle = ((TextView) layout.findViewById(R.id.tvTitle));
			this.chartTitle.setText(formatTotal());
			this.iconTitleText = (TextView) layout
					.findViewById(R.id.tv_icon_title);
			this.iconTitleText.setText(this.metricTitles[this.metricIndex]);
			this.stepIconView = (ImageView) layout
					.findViewById(R.id.ivStepIcon);
			this.stepIconView
					.setImageResource(this.metricIcons[metricIndex]);
		}
	}

	/**
	 * Builds the title text from totalValue. Steps and calories are cut to whole numbers, so
	 * 1234.9 shows as "1234 steps". Distance goes through formatValue as metres for unitSystem 0,
	 * otherwise as feet. A total of zero or less skips formatValue and prints the raw double, such
	 * as "0.0 km".
	 */
	private String formatTotal() {
		String tv = "";
		if (this.metricIndex == 0) {
			tv = new StringBuilder(String.valueOf((int) this.totalValue))
					.toString() + " steps";
		} else if (metricIndex == 2) {
			tv = new StringBuilder(String.valueOf((int) totalValue)).toString()
					+ " kcal";
		} else {
			if (TabMainActivity.unitSystem == 0) {
				if (totalValue > 0.0D) {
					tv = new StringBuilder(String.valueOf(
							formatValue(totalValue,
									0))).toString()
							+ " km";
				} else {
					tv = new StringBuilder(String.valueOf(totalValue))
							.toString() + " km";
				}
			} else {
				if (totalValue > 0.0D) {
					tv = new StringBuilder(String.valueOf(
							formatValue(totalValue,
									1))).toString()
							+ " mile";
				} else {
					tv = new StringBuilder(String.valueOf(totalValue))
							.toString() + " mile";
				}

			}

		}
		return tv;
	}

	/**
	 * Clears pendingRefresh, shows the refreshed toast and rebuilds the chart for the current
	 * period without a fade-in. For any other viewMode, no toast is shown and nothing is rebuilt.
	 */
	final synchronized void refreshChart() {

		this.pendingRefresh = false;
		switch (this.viewMode) {
		case 2:
		{
			DensityUtil.showToast(this.getApplicationContext(), R.string.refreshed);
			swapWeekChart(false);			
		}
			break;
		case 3:
		{
			DensityUtil.showToast(this.getApplicationContext(), R.string.refreshed);
			swapMonthChart(false);			
		}	
			break;
		case 4:
		{
			DensityUtil.showToast(this.getApplicationContext(), R.string.refreshed);
			swapYearChart(false);			
		}	
			break;
		default:
				break;
		}

	}

	/**
	 * Runs at the end of the metric-switch animations, the only sets given this listener. It sets
	 * the swipe listener and chartReady again.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
		Logger.d("StatisticsActivity----------->onAnimationEnd");
		this.contentView.setOnTouchListener(this);
		this.chartReady = true;
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}

	@Override
	public void onAnimationStart(Animation animation) {
		
	}

	/**
	 * Handles the period tabs, the prev/next buttons and exit. Every branch runs inside one try
	 * block, so an exception in any chart swap is logged and the click is dropped.
	 */
	@Override
	public void onClick(View v) {
		
		try{
		int button_id = v.getId();

		switch (button_id) {
		case R.id.ivWeek: {
			
			// The tapped tab gets the focus background and the other two the unfocused one before
			// the chart is swapped with a fade-in.
			findViewById(button_id).setBackgroundResource(
					R.drawable.week_focus);
			findViewById(R.id.ivMonth).setBackgroundResource(
					R.drawable.month_unfocus);
			findViewById(R.id.ivYear).setBackgroundResource(
					R.drawable.year_unfocus);
			swapWeekChart(true);
			break;
		}
		case R.id.ivMonth: {
			
			findViewById(button_id).setBackgroundResource(
					R.drawable.month_focus);
			findViewById(R.id.ivWeek).setBackgroundResource(
					R.drawable.week_unfocus);
			findViewById(R.id.ivYear).setBackgroundResource(
					R.drawable.year_unfocus);
			swapMonthChart(true);
			break;
		}
		case R.id.ivYear: {
			
			findViewById(button_id).setBackgroundResource(
					R.drawable.year_focus);
			findViewById(R.id.ivWeek).setBackgroundResource(
					R.drawable.week_unfocus);
			findViewById(R.id.ivMonth).setBackgroundResource(
					R.drawable.month_unfocus);
			swapYearChart(true);
			break;
		}	
		case R.id.btnPre:
		{
			// Going back a week first checks for a record on the anchor minus six days, the first
			// day of the week now shown. If none is found, the click returns with nothing changed.
			// Otherwise the anchor moves back seven days, to the previous Saturday-based week.
			if(this.viewMode == 2)
			{
				Calendar localCalendar = Calendar.getInstance();
				localCalendar.setTime(this.weekAnchorDate);
				localCalendar.add(Calendar.DAY_OF_MONTH, -6);
				String dateStart1 = DateUtil.formatDate(localCalendar.getTime());
				if(!ValueQuery.hasRecord(this.dataReader, dateStart1, this.queryTypes[this.metricIndex],TabMainActivity.deviceType))
					return;				
				 localCalendar = Calendar.getInstance();
				localCalendar.setTime(this.weekAnchorDate);
				localCalendar.add(Calendar.DAY_OF_MONTH, -7);
				this.weekAnchorDate = localCalendar.getTime();
				LinearLayout locLinearLayout = (LinearLayout)findViewById(R.id.llChart2);
				locLinearLayout.getChildAt(0).startAnimation(prevExitSet);
				locLinearLayout.removeAllViews();
				this.chartView = null;
				this.chartView = buildWeekChart();
				this.chartView.startAnimation(prevEnterSet);
				locLinearLayout.addView(this.chartView);
				this.chartTitle = null;
				this.chartTitle = (TextView)findViewById(R.id.tvTitle);
				this.chartTitle.setText(formatTotal());				
			}
			else if(this.viewMode == 3)
			{
				stepMonthBack();
			}
			else if(this.viewMode == 4)
			{
				// The previous year is anchored on its 31 December, and that date must have a
				// record before the chart moves.
				Calendar localCalendar = Calendar.getInstance();
				localCalendar.setTime(this.yearAnchorDate);
				localCalendar.add(Calendar.YEAR, -1);
				localCalendar.set(Calendar.MONTH, Calendar.DECEMBER);
				localCalendar.set(Calendar.DAY_OF_MONTH, 31);
				String dateStart = DateUtil.formatDate(localCalendar.getTime());
				if(!ValueQuery.hasRecord(this.dataReader, dateStart, this.queryTypes[this.metricIndex],TabMainActivity.deviceType))
					return;				
				LinearLayout locLinearLayout = (LinearLayout)findViewById(R.id.llChart2);
				locLinearLayout.getChildAt(0).startAnimation(prevExitSet);
				locLinearLayout.removeAllViews();
				this.yearAnchorDate = localCalendar.getTime();
				this.chartView = null;
				this.chartView = buildYearChart();
				this.chartView.startAnimation(prevEnterSet);
				locLinearLayout.addView(this.chartView);
				this.chartTitle = null;
				this.chartTitle = (TextView)findViewById(R.id.tvTitle);
				this.chartTitle.setText(formatTotal());					
			}
		}
			break;
		case R.id.btnNext:
		{
			if(this.viewMode == 2)
			{
				// The earliest day after the shown week is anchor plus one. If that day is still
				// in the future, the click is ignored. Otherwise six more days make it the next
				// anchor, a full week later.
				Calendar localCalendar = Calendar.getInstance();
				Date dateNow = localCalendar.getTime();
				localCalendar.setTime(this.weekAnchorDate);				
				localCalendar.add(Calendar.DAY_OF_MONTH, 1);
				if(dateNow.before(localCalendar.getTime()))
					return;
				localCalendar.add(Calendar.DAY_OF_MONTH, 6);
				this.weekAnchorDate = localCalendar.getTime();		
				LinearLayout locLinearLayout = (LinearLayout)findViewById(R.id.llChart2);
				locLinearLayout.getChildAt(0).startAnimation(leftExitSet);
				locLinearLayout.removeAllViews();
				this.chartView = null;
				this.chartView = buildWeekChart();
				this.chartView.startAnimation(nextEnterSet);
				locLinearLayout.addView(this.chartView);
				this.chartTitle = null;
				this.chartTitle = (TextView)findViewById(R.id.tvTitle);
				this.chartTitle.setText(formatTotal());		
			}
			else if(this.viewMode == 3)
			{
				// The next month's first day becomes the anchor only if that day is not in the
				// future, so the chart never passes the current month.
				Calendar localCalendar = Calendar.getInstance();
				Date dateNow = localCalendar.getTime();
				localCalendar.setTime(this.monthAnchorDate);
				localCalendar.add(Calendar.MONTH, 1);
				localCalendar.set(Calendar.DAY_OF_MONTH, 1);
				if(dateNow.before(localCalendar.getTime()))
					return;
				this.monthAnchorDate = localCalendar.getTime();
				LinearLayout locLinearLayout = (LinearLayout)findViewById(R.id.llChart2);
				locLinearLayout.getChildAt(0).startAnimation(leftExitSet);
				locLinearLayout.removeAllViews();
				this.chartView = null;
				this.chartView = buildMonthChart();
				this.chartView.startAnimation(nextEnterSet);
				locLinearLayout.addView(this.chartView);
				this.chartTitle = null;
				this.chartTitle = (TextView)findViewById(R.id.tvTitle);
				this.chartTitle.setText(formatTotal());	
			}
			else if(this.viewMode == 4)
			{
				// Only the year numbers are compared: once the anchor is in the current year,
				// adding one exceeds it and the click is ignored.
				Calendar localCalendar = Calendar.getInstance();
				int currentYear = localCalendar.get(Calendar.YEAR);
				localCalendar.setTime(this.yearAnchorDate);
				localCalendar.add(Calendar.YEAR, 1);
				int anchorYear =  localCalendar.get(Calendar.YEAR);
				if(currentYear < anchorYear)
					return;
				this.yearAnchorDate = localCalendar.getTime();
				LinearLayout locLinearLayout = (LinearLayout)findViewById(R.id.llChart2);
				locLinearLayout.getChildAt(0).startAnimation(leftExitSet);
				locLinearLayout.removeAllViews();
				this.chartView = null;
				this.chartView = buildYearChart();
				this.chartView.startAnimation(nextEnterSet);
				locLinearLayout.addView(this.chartView);
				this.chartTitle = null;
				this.chartTitle = (TextView)findViewById(R.id.tvTitle);
				this.chartTitle.setText(formatTotal());					
			}
		}
			break;
		case R.id.ivExit:
		{
			 // Asks for confirmation before leaving; the two listeners handle the yes and no
			 // answers.
			 AlertDialog.Builder build=new AlertDialog.Builder(this);   
		     build.setTitle("Pedometer");  
		     build.setMessage("Are you sure to exit?");
		     build.setPositiveButton("yes",new StatisticsExitClickListener(this));    
		     build.setNegativeButton("no", new StatisticsCancelClickListener(this));   
		     build.create().show();    	
		}
		default:
			break;
		}
		}catch(Exception e){
			Logger.error(getClass(),e);
		}

	}

	/**
	 * Clears TabMainActivity.label and sets the layout for the new orientation.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Logger.d("StatisticsActivity---------------onConfigurationChanged");
		TabMainActivity.label = null;
		 adjustForOrientation();
	}

	/**
	 * Sets up the views and animations, then anchors each period on today and builds the first
	 * week chart. The order matters: barColors, inflater, chartContainer and the anchors must
	 * exist before initChartView runs. chartReady becomes true only after that first build.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.statistics);
		Logger.d("StatisticsActivity--------->onCreate");
		this.decimalFormat = new DecimalFormat("#.##");		
		// One color per metric index; all three use the same resource.
		this.barColors = new int[3];
		this.barColors[0] = getResources().getColor(R.color.round_text);
		this.barColors[1] = getResources().getColor(R.color.round_text);
		this.barColors[2] = getResources().getColor(R.color.round_text);
		this.titleBar = findViewById(R.id.rlTitle);
		Logger.d( "onCreate----------->" + (this.titleBar == null) );
		this.titleText = (TextView)findViewById(R.id.tvTitle);
		this.prevButton = (ImageButton) findViewById(R.id.btnPre);
		this.nextButton = (ImageButton) findViewById(R.id.btnNext);
		this.prevButton.setOnClickListener(this);
		this.nextButton.setOnClickListener(this);
		this.contentView = (LinearLayout)findViewById(R.id.llContentView);
		this.chartContainer = (LinearLayout)this.findViewById(R.id.llContent);
		this.contentView.setOnTouchListener(this);
		this.metricIndex = 0;
		this.dateText = (TextView) findViewById(R.id.tvDate);
		this.inflater = LayoutInflater.from(this);
        
		// Moves from 0 to -1 parent height on the y axis and one pixel on the x axis, so the
		// outgoing layout slides up in 300 ms. Fill before and after keep the start and end
		// positions applied outside the run.
		this.rightExitSet = new AnimationSet(true);
		this.rightExit = new TranslateAnimation(Animation.ABSOLUTE,
				0.0f, Animation.ABSOLUTE, -1, Animation.RELATIVE_TO_PARENT,
				0.0f, Animation.RELATIVE_TO_PARENT, -1);
		this.rightExit.setDuration(300);
		this.rightExitSet.setFillAfter(true);
		this.rightExitSet.setFillBefore(true);
		this.rightExitSet.addAnimation(this.rightExit);
		
		// Starts one parent height below and moves to 0, so the incoming layout rises from the
		// bottom.
		this.rightEnterSet = new AnimationSet(true);
		this.rightEnter = new TranslateAnimation(Animation.ABSOLUTE,
				1, Animation.ABSOLUTE, 0.0f,
				Animation.RELATIVE_TO_PARENT, 1,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		this.rightEnter.setDuration(300);
		this.rightEnterSet.setFillAfter(true);
		this.rightEnterSet.setFillBefore(true);
		this.rightEnterSet.addAnimation(this.rightEnter);		

		// Moves from 0 to one parent height down, so the outgoing layout slides down out of view.
		this.leftEnterSet = new AnimationSet(true);
		this.leftEnter = new TranslateAnimation(Animation.ABSOLUTE,
				0.0f, Animation.ABSOLUTE, 1, Animation.RELATIVE_TO_PARENT,
				0.0f, Animation.RELATIVE_TO_PARENT, 1);
		this.leftEnter.setDuration(300);

		this.leftEnterSet.setFillAfter(true);
		this.leftEnterSet.setFillBefore(true);
		this.leftEnterSet.addAnimation(this.leftEnter);
		
		// Starts one parent height above and moves to 0, so the incoming layout drops in from the
		// top.
		this.leftInSet = new AnimationSet(true);
		this.leftIn = new TranslateAnimation(Animation.ABSOLUTE,
				-1, Animation.ABSOLUTE, 0.0f,
				Animation.RELATIVE_TO_PARENT, -1,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		this.leftIn.setDuration(300);
		this.leftInSet.setFillAfter(true);
		this.leftInSet.setFillBefore(true);
		this.leftInSet.addAnimation(this.leftIn);	
		
		// Moves from 0 to -1 parent width, so the outgoing chart slides left when going to a later
		// period.
		this.leftExitSet = new AnimationSet(true);
		this.leftExit = new TranslateAnimation(Animation.RELATIVE_TO_PARENT,
				0.0f, Animation.RELATIVE_TO_PARENT, -1, Animation.ABSOLUTE,
				0.0f, Animation.ABSOLUTE, -1);
		this.leftExit.setDuration(300);
		this.leftExitSet.setFillAfter(true);
		this.leftExitSet.setFillBefore(true);
		this.leftExitSet.addAnimation(this.leftExit);						
		
		// Starts one parent width to the right and moves to 0, so a later period's chart enters
		// from the right.
		this.nextEnterSet = new AnimationSet(true);
		this.nextEnter = new TranslateAnimation(Animation.RELATIVE_TO_PARENT,
				1, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.ABSOLUTE,
				1, Animation.ABSOLUTE, 0.0f);
		this.nextEnter.setDuration(300);
		this.nextEnterSet.setFillAfter(true);
		this.nextEnterSet.setFillBefore(true);
		this.nextEnterSet.addAnimation(this.nextEnter);							
		
		// Moves from 0 to one parent width right, so the outgoing chart slides right when going to
		// an earlier period.
		this.prevExitSet = new AnimationSet(true);
		this.prevExit = new TranslateAnimation(Animation.RELATIVE_TO_PARENT,
				0.0f, Animation.RELATIVE_TO_PARENT, 1, Animation.ABSOLUTE,
				0.0f, Animation.ABSOLUTE, 1);
		this.prevExit.setDuration(300);
		this.prevExitSet.setFillAfter(true);
		this.prevExitSet.setFillBefore(true);
		this.prevExitSet.addAnimation(this.prevExit);							
		
		// Starts one parent width to the left and moves to 0, so an earlier period's chart enters
		// from the left.
		this.prevEnterSet = new AnimationSet(true);
		this.prevEnter = new TranslateAnimation(Animation.RELATIVE_TO_PARENT,
				-1, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.ABSOLUTE,
				-1, Animation.ABSOLUTE, 0.0f);
		this.prevEnter.setDuration(300);
		this.prevEnterSet.setFillAfter(true);
		this.prevEnterSet.setFillBefore(true);
		this.prevEnterSet.addAnimation(this.prevEnter);		
		
		// Shrinks the view from full size to nothing around its own center over 300 ms.
		this.scaleOutSet = new AnimationSet(true);
		this.scaleOut = new ScaleAnimation(1, 0.0f, 1, 0.0f,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
		this.scaleOut.setDuration(300);
		this.scaleOutSet.setFillAfter(true);
		this.scaleOutSet.setFillBefore(true);
		this.scaleOutSet.addAnimation(this.scaleOut);			

		
		// Fades from transparent to opaque over 500 ms; used when a period tab is tapped.
		this.fadeInSet = new AnimationSet(true);
		this.fadeIn = new AlphaAnimation(0.0f, 1.0f);
		this.fadeIn.setDuration(500);
		this.fadeInSet.setFillAfter(true);
		this.fadeInSet.setFillBefore(true);
		this.fadeInSet.addAnimation(this.fadeIn);						
		
		Calendar localCalendar = Calendar.getInstance();
		// DAY_OF_WEEK runs from Sunday 1 to Saturday 7, so this moves forward to the Saturday of
		// the current week: a Wednesday (4) gets +3, a Sunday +6, a Saturday stays put.
		localCalendar.add(Calendar.DAY_OF_MONTH, 6 - (localCalendar.get(Calendar.DAY_OF_WEEK) - 1));
		weekAnchorDate = localCalendar.getTime();
		monthAnchorDate = new Date();
		yearAnchorDate = new Date();
		dataReader = new HalfHourDao(this);
		settings = new SettingsStore(this);
		initChartView();
		chartReady = true;
		// Listens for the action_refresh broadcast for as long as the activity exists; onDestroy
		// unregisters it.
		refreshReceiver = new StatisticsReceiver(this);
		registerReceiver(this.refreshReceiver,
				new IntentFilter("action_refresh"));		
	}
	@Override
	protected void onDestroy()
	  {
	    Logger.d("StatisticsActivity------->onDestroy");
	    // Nulling the field after unregistering keeps a second pass from unregistering again.
	    if (this.refreshReceiver != null) {
	      unregisterReceiver(this.refreshReceiver);
	      this.refreshReceiver = null;
	    }
	    super.onDestroy();
	  }	

	@Override
	protected void onPause() {
		resumed = false;
		super.onPause();
		Logger.d("StatisticsActivity------->onPause");
	}

	/**
	 * Each resume resets the screen to steps over the current week, with fresh anchors, so any
	 * period or metric chosen before a pause is lost. chartType is first set from the old
	 * viewMode, then set to 2 when initChartView builds the week chart.
	 */
	@Override
	protected void onResume() {
		Logger.d("StatisticsActivity------->onResume");
		resumed = true;
		TabMainActivity.chartType = this.viewMode;
		((TabMainActivity)this.getParent()).applyOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		// The parent cast requires this activity to be hosted inside TabMainActivity.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		this.metricIndex = 0;
		this.viewMode = 2;
		Calendar localCalendar = Calendar.getInstance();
		// Same Saturday computation as in onCreate.
		localCalendar.add(Calendar.DAY_OF_MONTH, 6 - (localCalendar.get(Calendar.DAY_OF_WEEK) - 1));
		weekAnchorDate = localCalendar.getTime();
		monthAnchorDate = new Date();
		yearAnchorDate = new Date();
		initChartView();
		// The refresh runs after the fresh week chart exists, so it rebuilds that chart.
		if (this.pendingRefresh)
			refreshChart();
		super.onResume();
	}

	/**
	 * Records where a touch starts and, on release, sorts the gesture by the distance moved, down
	 * point minus up point, with a 50-pixel threshold. The direction is only logged. Returning
	 * true consumes every event. For example, a press at (200, 300) released at (100, 290) gives X
	 * 100 and Y 10, which counts as a left move.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch(event.getAction()) 
		{
		case MotionEvent.ACTION_DOWN:
		{
			touchDownX = event.getX();
			touchDownY = event.getY();
		}
			break;
		case MotionEvent.ACTION_UP:
		{
			float upX = event.getX();
			float upY = event.getY();
			float Y = touchDownY - upY;
			float X = touchDownX - upX;
			 Logger.d(X + "<---------StatisticsActivity---------->"
			+ Y);
			// Up is tested first and also needs Y to exceed X, so a mainly leftward drag that also
			// rises falls through to the left test.
			if (Y > 50 && Y > X) {
				Logger.d("StatisticsActivity----------move up");
			} else if (Y < -50) {
				Logger.d("StatisticsActivity----------move down");
			} else if (X > 50) {
				Logger.d("StatisticsActivity----------move left");
			} else if (X < -50) {
				Logger.d("StatisticsActivity----------move right");
			}			
		}
			break;
		}
		return true;
	}	
}
