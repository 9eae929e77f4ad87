/*
 * Logs the point nearest the last touch when the TestChartActivity chart is clicked. onClick looks
 * up the current series and point on the activity's chartView and writes the series index, point
 * index and X and Y values to the debug log.
 */
package com.zennevia.pedometer;

import android.view.View;

import com.zennevia.pedometer.util.Logger;

import org.achartengine.model.SeriesSelection;

final class TestChartClickListener implements View.OnClickListener {
    /**
     * Its chartView is looked up on every click.
     */
    final TestChartActivity activity;
    
    TestChartClickListener(TestChartActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The selection is only logged. A null result produces no output and no other action.
        SeriesSelection seriesSelection = activity.chartView.getCurrentSeriesAndPoint();
        if (seriesSelection != null) {
            Logger.d(seriesSelection.e() + "<-->" + seriesSelection.f() + "Chart element in series index " + seriesSelection.getSeriesIndex()
                    + " data point index " + seriesSelection.getPointIndex() + " was clicked"
                    + " closest point value X=" + seriesSelection.getXValue() + ", Y=" + seriesSelection.getValue());
        }
    }
}
