package com.app.attrs;

import com.bally.pedometer.R;

/**
 * The attribute array SwitchButton reads by index: 0 the left label, 1 the right one.
 */
public final class Styleable {
	public static final int[] SWITCH_BUTTON = R.styleable.SwitchButton;
}
