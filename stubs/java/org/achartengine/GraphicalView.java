/*
 * The view draws the chart itself in onDraw from the dataset and renderer, whereas AChartEngine's
 * GraphicalView is built around a chart object that does the drawing.
 */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYSeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * Stand-in for AChartEngine's GraphicalView: draws the dataset within the renderer's x and y
 * ranges, with title, axis titles, labels, grid and legend, as side-by-side bars (no date format)
 * or as lines with point markers (x = time, labelled with the date format).
 */
public class GraphicalView extends View {
	private static final DecimalFormat NUMBER = new DecimalFormat("#,##0");
	private final XYMultipleSeriesDataset dataset;
	private final XYMultipleSeriesRenderer renderer;
	private final String dateFormat;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, String dateFormat) {
		super(context);
		this.dataset = dataset;
		this.renderer = renderer;
		this.dateFormat = dateFormat;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		XYMultipleSeriesRenderer r = renderer;
		// The margins are fixed pixel values here; AChartEngine takes them from the renderer,
		// which sets them through setMargins.
		float left = 80, top = 50, right = getWidth() - 20, bottom = getHeight() - 70;
		// An empty range is widened by one so that a flat series still has a scale.
		double yMax = r.yMax > r.yMin ? r.yMax : r.yMin + 1;
		// Bars stand side by side around their x, so a bar axis reaches half a category past xMin and xMax.
		double pad = dateFormat == null ? 0.5 : 0;
		float sx = (float) ((right - left) / ((r.xMax > r.xMin ? r.xMax - r.xMin : 1) + 2 * pad));
		float x0 = left + (float) pad * sx;
		float sy = (float) ((bottom - top) / (yMax - r.yMin));
		int n = dataset.series.size();

		paint.setTextSize(16);
		paint.setColor(r.labelsColor);
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(r.chartTitle, getWidth() / 2f, 24, paint);
		canvas.drawText(r.xTitle, (left + right) / 2, getHeight() - 10, paint);
		canvas.drawText(r.yTitle, left, top - 10, paint);
		// Up to xLabels labels, unless text labels replace them: a number axis's from xMin to xMax, a time
		// axis's at its first series' points.
		List<double[]> points = dataset.series.get(0).points;
		for (int i = 0; i < r.xLabels && r.textLabels.isEmpty(); i++) {
			if (dateFormat == null) {
				double x = r.xMin + (r.xMax - r.xMin) * i / Math.max(r.xLabels - 1, 1);
				xLabel(canvas, x, NUMBER.format(x), x0, sx, top, bottom);
			} else if (i < points.size()) {
				double x = points.get(i)[0];
				xLabel(canvas, x, new SimpleDateFormat(dateFormat).format(new Date((long) x)), x0, sx, top, bottom);
			}
		}
		for (Map.Entry<Double, String> label : r.textLabels.entrySet()) {
			xLabel(canvas, label.getKey(), label.getValue(), x0, sx, top, bottom);
		}
		paint.setTextAlign(r.yLabelsAlign);
		float labelX = r.yLabelsAlign == Paint.Align.LEFT ? 4 : r.yLabelsAlign == Paint.Align.RIGHT ? left - 4 : left / 2;
		for (int i = 0; i <= r.yLabels; i++) {
			double y = r.yMin + (yMax - r.yMin) * i / Math.max(r.yLabels, 1);
			float py = bottom - (float) (y - r.yMin) * sy;
			paint.setColor(r.labelsColor);
			canvas.drawText(NUMBER.format(y), labelX, py, paint);
			if (r.showGrid) {
				paint.setColor(r.axesColor);
				canvas.drawLine(left, py, right, py, paint);
			}
		}
		paint.setColor(r.axesColor);
		canvas.drawLine(left, top, left, bottom, paint);
		canvas.drawLine(left, bottom, right, bottom, paint);

		paint.setTextAlign(Paint.Align.CENTER);
		paint.setStrokeWidth(2);
		canvas.save();
		canvas.clipRect(left, top - 20, right, bottom);
		for (int s = 0; s < n; s++) {
			XYSeries series = dataset.series.get(s);
			float lastX = 0, lastY = 0;
			for (int k = 0; k < series.points.size(); k++) {
				double[] p = series.points.get(k);
				float px = x0 + (float) (p[0] - r.xMin) * sx, py = bottom - (float) (p[1] - r.yMin) * sy;
				paint.setColor(r.getSeriesRendererAt(s).color);
				if (dateFormat == null) {
					float w = sx * 0.8f / n, l = px - sx * 0.4f + s * w;
					canvas.drawRect(l, py, l + w, bottom, paint);
					px = l + w / 2;
				} else {
					XYSeriesRenderer xr = (XYSeriesRenderer) r.getSeriesRendererAt(s);
					if (k > 0) {
						canvas.drawLine(lastX, lastY, px, py, paint);
					}
					paint.setStyle(xr.fillPoints ? Paint.Style.FILL : Paint.Style.STROKE);
					if (xr.pointStyle == PointStyle.SQUARE) {
						canvas.drawRect(px - 4, py - 4, px + 4, py + 4, paint);
					} else {
						canvas.drawCircle(px, py, 4, paint);
					}
					paint.setStyle(Paint.Style.FILL);
				}
				if (r.displayChartValues) {
					canvas.drawText(NUMBER.format(p[1]), px, py - 8, paint);
				}
				lastX = px;
				lastY = py;
			}
		}
		canvas.restore();
		for (int s = 0; s < n; s++) {
			paint.setColor(r.getSeriesRendererAt(s).color);
			// Legend entries sit in fixed 100-pixel slots in one row, where AChartEngine spaces
			// them by the measured width of each title.
			canvas.drawRect(left + s * 100, getHeight() - 42, left + s * 100 + 12, getHeight() - 30, paint);
			paint.setTextAlign(Paint.Align.LEFT);
			canvas.drawText(dataset.series.get(s).title, left + s * 100 + 16, getHeight() - 30, paint);
		}
	}

	/** Writes one x label under the axis, with a grid line above it when the grid is shown. */
	private void xLabel(Canvas canvas, double x, String text, float left, float sx, float top, float bottom) {
		float px = left + (float) (x - renderer.xMin) * sx;
		paint.setColor(renderer.labelsColor);
		canvas.drawText(text, px, bottom + 20, paint);
		if (renderer.showGrid) {
			paint.setColor(renderer.axesColor);
			canvas.drawLine(px, top, px, bottom, paint);
		}
	}
}
