/*
 * Builds a time-axis line chart comparing two sales series from a map whose "title" picks one of
 * four layouts, whose "data" is a list of per-slot maps and whose "date" anchors those slots in
 * time. Each branch turns every element's "time" entry into a Date, uses that one array as the x
 * values of both series, takes the y series from getData with index 0 and 1, and sets the x bounds
 * to the first and last Date in milliseconds. The matching ChartFactory time chart gets a date
 * pattern suited to the layout, and an unrecognized title yields null.
 */
package kr.co.gallevel.apppay.chart;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.achartengine.ChartFactory;
import org.achartengine.chart.PointStyle;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class LineChart extends AbstractChart {

	/**
	 * Read on every getChartView call; "title" must be present, since title.equals is called on it
	 * directly.
	 */
	private Map map;
	
	public LineChart(Map map) {
		this.map = map;
	}
	
	@Override
	public String getName() {
		return "매출분석 라인차트";
	}
	
	@Override
	public String getDesc() {
		return "매출분석에 대하여 라인차트로 보여준다.";
	}
	
	@Override
	public View getChartView(Context context) {
		String[] titles;
		int[] colors = new int[] {Color.GREEN, Color.CYAN};
		// Series 0 is drawn with circles in GREEN and series 1 with squares in CYAN, matching the
		// order of titles and getData indexes.
		PointStyle[] styles = new PointStyle[] {PointStyle.CIRCLE, PointStyle.SQUARE};
		
		List<Date[]> xValues = new ArrayList<Date[]>();
		List<double[]> yValues = new ArrayList<double[]>();
		
		List list = (List) map.get("data");
		Date date = (Date) map.get("date");
		String title = (String) map.get("title");
		String xTitle = null;
		String yTitle = null;
		double[] minMax = null;
		
		if(title.equals("일별매출분석")) {
			xTitle = "시간";
			yTitle = "금액";
			titles = new String[]{"당일", "전일"};
			minMax = getMinMaxData(list);
			
			Date[] list1 = new Date[list.size()];
			Calendar c = Calendar.getInstance();
			for (int i=0; i<list.size(); i++){
				Map m = (Map) list.get(i);
				String time = (String) m.get("time");
				Date d = (Date) date.clone();
				c.setTime(d);
				// "time" must be a decimal hour string: "14" gives 14:00 on the day of "date".
				c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time));
				c.set(Calendar.MINUTE, 0);
				list1[i] = c.getTime();
			}
			
			// Both series share one x array, so the previous period's values are plotted at the
			// current period's times and line up with them point for point.
			xValues.add(list1);
			xValues.add(list1);
			
			yValues.add(getData(list, 0));
			yValues.add(getData(list, 1));
			
			// Every series renderer is switched to filled point markers before the axes are set.
			XYMultipleSeriesRenderer renderer = buildRenderer(colors, styles);
			int length = renderer.getSeriesRendererCount();
			for (int i = 0; i < length; i++) {
				((XYSeriesRenderer) renderer.getSeriesRendererAt(i)).setFillPoints(true);
			}
			
			// The x bounds are the first and last Dates in epoch milliseconds, so the list must be
			// non-empty (list1[0] throws otherwise) and in time order for every point to fall
			// inside the bounds.
			setChartSettings(renderer, title, xTitle, yTitle, list1[0].getTime(), list1[list1.length-1].getTime(), minMax[0], minMax[1], Color.LTGRAY, Color.LTGRAY);
			// About one x label per hour.
			renderer.setXLabels(24);
			renderer.setYLabels(24);
			renderer.setYLabelsAlign(Paint.Align.LEFT);
			renderer.setShowGrid(true);
			renderer.setDisplayChartValues(true);
			
			// "HH" prints each x label as a two-digit 24-hour value.
			return ChartFactory.getTimeChartView(context, buildDateDataset(titles, xValues, yValues), renderer, "HH");
		} else if(title.equals("주별매출분석")){
			xTitle = "요일";
			yTitle = "금액";
			titles = new String[]{"금주", "전주"};
			minMax = getMinMaxData(list);
			
			Date[] list1 = new Date[list.size()];
			for(int i=0 ;i<list.size(); i++) {
				Map m = (Map) list.get(i);
				// The Calendar stored in the caller's data map is truncated to midnight in place,
				// not a copy.
				Calendar c = (Calendar) m.get("time");
				c.set(Calendar.HOUR_OF_DAY, 0);
				c.set(Calendar.MINUTE, 0);
				c.set(Calendar.SECOND, 0);
				list1[i] = c.getTime();
			}
			
			xValues.add(list1);
			xValues.add(list1);
			
			yValues.add(getData(list, 0));
			yValues.add(getData(list, 1));
			
			XYMultipleSeriesRenderer renderer = buildRenderer(colors, styles);
			int length = renderer.getSeriesRendererCount();
			for (int i = 0; i < length; i++) {
				((XYSeriesRenderer) renderer.getSeriesRendererAt(i)).setFillPoints(true);
			}
			
			// As in the hourly layout, the bounds come from the first and last weekday Dates.
			setChartSettings(renderer, title, xTitle, yTitle, list1[0].getTime(), list1[list1.length-1].getTime(), minMax[0], minMax[1], Color.LTGRAY, Color.LTGRAY);
			renderer.setXLabels(7);
			renderer.setYLabels(24);
			renderer.setYLabelsAlign(Paint.Align.LEFT);
			renderer.setShowGrid(true);
			renderer.setDisplayChartValues(true);
			
			// "E" prints each label as a weekday name in the default locale.
			return ChartFactory.getTimeChartView(context, buildDateDataset(titles, xValues, yValues), renderer, "E");
		} else if (title.equals("월별매출분석")) {
			xTitle = "일자";
			yTitle = "금액";
			titles = new String[] {"금월", "전월"};
			minMax = getMinMaxData(list);
			
			Date list1[] = new Date[list.size()];
			Calendar c = Calendar.getInstance();
			for (int i=0; i<list.size(); i++){
				Map m = (Map) list.get(i);
				String time = (String) m.get("time");
				Date d = (Date) date.clone();
				c.setTime(d);
				// For example, "05" with a March "date" becomes March 5 at 00:00:00, so the points
				// sit exactly on day boundaries.
				c.set(Calendar.DAY_OF_MONTH, Integer.parseInt(time));
				c.set(Calendar.HOUR_OF_DAY, 0);
				c.set(Calendar.MINUTE, 0);
				c.set(Calendar.SECOND, 0);
				list1[i] = c.getTime();
			}
			
			xValues.add(list1);
			xValues.add(list1);
			
			yValues.add(getData(list, 0));
			yValues.add(getData(list, 1));
			
			XYMultipleSeriesRenderer renderer = buildRenderer(colors, styles);
			int length = renderer.getSeriesRendererCount();
			for (int i = 0; i < length; i++) {
				((XYSeriesRenderer) renderer.getSeriesRendererAt(i)).setFillPoints(true);
			}
			
			setChartSettings(renderer, title, xTitle, yTitle, list1[0].getTime(), list1[list1.length-1].getTime(), minMax[0], minMax[1], Color.LTGRAY, Color.LTGRAY);
			// Up to 31 x labels, one per day.
			renderer.setXLabels(31);
			renderer.setYLabels(24);
			renderer.setYLabelsAlign(Paint.Align.LEFT);
			renderer.setDisplayChartValues(true);
			renderer.setShowGrid(true);
			
			// "dd" prints each label as a two-digit day of the month.
			return ChartFactory.getTimeChartView(context, buildDateDataset(titles, xValues, yValues), renderer, "dd");
		} else if(title.equals("년별매출분석")) {
			xTitle = "월";
			yTitle = "금액";
			titles = new String[]{"금년", "전년"};
			minMax = getMinMaxData(list);
			
			Date list1[] = new Date[list.size()];
			Calendar c = Calendar.getInstance();
			for (int i=0; i<list.size(); i++){
				Map m = (Map) list.get(i);
				String time = (String) m.get("time");
				Date d = (Date) date.clone();
				c.setTime(d);
				// Calendar.MONTH is zero-based, so "01" becomes the first month and its "MM" label
				// reads "01".
				c.set(Calendar.MONTH, Integer.parseInt(time) - 1);
				// Setting the day to 1 keeps short months in place: with "date" on the 31st, "04"
				// would otherwise become April 31, which the lenient Calendar rolls to May 1.
				c.set(Calendar.DAY_OF_MONTH, 1);
				c.set(Calendar.HOUR_OF_DAY, 0);
				c.set(Calendar.MINUTE, 0);
				c.set(Calendar.SECOND, 0);
				list1[i] = c.getTime();
			}
			
			xValues.add(list1);
			xValues.add(list1);
			
			yValues.add(getData(list, 0));
			yValues.add(getData(list, 1));
			
			XYMultipleSeriesRenderer renderer = buildRenderer(colors, styles);
			int length = renderer.getSeriesRendererCount();
			for (int i = 0; i < length; i++) {
				((XYSeriesRenderer) renderer.getSeriesRendererAt(i)).setFillPoints(true);
			}
			
			setChartSettings(renderer, title, xTitle, yTitle, list1[0].getTime(), list1[list1.length-1].getTime(), minMax[0], minMax[1], Color.LTGRAY, Color.LTGRAY);
			// One x label per month.
			renderer.setXLabels(12);
			renderer.setYLabels(24);
			renderer.setYLabelsAlign(Paint.Align.LEFT);
			renderer.setShowGrid(true);
			renderer.setDisplayChartValues(true);
			
			return ChartFactory.getTimeChartView(context, buildDateDataset(titles, xValues, yValues), renderer, "MM");
		}
		// An unrecognized title returns null, so the caller must check the result before adding it
		// to a layout.
		return null;
	}
	
}
