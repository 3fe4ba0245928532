package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for AChartEngine's XY series: a titled list of (x, y) points, x being a category
 * position or a time in milliseconds.
 */
public class XYSeries {
	public final String title;
	public final List<double[]> points = new ArrayList<double[]>();

	public XYSeries(String title) {
		this.title = title;
	}

	public void add(double x, double y) {
		// Points keep the order they were added in here; AChartEngine's series keeps them sorted
		// by x.
		points.add(new double[] {x, y});
	}
}
