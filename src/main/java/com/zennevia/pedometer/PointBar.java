/*
 * Draws a sleep rating as the five dot images from layout sleep_point, where each dot stands for
 * two levels. setLevel maps a level from 1 to 10 onto full and half dots. level / 2 dots are full,
 * and an odd level adds one half dot right after them. For example, level 7 gives three full dots
 * and a half fourth dot.
 */
package com.zennevia.pedometer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bally.pedometer.R;

public class PointBar extends LinearLayout {
	private Context context;

	private ImageView firstPoint;
	private ImageView secondPoint;
	private ImageView thirdPoint;
	private ImageView fourthPoint;
	private ImageView fifthPoint;

	/**
	 * Last value passed to setLevel, stored even when it is outside 1 to 10.
	 */
	private int level;

	public PointBar(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;
		// Inflates into this layout itself, so the five dots are its children and can be found by
		// id right after.
		LayoutInflater.from(this.context).inflate(R.layout.sleep_point, this);

		firstPoint = (ImageView) findViewById(R.id.sleep_point_1);
		secondPoint = (ImageView) findViewById(R.id.sleep_point_2);
		thirdPoint = (ImageView) findViewById(R.id.sleep_point_3);
		fourthPoint = (ImageView) findViewById(R.id.sleep_point_4);
		fifthPoint = (ImageView) findViewById(R.id.sleep_point_5);
	}

	/**
	 * Every dot is reset first, so setting a lower level after a higher one leaves no stale full
	 * dots. Levels outside 1 to 10, including 0 and negatives, fall to default and leave all five
	 * dots empty.
	 */
	public final void setLevel(int level) {
		// reset all points to empty before filling them
		firstPoint.setImageResource(R.drawable.sleep_point_empty);
		secondPoint.setImageResource(R.drawable.sleep_point_empty);
		thirdPoint.setImageResource(R.drawable.sleep_point_empty);
		fourthPoint.setImageResource(R.drawable.sleep_point_empty);
		fifthPoint.setImageResource(R.drawable.sleep_point_empty);

		this.level = level;
		// Each case fills dots from the left. For example, level 4 makes the first two full, while
		// level 9 makes four full and the fifth half.
		switch (level) {
			case 1:
				firstPoint.setImageResource(R.drawable.sleep_point_half);
				break;

			case 2:
				firstPoint.setImageResource(R.drawable.sleep_point_full);
				break;

			case 3:
				firstPoint.setImageResource(R.drawable.sleep_point_full);
				secondPoint.setImageResource(R.drawable.sleep_point_half);
				break;

			case 4:
				firstPoint.setImageResource(R.drawable.sleep_point_full);
				secondPoint.setImageResource(R.drawable.sleep_point_full);
				break;

			case 5:
				firstPoint.setImageResource(R.drawable.sleep_point_full);
				secondPoint.setImageResource(R.drawable.sleep_point_full);
				thirdPoint.setImageResource(R.drawable.sleep_point_half);
				break;

			case 6:
				firstPoint.setImageResource(R.drawable.sleep_point_full);
				secondPoint.setImageResource(R.drawable.sleep_point_full);
				thirdPoint.setImageResource(R.drawable.sleep_point_full);
				break;

			case 7:
				firstPoint.setImageResource(R.drawable.sleep_point_full);
				secondPoint.setImageResource(R.drawable.sleep_point_full);
				thirdPoint.setImageResource(R.drawable.sleep_point_full);
				fourthPoint.setImageResource(R.drawable.sleep_point_half);
				break;

			case 8:
				firstPoint.setImageResource(R.drawable.sleep_point_full);
				secondPoint.setImageResource(R.drawable.sleep_point_full);
				thirdPoint.setImageResource(R.drawable.sleep_point_full);
				fourthPoint.setImageResource(R.drawable.sleep_point_full);
				break;

			case 9:
				firstPoint.setImageResource(R.drawable.sleep_point_full);
				secondPoint.setImageResource(R.drawable.sleep_point_full);
				thirdPoint.setImageResource(R.drawable.sleep_point_full);
				fourthPoint.setImageResource(R.drawable.sleep_point_full);
				fifthPoint.setImageResource(R.drawable.sleep_point_half);
				break;

			case 10:
				firstPoint.setImageResource(R.drawable.sleep_point_full);
				secondPoint.setImageResource(R.drawable.sleep_point_full);
				thirdPoint.setImageResource(R.drawable.sleep_point_full);
				fourthPoint.setImageResource(R.drawable.sleep_point_full);
				fifthPoint.setImageResource(R.drawable.sleep_point_full);
				break;

			default:
				break;
		}
	}
}
