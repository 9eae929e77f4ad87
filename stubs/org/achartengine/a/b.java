// Stands in for the achartengine chart library (not served by any registry); written from the app's calls.
package org.achartengine.a;

import java.io.Serializable;

/**
 * A bar chart: the dataset, the renderer that styles it and the bar layout. Serializable, as
 * screens hand it to another activity through intent extras.
 */
public class b implements Serializable {
	public final org.achartengine.b.d dataset;
	public final org.achartengine.c.d renderer;
	public final c type;

	public b(org.achartengine.b.d dataset, org.achartengine.c.d renderer, c type) {
		this.dataset = dataset;
		this.renderer = renderer;
		this.type = type;
	}
}
