package com.app.res;

import com.bally.pedometer.R;

/**
 * The attribute array RoundProgressBar reads by index: 0 max, 1 filled, 2 stroke width, 3 colour,
 * 4 show background, 5 padding.
 */
public final class Styleable {
	public static final int[] RoundProgressBar = R.styleable.RoundProgressBar;
}
