// Stands in for the achartengine chart library (not served by any registry); written from the app's calls.
package org.achartengine.renderer;

import java.io.Serializable;

/**
 * How one series is drawn: its bar colour.
 */
public class SimpleSeriesRenderer implements Serializable {
	public int color;

	public SimpleSeriesRenderer() {
	}

	public void setColor(int color) {
		this.color = color;
	}

	/** Styling switch with no effect on these bars. */
	public void l() {
	}
}
