/*
 * Draws a ring or pie-shaped progress indicator on a TextView. It draws a background circle, a
 * gradient-shaded progress arc and a solid second arc, all in one bounding rectangle and all
 * starting at 12 o'clock. The constructors set up paints and defaults, and when built from XML
 * they also read the maximum, fill mode, padding, background flag and color. onSizeChanged fits
 * the bounds to the view, and the setters clamp their value and ask for a redraw. onDraw turns
 * each value into an angle in proportion to maxValue. setGradientColors must run before the first
 * draw, because onDraw reads two entries of that array.
 */
package com.zennevia.pedometer;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import com.bally.pedometer.R;
import com.zennevia.pedometer.util.DensityUtil;

import java.util.Timer;

public class RoundProgressBar extends TextView
{
	private int strokeWidth;
	private Paint backgroundPaint;
	private Paint secondaryPaint;
	private Paint progressPaint;
	private Paint ringPaint;
	
	private int color;
	private int displayProgress;//显示的进度
	private int[] gradientColors;
	
    private RectF bounds; //bounding rect of circle 界定圆的矩形
    int maxValue; //maximum button value  最大值   
    int defaultMax;//default  maximum button 默认值
    private boolean filled; //set true for filled  是否为填满
    private boolean showBackground;
    private int padding; //padding in pixels inside circle/arc
    
    private int startAngle; // start angle of gauge (degrees)开始角度
    private int progress; //progress value 进度
    private int secondProgress;

    boolean animating; //whether animating
    RoundProgressTask animTask; //progress animation task
    Handler handler; //animation handler
    private int animStep; //animation step
    float animPosition; //current position in animation
    float animSpeed; //speed of animation
    private Timer timer;
	
	 /**
	  * Sets the defaults shared by both constructors. It must run first, because the XML
	  * constructor then overwrites these values and restyles the paints created here.
	  */
	 private void initPaints()
	    {
	        backgroundPaint = new Paint();
	        backgroundPaint.setAntiAlias(true);
	        backgroundPaint.setStyle(Paint.Style.STROKE);
	        backgroundPaint.setStrokeWidth(strokeWidth = 0);
	        color = 0xffffCC00;

	        secondaryPaint = new Paint();
	        secondaryPaint.setAntiAlias(true);
	        secondaryPaint.setStyle(Paint.Style.FILL);
	        secondaryPaint.setStrokeWidth(strokeWidth);
	       
	        new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xff000000,0xffffffff});
	        secondaryPaint.setColor(0xffff0000);

	        progressPaint = new Paint();
	        progressPaint.setAntiAlias(true);
	        progressPaint.setStyle(Paint.Style.FILL);
	        progressPaint.setStrokeWidth(strokeWidth);
	        progressPaint.setColor(0xffff0000);

	        ringPaint = new Paint();
	        ringPaint.setAntiAlias(true);
	        ringPaint.setStyle(Paint.Style.FILL);
	        ringPaint.setStrokeWidth(strokeWidth);
	        ringPaint.setColor(Color.TRANSPARENT);

	        // Canvas angles run clockwise from 3 o'clock, so -90 makes every arc begin at 12
	        // o'clock.
	        startAngle = -90;//起始角度

	        secondProgress = 0;
	        maxValue = 100;//最大值
	        defaultMax = 100;//默认最大值
	        filled = true;//是否为填满
	        showBackground = true;//是否显示背景
	        padding = 0;//内部填充
	        progress = 0;//当前进度
	        bounds = new RectF(0, 0, 0, 0);

	        animStep = 25; //动画步长
	        animPosition = 0; //开始动画时当前所在的位置
	        animSpeed = 0; // 当前动画的速度
	        animating = false; //是否处于动画
	        handler = new RoundProgressHandler(this);
	        timer = new Timer();


	    }
	
	public final synchronized int getDisplayProgress()
	{
		return this.displayProgress;
	}
	
	/**
	 * Clamps into 0..maxValue. invalidate must be called on the UI thread.
	 */
	public final synchronized void setSecondProgress(int second)
	{
		this.secondProgress = second;
		if(this.secondProgress < 0)
        {
            this.secondProgress = 0;
        }
		
		if(this.secondProgress > maxValue)
		{
			this.secondProgress = maxValue;
		}
		this.invalidate();
	}

	public final void setGradientColors(int[] gradientColors)
	{
		// The colors are stored only once the paints exist, which both constructors ensure.
		// postInvalidate lets this be called off the UI thread.
		if(progressPaint != null)
		{
			this.gradientColors = gradientColors;
			this.postInvalidate();
		}
	}
	
	/**
	 * Keeps two copies of the value. progress is clamped to 0..maxValue and sets the arc.
	 * displayProgress is clamped to 0..999 and is what getDisplayProgress returns. With maxValue
	 * 100, setProgress(1500) gives progress 100 (a full circle) and displayProgress 999.
	 */
	public final synchronized void setProgress(int p)
	{
		this.progress = p;
		this.displayProgress = p;
		if(this.displayProgress < 0)
        {
            this.displayProgress = 0;
        }
		if(this.displayProgress > 999)
		{
			this.displayProgress = 999;
		}
        if(this.progress < 0)
        {
            this.progress = 0;
        }
        if(this.progress > maxValue)
        {
            this.progress = maxValue;
        }
        this.invalidate();
	}
	
	public RoundProgressBar(Context context)
	{
		super(context);
		//初始化各个画笔
		initPaints();
	}
	public RoundProgressBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initPaints();
		final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);

        // Styled attributes are read by position 0 to 5 of R.styleable.RoundProgressBar.
        // defaultMax keeps the maximum read from XML.
        maxValue = a.getInt(0, 100);
        defaultMax = maxValue;
        filled = a.getBoolean(1, true);
        // In outline mode the three arc paints stroke instead of fill. backgroundPaint keeps the
        // style set in initPaints.
        if(!filled)
        {
        	this.secondaryPaint.setStyle(Paint.Style.STROKE);
        	this.progressPaint.setStyle(Paint.Style.STROKE);
        	this.ringPaint.setStyle(Paint.Style.STROKE);
        }
        //内部填充
        padding = a.getInt(5, 0);
        showBackground = a.getBoolean(4, true);

        strokeWidth = a.getInt(2, 10);
        
        if(filled) strokeWidth = 0;
        // The width given to the three arc paints, and used to inset the bounds, is 18 dp
        // converted to pixels.
        strokeWidth = DensityUtil.dipToPx(18);
        //为画笔设置宽度
        secondaryPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeWidth(strokeWidth);
        ringPaint.setStrokeWidth(strokeWidth);
        
        //颜色
        color = a.getColor(3, 0xffffCC00);

        secondaryPaint.setColor(color);
        final Resources resource = context.getResources();
        resource.getColor(R.color.start);
        resource.getColor(R.color.center);
        resource.getColor(R.color.end);
        a.recycle();
	}
	@Override
	protected void onSizeChanged(int xNew, int yNew, int xOld, int yOld)
	{
		super.onSizeChanged(xNew, yNew, xOld, yOld);
		Log.i("", "W = " + xNew + ", H = " + yNew);
		
		
		// Insets the circle by half the stroke, since the stroke is centered on the bounds edge
		// and must stay inside the view. A nonzero custom padding replaces the view's own
		// paddings. For example, a 200x200 view with a 36 px stroke and no padding gets bounds
		// (18, 18, 182, 182).
		if(padding != 0) {
            bounds.set(strokeWidth/2 + padding, strokeWidth/2 + padding,
                    xNew - strokeWidth/2 - padding, yNew - strokeWidth/2 - padding);
        } else {
            int paddingLeft = this.getPaddingLeft();
            int paddingRight = this.getPaddingRight();
            int paddingTop = this.getPaddingTop();
            int paddingBottom = this.getPaddingBottom();
            bounds.set(strokeWidth/2 + paddingLeft, strokeWidth/2 + paddingTop,
            		xNew - paddingRight - strokeWidth/2, yNew - paddingBottom - strokeWidth/2);
        }
	}
	
	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		// Ends the timer's background thread when the view leaves the window. A cancelled Timer
		// cannot schedule tasks again.
		timer.cancel();
	}

	@Override
	public void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		//渐变圈
        SweepGradient sweepGradient = new SweepGradient(bounds.centerX(),
                bounds.centerY(), gradientColors[0], gradientColors[1]);
        Matrix matrix = new Matrix();
        // Turns the sweep gradient by -90 degrees so its color change starts at 12 o'clock, the
        // same point as startAngle.
        matrix.setRotate(-90f, bounds.centerX(), bounds.centerY());
        sweepGradient.setLocalMatrix(matrix);
        progressPaint.setShader(sweepGradient);
        
        if(showBackground) canvas.drawArc(bounds, 0, 360, filled, ringPaint); //draw outer circle

        // The angle is in proportion to progress/maxValue, so progress 25 of 100 gives 90 degrees.
        // A maxValue of zero makes this float division infinite or NaN.
        float progressAngle = 360 * ((float)progress / (float)maxValue);//最多能显示360度
        canvas.drawArc(bounds, startAngle, progressAngle, filled, progressPaint); //draw progress

        float secondProgressAngle = 360 * ((float)secondProgress / (float)maxValue);
        // Drawn after the progress arc from the same start, so where both cover the same angles
        // the secondary color shows on top.
        canvas.drawArc(bounds, startAngle, secondProgressAngle, filled, secondaryPaint); //draw second progress
        
	}
}
