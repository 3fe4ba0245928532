package kr.co.gallevel.apppay.chart;

import android.content.Context;
import android.view.View;

/**
 * The interface for all the charts.
 */
public interface IChart {
	
	/** The chart name key. */
	public static final String NAME = "name";
	/** The chart description key. */
	public static final String DESC = "desc";

	/**
	 * Returns the chart name.
	 * 
	 * @return the chart name
	 */
	public String getName();

	/**
	 * Returns the chart description.
	 * 
	 * @return the chart description
	 */
	public String getDesc();
	
	/**
	 * Builds a new chart view. LineChart returns null for a title it does not handle.
	 */
	public View getChartView(Context context);
}
