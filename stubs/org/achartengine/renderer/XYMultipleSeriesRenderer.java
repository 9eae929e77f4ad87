// Stands in for the achartengine chart library (not served by any registry); written from the app's calls.
package org.achartengine.renderer;

import android.graphics.Paint;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * How a whole chart is drawn: one series renderer per series, the axis maxima (x from 0.5, y from
 * 0), the margins and the background colours. Titles, labels, axes and the many styling switches
 * are not drawn, so those calls do nothing.
 */
public class XYMultipleSeriesRenderer implements Serializable {
	public final ArrayList<SimpleSeriesRenderer> seriesRenderers = new ArrayList<SimpleSeriesRenderer>();
	/** top, left, bottom, right, in pixels */
	public int[] margins = new int[4];
	public double xMax;
	public double yMax;
	public int backgroundColor;
	public int marginsColor;

	public XYMultipleSeriesRenderer() {
	}

	/** Adds the renderer of the next series. */
	public void addSeriesRenderer(SimpleSeriesRenderer seriesRenderer) {
		seriesRenderers.add(seriesRenderer);
	}

	/** The renderer of series i, or null if there is none. */
	public SimpleSeriesRenderer b(int i) {
		return i < seriesRenderers.size() ? seriesRenderers.get(i) : null;
	}

	/** Background of the plot area. */
	public void setBackgroundColor(int color) {
		backgroundColor = color;
	}

	/** Background of the margins around the plot. */
	public void setMarginsColor(int color) {
		marginsColor = color;
	}

	/** Margins: top, left, bottom, right. */
	public void setMargins(int[] margins) {
		this.margins = margins;
	}

	/** Largest x shown. */
	public void setXAxisMax(double xMax) {
		this.xMax = xMax;
	}

	/** Largest y shown. */
	public void setYAxisMax(double yMax) {
		this.yMax = yMax;
	}

	// Styling not drawn by this stand-in.

	public void b(float textSize) {
	}

	public void d(int color) {
	}

	public void e(int color) {
	}

	public void setChartTitle(String title) {
	}

	public void setXTitle(String title) {
	}

	public void setYTitle(String title) {
	}

	public void n(int count) {
	}

	public void o(int count) {
	}

	public void a(Paint.Align align) {
	}

	public void b(Paint.Align align) {
	}

	public void a(boolean enabled) {
	}

	public void a(double[] limits) {
	}

	public void N() {
	}

	public void c() {
	}

	public void y() {
	}

	public void g() {
	}

	public void ai() {
	}

	public void aj() {
	}

	public void ab() {
	}

	public void o() {
	}

	public void s() {
	}

	public void k() {
	}

	public void am() {
	}

	public void aq() {
	}

	public void ao() {
	}

	public void J() {
	}

	public void O() {
	}

	public void P() {
	}

	public void H() {
	}

	public void Z() {
	}
}
