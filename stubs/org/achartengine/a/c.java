// Stands in for the achartengine chart library (not served by any registry); written from the app's calls.
package org.achartengine.a;

/**
 * How a bar chart lays out its series; the app only asks for series stacked on each other.
 */
public enum c {
	STACKED
}
