// Stands in for the achartengine chart library (not served by any registry); written from the app's calls.
package org.achartengine.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The series a chart draws, in the order they are stacked.
 */
public class XYMultipleSeriesDataset implements Serializable {
	public final ArrayList<CategorySeries> series = new ArrayList<CategorySeries>();

	public XYMultipleSeriesDataset() {
	}

	public void addSeries(CategorySeries series) {
		this.series.add(series);
	}
}
