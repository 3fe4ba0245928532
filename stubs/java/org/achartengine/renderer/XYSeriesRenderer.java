package org.achartengine.renderer;

import org.achartengine.chart.PointStyle;

/**
 * Stand-in for AChartEngine's XY series renderer: a series color plus the marker drawn at each
 * point of its line, filled or outlined.
 */
public class XYSeriesRenderer extends SimpleSeriesRenderer {
	/**
	 * The marker defaults to CIRCLE here, where AChartEngine's default is POINT.
	 */
	public PointStyle pointStyle = PointStyle.CIRCLE;
	public boolean fillPoints;

	public void setPointStyle(PointStyle pointStyle) {
		this.pointStyle = pointStyle;
	}

	public void setFillPoints(boolean fillPoints) {
		this.fillPoints = fillPoints;
	}
}
