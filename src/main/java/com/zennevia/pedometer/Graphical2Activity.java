/*
 * Shows a BarChart, passed as the serializable "chart" extra, in a GraphicalView added to layout
 * ll2, with an optional "title" extra.
 */
package com.zennevia.pedometer;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.LinearLayout;

import com.bally.pedometer.R;

import org.achartengine.chart.BarChart;

public class Graphical2Activity extends Activity {
	private BarChart chart;
	org.achartengine.GraphicalView chartView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		chart = (BarChart) extras.getSerializable("chart");
		chartView = new org.achartengine.GraphicalView(this, chart);
		String title = extras.getString("title");
		// requestWindowFeature must run before setContentView. A null title hides the title bar,
		// while an empty one keeps the default title.
		if (title == null) // no title given: hide the title bar
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		else if (title.length() > 0) {
			setTitle(title);
		}
		setContentView(R.layout.test);
		((LinearLayout) findViewById(R.id.ll2)).addView(chartView);
		Log.e("GraphicalActivity", "onCreate----------------->");
		chartView.setOnClickListener(new Graphical2ChartClickListener(this));
	}

}
