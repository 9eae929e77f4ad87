/*
 * Draws a stacked bar chart with the AChartEngine library from a fixed set of 24 values.
 * buildSeries turns each title and its matching double[] into one series. buildRenderer makes one
 * series renderer per colour. onCreate configures the renderer, wraps the chart in a GraphicalView
 * inside the layout container and passes clicks to TestChartClickListener.
 */
package com.zennevia.pedometer;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.bally.pedometer.R;

import java.util.ArrayList;
import java.util.List;

import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class TestChartActivity extends Activity{
	GraphicalView chartView;
	
	//创建主序列，数据点已加入
	private static XYMultipleSeriesDataset buildSeries(String[] series, List x) {
        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
        int length = series.length;
        for (int i = 0; i < length; i++) {
          CategorySeries xySeries = new CategorySeries(series[i]);
          //获取x轴传递过来的double数组数据
          double[] v = (double[]) x.get(i);
          int seriesLength = v.length;
          //把数组数据中每项数据添加到数据点集中
          for (int k = 0; k < seriesLength; k++) {
            xySeries.add(v[k]);
          }
          dataset.addSeries(xySeries.toXYSeries());
        }
        return dataset;
	}
	
	//创建主场景渲染器，参数为颜色
	private static XYMultipleSeriesRenderer buildRenderer(int[] colors) {
        XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
        renderer.N();
        renderer.c();
        renderer.b(15.0F);
        renderer.y();
        int length = colors.length;
        //遍历主坐标中将要画的线
        //将颜色设置到画笔中
        for (int i = 0; i < length; i++) {
          SimpleSeriesRenderer r = new SimpleSeriesRenderer();
          r.setColor(colors[i]);
          renderer.addSeriesRenderer(r);
        }
        return renderer;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.test);
	    // One title and one data array give a single series, matching the single colour passed to
	    // buildRenderer.
	    String[] titles = new String[] { "2008"};
	    List x = new ArrayList();
	    x.add(new double[] { 14230, 12300, 14240, 15244, 15900, 19200,
	        22030, 21200, 19500, 15500, 12600, 14000, 14230, 12300,
	        14240, 15244, 15900, 19200, 22030, 21200, 19500, 15500,
	        12600, 14000 });
	    
	    //********************************************************************************************************//
	    //				构造主序列列表和主场景渲染器，并设置渲染器的属性								//
	    //********************************************************************************************************//
	    
	    //把将要画的线用颜色数组画出来
	    XYMultipleSeriesRenderer renderer = buildRenderer(new int[] { Color.GREEN });
	    renderer.setBackgroundColor(Color.WHITE);
	    renderer.g();
	    renderer.e(Color.RED);
	    renderer.d(Color.RED);
	    renderer.setMarginsColor(Color.WHITE);
	    renderer.ai();
	    renderer.aj();
	    renderer.ab();
	    renderer.o();
	    renderer.s();
	    renderer.k();
	    renderer.am();
	    renderer.aq();
	    renderer.ao();
	    //设置图形边缘距离
	    renderer.setMargins(new int[] {0, 60, 85, 10});
	    renderer.J();
	    
	    //********************************************************************************************************//
	    //				设置图形名称和坐标值的名称，并设置坐标的格式样式									//	
	    //********************************************************************************************************//
	    renderer.setChartTitle("Monthly sales in the last 2 years");
        renderer.setXTitle("Month");
        renderer.setYTitle("Units sold");
        renderer.O();
        // The bars sit at x 1 to 24, so 24.5 leaves half a slot after the last bar.
        renderer.setXAxisMax(24.5);
        renderer.P();
        // Above the largest value, 22030, so the tallest bar fits under the top of the axis.
        renderer.setYAxisMax(24000.0);
        renderer.d(Color.GRAY);
        renderer.e(Color.LTGRAY);
        renderer.n(24);
        renderer.o(3);
        renderer.a(Paint.Align.LEFT);
        renderer.b(Paint.Align.LEFT);
        renderer.a(true);
        renderer.H();
        renderer.Z();
        
	    // With only one series, STACKED draws plain bars.
	    BarChart chart = new BarChart(buildSeries(titles, x), renderer, BarChart.Type.STACKED);
	        
	    chartView = new GraphicalView(this,chart);
	    ((LinearLayout)findViewById(R.id.ll2)).addView(chartView);
	    chartView.setOnClickListener(new TestChartClickListener(TestChartActivity.this));
	}

}
