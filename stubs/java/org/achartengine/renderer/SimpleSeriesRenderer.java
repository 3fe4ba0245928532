package org.achartengine.renderer;

/**
 * Stand-in for AChartEngine's series renderer: the color one series is drawn in.
 */
public class SimpleSeriesRenderer {
	/**
	 * The color defaults to 0, which is fully transparent; AChartEngine's default is blue.
	 */
	public int color;

	public void setColor(int color) {
		this.color = color;
	}
}
