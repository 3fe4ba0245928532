package org.achartengine.chart;

/**
 * Stand-in for AChartEngine's bar chart, reduced to its bar layout type (the drawing is in
 * org.achartengine.GraphicalView).
 */
public class BarChart {

	/** DEFAULT: the bars of the series stand side by side at each x. */
	public enum Type {
		/**
		 * Only DEFAULT exists here; AChartEngine's bar type also has STACKED.
		 */
		DEFAULT
	}
}
