package org.achartengine.chart;

/**
 * Stand-in for AChartEngine's point style: the marker GraphicalView draws at each point of a line.
 */
public enum PointStyle {
	/**
	 * AChartEngine has more marker styles, such as TRIANGLE and DIAMOND.
	 */
	CIRCLE, SQUARE
}
