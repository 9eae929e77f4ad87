/*
 * Shows one night of sleep data, from noon of a chosen date to noon of the next day. It can show
 * it as a colored ring with quality and time labels, or as a stacked bar chart. loadToday picks
 * the starting date, and loadSleepData reads 288 five-minute samples from SleepDao and derives the
 * level and state arrays. updateViews fills the labels, and showRound or showChart draws the panel
 * that viewMode selects. The previous and next buttons go through changeDate, which ignores future
 * dates and past dates without data. A SleepStateReceiver is registered for "action_refresh" while
 * the activity lives, and onResume calls refresh when needsRefresh is set.
 */
package com.zennevia.pedometer;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bally.pedometer.R;
import com.zennevia.pedometer.database.SettingsStore;
import com.zennevia.pedometer.database.SleepDao;
import com.zennevia.pedometer.util.DateUtil;
import com.zennevia.pedometer.util.DensityUtil;
import com.zennevia.pedometer.util.Logger;
import com.zennevia.pedometer.util.SleepDataUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class SleepActivity extends Activity implements View.OnClickListener
{
	LinearLayout chartLayout;
	RelativeLayout roundLayout;
	private ScaleAnimation scaleAnimation;
	private TextView dateText, qualityText, sleepTimeText;
	private ImageView dateCheckIcon;
	private ImageButton changeIcon;
	private SleepRound sleepRound;
	private SleepTimeView sleepTimeView;
	private PointBar ratingBar;
	/**
	 * Selects the panel that changeDate redraws and that onChangeClick switches away from.
	 */
	private int viewMode; // 0: round, 1: chart
	GraphicalView chartView;
	private SleepStateReceiver refreshReceiver;

	/**
	 * 创建数据集
	 */
	private static XYMultipleSeriesDataset buildSeries(String[] titles,
			List<double[]> x)
	{
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		// Pairs titles[i] with x.get(i), so x needs at least as many arrays as there are titles.
		// Each value becomes one category of its series.
		int length = titles.length;
		for (int i = 0; i < length; i++)
		{
			CategorySeries series = new CategorySeries(titles[i]);
			double[] yValues = x.get(i);
			for (double v : yValues)
			{
				series.add(v);
			}
			dataset.addSeries(series.toXYSeries());
		}
		return dataset;
	}

	/**
	 * 创建一个多重绘制容器xRenderer
	 */
	private static XYMultipleSeriesRenderer buildRenderer(int[] colors)
	{
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		renderer.N();
		renderer.c();
		renderer.b(15.0f);
		renderer.y();
		// Adds one series renderer per color, in the same order buildSeries adds its series, so
		// colors[i] styles titles[i].
		int length = colors.length;
		for (int i = 0; i < length; i++)
		{
			SimpleSeriesRenderer r = new SimpleSeriesRenderer();
			r.setColor(colors[i]);
			renderer.addSeriesRenderer(r);
		}
		return renderer;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sleep);
		Logger.debug("SleepActivity--------->onCreate");
		sleepRound = (SleepRound) findViewById(R.id.sleep_round);
		chartLayout = (LinearLayout) findViewById(R.id.sleep_layout_chart);
		roundLayout = (RelativeLayout) findViewById(R.id.sleep_layout_round);
		changeIcon = (ImageButton) findViewById(R.id.sleep_changeIcon);
		dateCheckIcon = (ImageView) findViewById(R.id.sleep_dateCheck);
		dateText = (TextView) findViewById(R.id.tvDate);
		qualityText = (TextView) findViewById(R.id.sleep_sleepquality);
		sleepTimeText = (TextView) findViewById(R.id.sleep_timeasleep);
		sleepTimeView = (SleepTimeView) findViewById(R.id.sleep_sleeptime_view);
		ratingBar = (PointBar) findViewById(R.id.sleep_rating);
		changeIcon.setOnClickListener(this);
		dateCheckIcon.setOnClickListener(this);
		findViewById(R.id.btnNext).setOnClickListener(this);
		findViewById(R.id.btnPre).setOnClickListener(this);
		findViewById(R.id.sleep_dateCheck).setOnClickListener(this);
		// Shrinks a panel from full size to nothing about its own center over 300 ms. Both panel
		// switches use it.
		scaleAnimation = new ScaleAnimation(1, 0, 1, 0,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		scaleAnimation.setDuration(300);
		scaleAnimation.setRepeatCount(0);
		this.loadToday();
		refreshReceiver = new SleepStateReceiver(this);
		// Unregistered in onDestroy, so the receiver is active only while the activity exists.
		registerReceiver(refreshReceiver, new IntentFilter("action_refresh"));
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if(refreshReceiver != null)
		{
			unregisterReceiver(refreshReceiver);
		}
	}

	private void loadToday()
	{
		calendar = Calendar.getInstance();
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		// A night's data runs from noon to noon, so before 12:00 the night in progress began on
		// the previous date. At 08:00 the previous date is shown, and at 13:00 the current one.
		// todayString marks the latest date changeDate will accept.
		if (hour >= 12)
		{
			dateLabel = DateUtil.formatDisplayDate(calendar);

			dateString = DateUtil.formatDate(calendar.getTime());
			todayString = DateUtil.formatDate(calendar.getTime());
		} else
		{
			calendar.add(Calendar.DAY_OF_MONTH, -1);
			dateLabel = DateUtil.formatDisplayDate(calendar);

			dateString = DateUtil.formatDate(calendar.getTime());
			todayString = DateUtil.formatDate(calendar.getTime());
		}
		// Creates fresh database and settings helpers, then reloads and shows the ring without
		// animation. This also resets viewMode to 0.
		dataReader = new SleepDao(this);
		settings =  new SettingsStore(this);
		this.loadSleepData();
		this.updateViews();
		viewMode = 0;
		showRound(false);
	}

	@Override
	protected void onPause()
	{
		this.resumed = false;
		super.onPause();
	}

	@Override
	public void onResume()
	{
		((TabMainActivity) this.getParent()).applyOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		super.onResume();
		TabMainActivity.chartType = 5;
		this.resumed = true;
		// needsRefresh and resumed are package-visible. When the flag is set, refresh clears it
		// and reloads.
		if (needsRefresh)
		{
			refresh();
		}
	}

	boolean resumed;
	boolean needsRefresh;

	private Calendar calendar;

	/** 可查看的最后日期 */
	private String todayString;

	/** 选择日期 */
	private DatePickerDialog datePicker;
	private SleepDao dataReader;
	private String dateString;
	private SettingsStore settings;
	private String dateLabel;
	private String sleepTimeLabel;
	private int qualityScore;
	private byte[] sleepStates;
	private byte[] sleepLevels;
	private int[] samples;
	private void loadSleepData()
	{	
	    settings.record("measure");
		Logger.info("------------------>\u5f00\u59cb\u67e5\u770b\u7761\u7720\u5386\u53f2\u6570\u636e--------------");
		// 从中午12点起每5分钟一个数据，共24小时
		int[] values = new int[288];
		GregorianCalendar time = DateUtil.parseDateTime(dateString + " 12:00:00");
		for (int i = 0; i < values.length; i++)
		{
			values[i] = DateUtil.toInt(dataReader.getSleepValue(DateUtil.formatDateTime(time.getTime()), TabMainActivity.deviceType));
			time.add(Calendar.MINUTE, 5);
		}
		dataReader.close2();
		Logger.info("------------------>\u7ed3\u675f\u67e5\u770b\u7761\u7720\u5386\u53f2\u6570\u636e--------------");
		samples = values;
		// Both arrays come from the same samples. sleepLevels drives the ring, the time label, the
		// quality score and the bars, while sleepStates feeds only the chart, which reads its
		// first 48 entries.
		sleepLevels = SleepDataUtil.classifyIntensity(samples);
		sleepStates = SleepDataUtil.summarizeIntensity(samples);

		// 更新标签
		sleepTimeLabel = SleepDataUtil.formatActiveTime(sleepLevels);

		// 更新睡眠质量分数
		qualityScore = SleepDataUtil.activePercent(sleepLevels);

		ArrayList<int[]> bars = SleepDataUtil.extractActiveRanges(sleepLevels);
		sleepTimeView.setData(bars);
	}

	final void refresh()
	{
		// Cleared first, so a later onResume does not reload a second time.
		this.needsRefresh = false;
		loadToday();
		DensityUtil.showToast(getApplicationContext(), R.string.refreshed);
	}
void changeDate(Calendar c){
				String newDate = DateUtil.formatDate(c.getTime());
				//不接受未来日期
				if(newDate.compareToIgnoreCase(todayString) <= 0)
				{
					// Moves c to noon of the day after newDate, the end of that night's window,
					// and passes that time to hasSleepDataBefore. For example, for a newDate of
					// the 3rd it checks with the 4th at 12:00:00. Only todayString skips this
					// check, and a rejected date leaves the screen as it was, with no message.
					c.set(Calendar.HOUR_OF_DAY, 12);
					c.set(Calendar.MINUTE, 0);
					c.set(Calendar.SECOND, 0);
					c.add(Calendar.DATE, 1);//查看是否有新一天晚上休眠数据
					if(!newDate.equals(todayString) && dataReader.hasSleepDataBefore(DateUtil.formatDateTime(c.getTime()), TabMainActivity.deviceType) == false)
					{
						return;
					}
					// Steps back to noon of newDate before storing it, so calendar stays at noon
					// of the shown date for the next onNext or onPre.
					c.add(Calendar.DATE, -1);
					calendar = c;
					dateLabel = DateUtil.formatDisplayDate(calendar);
					dateString = newDate;
						
					loadSleepData();
					updateViews();
					
					if(viewMode == 0)
					{
						showRound(false);
					}else
					{
						showChart(false);
					}
				}
}

	private void showRound(boolean animate)
	{
		// Animated switches hand the layout change to SleepPanelHideAnimListener. Unanimated ones
		// swap visibility at once.
		if (animate)
		{
			scaleAnimation.setAnimationListener(new SleepPanelHideAnimListener(SleepActivity.this));
			chartLayout.startAnimation(scaleAnimation);
		} else
		{
			chartLayout.setVisibility(View.GONE);
			roundLayout.setVisibility(View.VISIBLE);
		}

		// 更新图标
		changeIcon.setBackgroundResource(R.drawable.step_sta_icon);
		// The ring receives the current levels on every call, whichever branch ran.
		sleepRound.setSleepStates(sleepLevels);
	}

	private void showChart(boolean animate)
	{
		if (animate)
		{
			scaleAnimation.setAnimationListener(new SleepPanelShowAnimListener(SleepActivity.this));
			roundLayout.startAnimation(scaleAnimation);
		} else
		{
			roundLayout.setVisibility(View.GONE);
			chartLayout.setVisibility(View.VISIBLE);
		}

		// 更新图标
		changeIcon.setBackgroundResource(R.drawable.step_chart_icon);

		// 初始化
		TabMainActivity.chartType = 5;
		String[] titles = new String[] { "sleep", "light", "verylight", "awake" };
		List<double[]> x = new ArrayList<double[]>();
		// There are 49 slots, and state i goes into slot i+1, leaving slot 0 empty. Each slot gets
		// a nonzero value in at most one series, equal to the state code, so the stacked bar
		// height shows the state. For example, sleepStates[5] == 3 puts 3 into verylightTemp[6].
		// State 0 leaves the slot empty in all four series.
		double[] sleepTemp = new double[49];
		double[] lightTemp = new double[49];
		double[] verylightTemp = new double[49];
		double[] awakeTemp = new double[49];
		for (int i = 0; i < 48; i++)
		{
			if(sleepStates[i] ==  0)//没数据，什么都不画
			{
			}else if(sleepStates[i] == 1)
			{
				sleepTemp[i+1] = 1;
			}else if(sleepStates[i] == 2)
			{
				lightTemp[i+1] = 2;
			}else if(sleepStates[i] == 3)
			{
				verylightTemp[i+1] = 3;
			}else if(sleepStates[i] == 4)
			{
				awakeTemp[i+1] = 4;
			}
		}
		x.add(sleepTemp);
		x.add(lightTemp);
		x.add(verylightTemp);
		x.add(awakeTemp);
		// 设置渲染
		int[] colors = new int[] {getResources().getColor(R.color.sleep_deepsleep), getResources().getColor(R.color.sleep_lightsleep), getResources().getColor(R.color.sleep_verylightsleep), getResources().getColor(R.color.sleep_awake) };
		XYMultipleSeriesRenderer renderer = buildRenderer(colors);
		renderer.setBackgroundColor(Color.rgb(25, 25, 25));
		renderer.g();
		renderer.e(Color.RED);
		renderer.d(Color.RED);
		renderer.setMarginsColor(Color.rgb(25, 25, 25));
		renderer.ai();
		renderer.aj();
		renderer.ab();
		renderer.b(35.0f);
		renderer.o();
		renderer.s();
		renderer.k();
		renderer.am();
		renderer.aq();
		renderer.ao();
		// The bottom margin is 110 dp converted to pixels, while the other margins are raw
		// numbers.
		int bottom = DensityUtil.dipToPx(110);
		Logger.debug("a------------->" + bottom);
		renderer.setMargins(new int[]{20, 10, bottom, 20});
		renderer.J();
        renderer.setChartTitle("Monthly sales in the last 2 years");
        renderer.setXTitle("Month"); 
        renderer.setYTitle("Units sold");
		
		renderer.O();
		renderer.setXAxisMax(49.5);
		renderer.P();
		renderer.setYAxisMax(5.0);
		renderer.d(Color.GRAY);
		renderer.e(Color.LTGRAY);
		SimpleSeriesRenderer seriesRenderer = renderer.b(0);
		seriesRenderer.l();
		renderer.n(49);
		renderer.o(0);
		
		renderer.a(Paint.Align.LEFT);
		renderer.b(Paint.Align.LEFT);
		renderer.a(false);
		renderer.a(new double[]{-5, 53, 0, 10000});
		renderer.H();
		renderer.Z();
		
		XYMultipleSeriesDataset dataset = buildSeries(titles, x);
		// A new chart and view are built on every call and replace whatever chartLayout held.
		BarChart chart = new BarChart(dataset, renderer, BarChart.Type.STACKED);
		chartView = new GraphicalView(this, chart);
		chartView.setOnClickListener(new SleepChartClickListener(this));
		chartLayout.removeAllViews();
		chartLayout.addView(chartView);
	}

	private void updateViews()
	{
		// 更新日期
		dateText.setText(dateLabel);

		// 更新质量评分
		qualityText.setText(qualityScore + " %");
		
		// 更新睡眠时间
		sleepTimeText.setText(sleepTimeLabel);

		// 更新评级栏
		ratingBar.setLevel(qualityScore / 10);
	}

	private void onChangeClick()
	{
		// viewMode flips after the show call, so it names the panel being switched to.
		if(viewMode == 0)
		{
			showChart(true);
			viewMode = 1;
		} else
		{
			showRound(true);
			viewMode = 0;
		}
	}

	private void onNext()
	{
		// Works on a copy, so calendar is replaced only when changeDate accepts the new date.
		Calendar c = Calendar.getInstance();
		c.setTime(calendar.getTime());
		c.add(Calendar.DATE, 1); //next date
		changeDate(c);
	}

	private void onPre()
	{
		Calendar c = Calendar.getInstance();
		c.setTime(calendar.getTime());
		c.add(Calendar.DATE, -1); //previous date
		changeDate(c);
	}

	private void onDateCheck()
	{
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date());
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH); // Note: zero based!
		int day = cal.get(Calendar.DAY_OF_MONTH);

		// The dialog is built once, with the date of its first opening, and the same instance is
		// shown afterwards.
		if (datePicker == null)
		{
			datePicker = new DatePickerDialog(this, R.style.dialog_style_holo, new SleepDateSetListener(SleepActivity.this), year, month, day);
		}
		datePicker.show();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.sleep_dateCheck:
			onDateCheck();
			break;
		case R.id.sleep_changeIcon:
			onChangeClick();
			break;
		case R.id.btnPre:
			onPre();
			break;
		case R.id.btnNext:
			onNext();
			break;
		default:
			break;
		}
	}
}
