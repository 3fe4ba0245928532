package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for AChartEngine's multiple series dataset: the series a chart view draws, in order.
 */
public class XYMultipleSeriesDataset {
	/**
	 * The list is public here, where AChartEngine reads series through getSeriesAt and
	 * getSeriesCount.
	 */
	public final List<XYSeries> series = new ArrayList<XYSeries>();

	public void addSeries(XYSeries s) {
		series.add(s);
	}
}
