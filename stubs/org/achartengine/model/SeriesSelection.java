// Stands in for the achartengine chart library (not served by any registry); written from the app's calls.
package org.achartengine.model;

/**
 * The bar picked by a tap: which series, which point, its x and its own (unstacked) value.
 */
public class SeriesSelection {
	private final int seriesIndex;
	private final int pointIndex;
	private final double x;
	private final double value;

	public SeriesSelection(int seriesIndex, int pointIndex, double x, double value) {
		this.seriesIndex = seriesIndex;
		this.pointIndex = pointIndex;
		this.x = x;
		this.value = value;
	}

	/** Index of the series hit, in dataset order. */
	public int getSeriesIndex() {
		return seriesIndex;
	}

	/** 0-based index of the point within its series. */
	public int getPointIndex() {
		return pointIndex;
	}

	/** x value of the point. */
	public double getXValue() {
		return x;
	}

	/** The hit series' own value at the point. */
	public double getValue() {
		return value;
	}

	/** x value, as written to logs. */
	public double e() {
		return x;
	}

	/** y value, as written to logs. */
	public double f() {
		return value;
	}
}
