/*
 * Base for the sales charts. getData pulls the two amount series out of row maps, and
 * getMinMaxData sizes the axes. A dataset from buildBarDataset or buildDateDataset is paired with
 * a renderer from buildBarRenderer or buildRenderer, configured by setChartSettings. Series and
 * renderers match by index, so the colors passed to a renderer builder must follow the same order
 * as the dataset's titles.
 */
package kr.co.gallevel.apppay.chart;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * Builds the datasets and renderers of the sales charts from the rows of the analysis screens:
 * maps whose "currentDayGaek" (series 0) and "previousDayGaek" (series 1) hold numeric strings.
 */
public abstract class AbstractChart implements IChart {

	/**
	 * [0] is the smallest and [1] the largest amount of both series.
	 */
	protected double[] getMinMaxData(List rows) {
		// Starts at the extremes so that any value replaces them; with no rows the result stays
		// min above max. Starting the max at Double.MIN_VALUE, the smallest positive double, would
		// make an all-zero chart report a max above 0. For example, rows {300, 500} and {100, 200}
		// give [100, 500].
		double[] minMax = new double[] {Double.MAX_VALUE, -Double.MAX_VALUE};
		for (int series = 0; series < 2; series++) {
			for (double value : getData(rows, series)) {
				minMax[0] = Math.min(minMax[0], value);
				minMax[1] = Math.max(minMax[1], value);
			}
		}
		return minMax;
	}

	/**
	 * One amount per row, in row order.
	 */
	protected double[] getData(List rows, int series) {
		double[] data = new double[rows.size()];
		for (int i = 0; i < data.length; i++) {
			Map row = (Map) rows.get(i);
			// Each row must hold the key as a numeric String. A missing key or non-numeric text
			// throws, and a Number value fails the cast.
			data[i] = Double.parseDouble((String) row.get(series == 0 ? "currentDayGaek" : "previousDayGaek"));
		}
		return data;
	}

	protected XYMultipleSeriesRenderer buildBarRenderer(int[] colors) {
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		// One renderer per color, in order: the i-th color paints the i-th series.
		for (int color : colors) {
			SimpleSeriesRenderer r = new SimpleSeriesRenderer();
			r.setColor(color);
			renderer.addSeriesRenderer(r);
		}
		return renderer;
	}

	protected XYMultipleSeriesRenderer buildRenderer(int[] colors, PointStyle[] styles) {
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		for (int i = 0; i < colors.length; i++) {
			XYSeriesRenderer r = new XYSeriesRenderer();
			r.setColor(colors[i]);
			// styles needs at least as many entries as colors.
			r.setPointStyle(styles[i]);
			renderer.addSeriesRenderer(r);
		}
		return renderer;
	}

	protected void setChartSettings(XYMultipleSeriesRenderer renderer, String title, String xTitle, String yTitle,
			double xMin, double xMax, double yMin, double yMax, int axesColor, int labelsColor) {
		renderer.setChartTitle(title);
		renderer.setXTitle(xTitle);
		renderer.setYTitle(yTitle);
		// Axis ranges are set explicitly here, not derived from the data.
		renderer.setXAxisMin(xMin);
		renderer.setXAxisMax(xMax);
		renderer.setYAxisMin(yMin);
		renderer.setYAxisMax(yMax);
		renderer.setAxesColor(axesColor);
		renderer.setLabelsColor(labelsColor);
	}

	/**
	 * One series per title, with the dates (as milliseconds) and values of the same index.
	 */
	protected XYMultipleSeriesDataset buildDateDataset(String[] titles, List<Date[]> xValues, List<double[]> yValues) {
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		for (int i = 0; i < titles.length; i++) {
			XYSeries series = new XYSeries(titles[i]);
			Date[] x = xValues.get(i);
			double[] y = yValues.get(i);
			for (int k = 0; k < x.length; k++) {
				// x is the date in epoch milliseconds, so the x-axis bounds for such a dataset
				// must be given in milliseconds too.
				series.add(x[k].getTime(), y[k]);
			}
			dataset.addSeries(series);
		}
		return dataset;
	}

	/**
	 * One series per title; value k stands at x = firstX + k, where BarChart puts the text labels.
	 */
	protected XYMultipleSeriesDataset buildBarDataset(String[] titles, List<double[]> values, int firstX) {
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		for (int i = 0; i < titles.length; i++) {
			XYSeries series = new XYSeries(titles[i]);
			double[] v = values.get(i);
			for (int k = 0; k < v.length; k++) {
				// For example, firstX 1 puts three values at x = 1, 2 and 3.
				series.add(firstX + k, v[k]);
			}
			dataset.addSeries(series);
		}
		return dataset;
	}
}
