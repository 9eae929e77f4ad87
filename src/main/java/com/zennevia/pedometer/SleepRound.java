/*
 * Draws one night of sleep as a ring. It draws a full circle in the not-asleep color, then a
 * background bitmap inside it, then one arc per run of equal states in the deep, light, very light
 * or awake color. Each state entry covers 1.25 degrees, starting at 6 o'clock and going clockwise,
 * so 288 entries fill the whole circle. setSleepStates supplies the data and onSizeChanged sizes
 * the ring and image to the view.
 */
package com.zennevia.pedometer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.bally.pedometer.R;
import com.zennevia.pedometer.util.DensityUtil;

public class SleepRound extends View
{
	int notSleepColor;
	int veryLightColor;
	int lightColor;
	int deepSleepColor;
	int awakeColor;
	private float strokeWidth;
	private Paint lightPaint, veryLightPaint, deepSleepPaint, awakePaint, notSleepPaint;
	private RectF arcBounds;
	private RectF imageBounds; 
	private byte[] sleepStates;
	/**
	 * Degrees per state entry: 288 x 1.25 = 360.
	 */
	private float sweepStep = 1.25f;
	private float viewWidth, viewHeight;
	private Bitmap background;

	public SleepRound(Context context)
	{
		this(context, null);
	}
	
	public final void setSleepStates(byte[] stats)
	{
		// Copies the array, so later changes by the caller do not alter the drawing.
		// postInvalidate allows calls from any thread.
		sleepStates = new byte[stats.length];
		for (int i = 0; i < stats.length; i++)
		{
			sleepStates[i] = stats[i];
		}
		this.postInvalidate();
	}

	public SleepRound(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		background = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.sleep_round);
		notSleepColor = context.getResources().getColor(R.color.sleep_notsleep);
		deepSleepColor = context.getResources().getColor(R.color.sleep_deepsleep);
		veryLightColor = context.getResources().getColor(R.color.sleep_verylightsleep);
		lightColor = context.getResources().getColor(R.color.sleep_lightsleep);
		awakeColor = context.getResources().getColor(R.color.sleep_awake);
		strokeWidth = DensityUtil.dipToPx(20);

		notSleepPaint = new Paint();
		notSleepPaint.setStrokeWidth(strokeWidth);
		notSleepPaint.setAntiAlias(true);
		notSleepPaint.setStyle(Paint.Style.STROKE);
		notSleepPaint.setColor(notSleepColor);

		deepSleepPaint = new Paint();
		deepSleepPaint.setColor(deepSleepColor);
		deepSleepPaint.setAntiAlias(true);
		deepSleepPaint.setStyle(Paint.Style.STROKE);
		deepSleepPaint.setStrokeWidth(strokeWidth);

		lightPaint = new Paint();
		lightPaint.setColor(lightColor);
		lightPaint.setAntiAlias(true);
		lightPaint.setStyle(Paint.Style.STROKE);
		lightPaint.setStrokeWidth(strokeWidth);
		veryLightPaint = new Paint();
		veryLightPaint.setColor(veryLightColor);
		veryLightPaint.setAntiAlias(true);
		veryLightPaint.setStyle(Paint.Style.STROKE);
		veryLightPaint.setStrokeWidth(strokeWidth);
		awakePaint = new Paint();
		awakePaint.setColor(awakeColor);
		awakePaint.setAntiAlias(true);
		awakePaint.setStyle(Paint.Style.STROKE);
		awakePaint.setStrokeWidth(strokeWidth);
		arcBounds = new RectF(0, 0, 0, 0);
		imageBounds = new RectF();
	}

	@Override
	protected void onDraw(Canvas paramCanvas)
	{
		super.onDraw(paramCanvas);
		paramCanvas.drawArc(arcBounds, 0, 360, false, notSleepPaint);

		paramCanvas.drawBitmap(background, null, imageBounds, notSleepPaint);

		if (sleepStates != null)
		{
			// Canvas angle 90 points straight down, so the first entry is drawn at 6 o'clock.
			float drawStart = 90;

			// 同一状态连续的格数
			int duration = 0;
			// duration counts further entries of the current state seen so far. A run is drawn as
			// one arc of (duration + 1) steps once the next entry differs.
			for (int i = 0; i < sleepStates.length; i++)
			{
				// The last entry closes the run it ends, then drawing stops. A one-entry array
				// takes only this path, and an empty one draws nothing. With states {1, 1, 2}, i=1
				// draws 2.5 degrees of deep sleep from 90, then i=2 draws 1.25 degrees of light
				// from 92.5.
				if (i == sleepStates.length - 1)
				{// 最后一个
					switch (sleepStates[i])
					{
					case 1:
						paramCanvas.drawArc(arcBounds, drawStart, sweepStep * (duration + 1), false, deepSleepPaint);
						break;
					case 2:
						paramCanvas.drawArc(arcBounds, drawStart, sweepStep * (duration + 1), false, lightPaint);
						break;
					case 3:
						paramCanvas.drawArc(arcBounds, drawStart,
								sweepStep * (duration + 1), false, veryLightPaint);
						break;
					case 4:
						paramCanvas.drawArc(arcBounds, drawStart,
								sweepStep * (duration + 1), false, awakePaint);
						break;
					default:
						break;
					}
					return;
				}

				if (sleepStates[i] == 1)
				{
					if (sleepStates[i + 1] == 1)
					{
						duration += 1;
					} else
					{
						paramCanvas.drawArc(arcBounds, drawStart, sweepStep * (duration + 1), false, deepSleepPaint);
						drawStart += sweepStep * (duration + 1);
						duration = 0;
					}
				} else if (sleepStates[i] == 2)
				{
					if (sleepStates[i + 1] == 2)
					{
						duration += 1;
					} else
					{
						paramCanvas.drawArc(arcBounds, drawStart, sweepStep * (duration + 1), false, lightPaint);
						drawStart += sweepStep * (duration + 1);
						duration = 0;
					}
				} else if (sleepStates[i] == 3)
				{
					if (sleepStates[i + 1] == 3)
					{
						duration += 1;
					} else
					{
						paramCanvas.drawArc(arcBounds, drawStart, sweepStep * (duration + 1), false, veryLightPaint);
						drawStart += sweepStep * (duration + 1);
						duration = 0;
					}
				}
				else if (sleepStates[i] == 4)
				{
					if (sleepStates[i + 1] == 4)
					{
						duration += 1;
					} else
					{

						paramCanvas.drawArc(arcBounds, drawStart, sweepStep * (duration + 1), false, awakePaint);
						drawStart += sweepStep * (duration + 1);
						duration = 0;
					}
				}
				// end 4
				else
				{
					// Codes other than 1 to 4 draw nothing and leave one step of the base ring
					// showing.
					drawStart += sweepStep;
				}
			}
		}

	}

	@Override
	protected void onSizeChanged(int xNew, int yNew, int xOld, int yOld)
	{
		super.onSizeChanged(xNew, yNew, xOld, yOld);
		// The stroke is centered on the rect edge, so insetting by half its width keeps the ring
		// inside the view. The bitmap is inset by the full width. In a 300 px view with a 40 px
		// stroke, the ring's rect is 20..280 and the image fills 40..260.
		arcBounds.set(strokeWidth / 2, strokeWidth / 2,
				xNew - strokeWidth / 2, yNew - strokeWidth / 2);
		imageBounds.set(strokeWidth, strokeWidth, 
				xNew  - strokeWidth, yNew - strokeWidth);
		viewWidth = xNew;
		viewHeight = yNew;
	}
}
