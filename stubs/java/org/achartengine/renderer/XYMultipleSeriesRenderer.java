package org.achartengine.renderer;

import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for AChartEngine's multiple series renderer: titles, axis ranges, colors, label counts,
 * text labels on the x axis and one renderer per series, as GraphicalView draws them.
 */
public class XYMultipleSeriesRenderer {
	public String chartTitle = "", xTitle = "", yTitle = "";
	/**
	 * These ranges are zero unless set; AChartEngine fits unset ranges to the data, which
	 * GraphicalView here never does.
	 */
	public double xMin, xMax, yMin, yMax;
	public int axesColor, labelsColor, xLabels = 5, yLabels = 5;
	public boolean displayChartValues, showGrid;
	public Paint.Align yLabelsAlign = Paint.Align.CENTER;
	public final Map<Double, String> textLabels = new TreeMap<Double, String>();
	private final List<SimpleSeriesRenderer> renderers = new ArrayList<SimpleSeriesRenderer>();

	public void addSeriesRenderer(SimpleSeriesRenderer r) {
		renderers.add(r);
	}

	public int getSeriesRendererCount() {
		return renderers.size();
	}

	public SimpleSeriesRenderer getSeriesRendererAt(int i) {
		return renderers.get(i);
	}

	public void setChartTitle(String title) { chartTitle = title; }
	public void setXTitle(String title) { xTitle = title; }
	public void setYTitle(String title) { yTitle = title; }
	public void setXAxisMin(double min) { xMin = min; }
	public void setXAxisMax(double max) { xMax = max; }
	public void setYAxisMin(double min) { yMin = min; }
	public void setYAxisMax(double max) { yMax = max; }
	public void setAxesColor(int color) { axesColor = color; }
	public void setLabelsColor(int color) { labelsColor = color; }
	public void setXLabels(int n) { xLabels = n; }
	public void setYLabels(int n) { yLabels = n; }
	public void setDisplayChartValues(boolean display) { displayChartValues = display; }
	public void setYLabelsAlign(Paint.Align align) { yLabelsAlign = align; }
	public void setShowGrid(boolean show) { showGrid = show; }

	/** Shows text instead of numbers on the x axis; x values without a text get no label. */
	public void addTextLabel(double x, String text) {
		textLabels.put(x, text);
	}
}
