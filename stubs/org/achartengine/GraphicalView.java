// Stands in for the achartengine chart library (not served by any registry); written from the app's calls.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.zennevia.pedometer.MoveListener;
import com.zennevia.pedometer.TabMainActivity;

import org.achartengine.chart.BarChart;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.SeriesSelection;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

import java.util.List;

/**
 * Draws a bar chart's series as stacked bars inside the renderer's margins, x from 0.5 to the
 * renderer's x maximum and y from 0 to its y maximum, value k of each series at x = k + 1. A tap
 * selects the bar under it and clicks the view, and the redraw that follows marks that bar and shows
 * the text the app's click listener left in TabMainActivity; a vertical swipe goes to the move
 * listener.
 */
public class GraphicalView extends View {
	private static final double X_MIN = 0.5;
	private static final double BAR_HALF_WIDTH = 0.3;
	private static final float TAP_SLOP = 10;
	private static final float SWIPE_DISTANCE = 50;

	private final BarChart chart;
	private final Paint paint = new Paint();
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private MoveListener moveListener;
	private float downX;
	private float downY;
	private boolean tapped;
	private float tapX;
	private float tapY;

	public GraphicalView(Context context, BarChart chart) {
		super(context);
		this.chart = chart;
	}

	/** Registers the listener told of vertical swipes. */
	public void setMoveListener(MoveListener moveListener) {
		this.moveListener = moveListener;
	}

	/** The bar under the last tap, or null if the tap missed the bars. */
	public SeriesSelection getCurrentSeriesAndPoint() {
		if (!tapped || tapX < plotLeft() || tapX > plotRight() || tapY < plotTop() || tapY > plotBottom()) {
			return null;
		}
		double x = X_MIN + (tapX - plotLeft()) / (plotRight() - plotLeft()) * (chart.renderer.xMax - X_MIN);
		int k = (int) Math.round(x) - 1;
		if (k < 0 || k >= pointCount()) {
			return null;
		}
		double y = (plotBottom() - tapY) / (plotBottom() - plotTop()) * chart.renderer.yMax;
		// The segment holding y; above the bar the topmost non-zero one; a bar of zeros gives series 0.
		int hit = 0;
		double base = 0;
		for (int i = 0; i < chart.dataset.series.size(); i++) {
			double value = value(i, k);
			if (value != 0) {
				hit = i;
				if (y < base + value) {
					break;
				}
			}
			base += value;
		}
		return new SeriesSelection(hit, k, k + 1, value(hit, k));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		XYMultipleSeriesRenderer renderer = chart.renderer;
		canvas.drawColor(renderer.marginsColor);
		paint.setColor(renderer.backgroundColor);
		canvas.drawRect(plotLeft(), plotTop(), plotRight(), plotBottom(), paint);
		SeriesSelection selection = getCurrentSeriesAndPoint();
		if (selection != null && TabMainActivity.lineBitmap != null) {
			float x = toX(selection.getPointIndex() + 1);
			canvas.drawBitmap(TabMainActivity.lineBitmap, null, new RectF(x - density(), plotTop(), x + density(), plotBottom()), null);
		}
		int count = pointCount();
		for (int k = 0; k < count; k++) {
			double base = 0;
			for (int i = 0; i < chart.dataset.series.size(); i++) {
				double value = value(i, k);
				float top = toY(base + value);
				float bottom = toY(base);
				paint.setColor(renderer.b(i).color);
				canvas.drawRect(toX(k + 1 - BAR_HALF_WIDTH), Math.min(top, bottom),
						toX(k + 1 + BAR_HALF_WIDTH), Math.max(top, bottom), paint);
				base += value;
			}
		}
		if (selection != null) {
			drawSelection(canvas, selection.getPointIndex());
		}
	}

	/** TabMainActivity's screen density, which sizes the selection. */
	private static float density() {
		return TabMainActivity.density > 0 ? TabMainActivity.density : 1;
	}

	/**
	 * Over the bars (a line behind them marks bar k's place): the focus point on top of bar k, and
	 * the detail box above that point (below it where the box would leave the view) holding
	 * TabMainActivity's label and, under it, its selected value and unit.
	 */
	private void drawSelection(Canvas canvas, int k) {
		float density = density();
		String[] lines = { TabMainActivity.label,
				TabMainActivity.selectedValue == null ? null : TabMainActivity.selectedValue + " " + TabMainActivity.selectedUnit };
		textPaint.setColor(0xFF212121);
		textPaint.setTextSize(12 * density);
		float padding = 4 * density;
		float width = 0;
		for (String line : lines) {
			width = line == null ? width : Math.max(width, textPaint.measureText(line));
		}
		width += 2 * padding;
		float lineHeight = textPaint.getFontSpacing();
		float height = 2 * lineHeight + 2 * padding;
		double total = 0;
		for (int i = 0; i < chart.dataset.series.size(); i++) {
			total += value(i, k);
		}
		float x = toX(k + 1);
		float y = toY(total);
		float radius = 6 * density;
		float top = y - radius - height >= 0 ? y - radius - height : y + radius;
		float left = Math.max(0, Math.min(x - width / 2, getWidth() - width));
		RectF box = new RectF(left, top, left + width, top + height);
		if (TabMainActivity.detailBitmap != null) {
			canvas.drawBitmap(TabMainActivity.detailBitmap, null, box, null);
		}
		if (TabMainActivity.pointFocusBitmap != null) {
			canvas.drawBitmap(TabMainActivity.pointFocusBitmap, null, new RectF(x - radius, y - radius, x + radius, y + radius), null);
		}
		for (int i = 0; i < lines.length; i++) {
			if (lines[i] != null) {
				canvas.drawText(lines[i], box.left + padding, box.top + padding + (i + 1) * lineHeight - textPaint.descent(), textPaint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
			downY = event.getY();
		} else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
			float dx = event.getX() - downX;
			float dy = event.getY() - downY;
			if (Math.abs(dy) > SWIPE_DISTANCE) {
				if (moveListener != null) {
					if (dy < 0) {
						moveListener.moveUp();
					} else {
						moveListener.moveDown();
					}
				}
			} else if (Math.abs(dx) <= TAP_SLOP && Math.abs(dy) <= TAP_SLOP) {
				tapped = true;
				tapX = event.getX();
				tapY = event.getY();
				performClick();
				invalidate();
			}
		}
		return true;
	}

	private double value(int seriesIndex, int pointIndex) {
		List<Double> values = chart.dataset.series.get(seriesIndex).values;
		return pointIndex < values.size() ? values.get(pointIndex) : 0;
	}

	private int pointCount() {
		int count = 0;
		for (CategorySeries series : chart.dataset.series) {
			count = Math.max(count, series.values.size());
		}
		return count;
	}

	private float plotLeft() {
		return chart.renderer.margins[1];
	}

	private float plotTop() {
		return chart.renderer.margins[0];
	}

	private float plotRight() {
		return getWidth() - chart.renderer.margins[3];
	}

	private float plotBottom() {
		return getHeight() - chart.renderer.margins[2];
	}

	private float toX(double x) {
		return (float) (plotLeft() + (x - X_MIN) / (chart.renderer.xMax - X_MIN) * (plotRight() - plotLeft()));
	}

	private float toY(double y) {
		return (float) (plotBottom() - y / chart.renderer.yMax * (plotBottom() - plotTop()));
	}
}
