// Stands in for the achartengine chart library (not served by any registry); written from the app's calls.
package org.achartengine.chart;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

import java.io.Serializable;

/**
 * A bar chart: the dataset, the renderer that styles it and the bar layout. Serializable, as
 * screens hand it to another activity through intent extras.
 */
public class BarChart implements Serializable {
	public final XYMultipleSeriesDataset dataset;
	public final XYMultipleSeriesRenderer renderer;
	public final Type type;

	public BarChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, Type type) {
		this.dataset = dataset;
		this.renderer = renderer;
		this.type = type;
	}

	/**
	 * How a bar chart lays out its series; the app only asks for series stacked on each other.
	 */
	public enum Type {
		STACKED
	}
}
