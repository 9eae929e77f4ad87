/*
 * Logs the chart point nearest the last touch when a Graphical2Activity chart is clicked. onClick
 * asks the activity's chartView for the current series and point, then writes the series index,
 * point index and X and Y values to the debug log.
 */
package com.zennevia.pedometer;

import android.view.View;

import com.zennevia.pedometer.util.Logger;

import org.achartengine.model.SeriesSelection;

final class Graphical2ChartClickListener implements View.OnClickListener {
    /**
     * Its chartView is read again on every click.
     */
    final Graphical2Activity activity;
    
    Graphical2ChartClickListener(Graphical2Activity activity){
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
