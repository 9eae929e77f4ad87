// Stands in for the achartengine chart library (not served by any registry); written from the app's calls.
package org.achartengine.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A titled series of values, one per category; value k is drawn at x = k + 1.
 */
public class CategorySeries implements Serializable {
	public final String title;
	public final ArrayList<Double> values = new ArrayList<Double>();

	public CategorySeries(String title) {
		this.title = title;
	}

	/** Appends the next value. */
	public void add(double value) {
		values.add(value);
	}

	/** The series in the form a dataset takes. */
	public CategorySeries toXYSeries() {
		return this;
	}
}
