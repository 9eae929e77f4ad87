// Stands in for the achartengine chart library (not served by any registry); written from the app's calls.
package org.achartengine.b;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The series a chart draws, in the order they are stacked.
 */
public class d implements Serializable {
	public final ArrayList<a> series = new ArrayList<a>();

	public d() {
	}

	public void a(a series) {
		this.series.add(series);
	}
}
