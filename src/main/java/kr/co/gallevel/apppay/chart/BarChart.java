/*
 * Builds a bar chart view that compares two sales series, reading a caller-supplied map that holds
 * "title", "data" and "date". The title picks one of four layouts (by hour, weekday, day of month
 * or month), and each layout sets the axis titles, series names, value range and the text labels
 * under the bars. Each element of the "data" list is a map whose "time" entry marks its slot, and
 * getData with index 0 and 1 pulls the two bar series from that same list. The inherited
 * AbstractChart helpers build the renderer and dataset, and ChartFactory wraps them in a View.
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
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class BarChart extends AbstractChart {

	/**
	 * Read on every getChartView call, so changes the caller makes to the map show up in the next
	 * view; "title" must be present because each branch starts with title.equals.
	 */
	private Map map;
	
	public BarChart(Map map) {
		this.map = map;
	}
	
	@Override
	public String getName() {
		return "매출분석 바차트";
	}
	
	@Override
	public String getDesc() {
		return "매출분석에 대하여 바차트로 보여준다.";
	}
	
	@Override
	public View getChartView(Context context) {
		XYMultipleSeriesRenderer renderer = null;
		int[] colors = new int[] {Color.GREEN, Color.CYAN};
		String title = (String) map.get("title") ;
		String[] titles = null;
		List<Date[]> xValues = new ArrayList<Date[]>();
		List<double[]> yValues = new ArrayList<double[]>();
		double[] minMax = null;
		List list = (List) map.get("data");
		Date date = (Date) map.get("date");
		
		String xTitle = null;
		String yTitle = null;
		// x of the first value: hour 0 stands at 0, the first day or month at 1.
		int firstX = 1;
		
		// Titles must match one of the four strings exactly.
		if (title.equals("일별매출분석")) {
			// Hours begin at 0, so this is the only layout whose first value sits at x 0.
			firstX = 0;
			xTitle = "시간";
			yTitle = "금액";
			// Index 0 names the series from getData(list, 0), drawn in GREEN; index 1 pairs with
			// getData(list, 1) and CYAN.
			titles = new String [] {"당일",  "전일"};
			// The range is taken over the whole list once; its entries 0 and 1 become the vertical
			// bounds in setChartSettings.
			minMax = getMinMaxData(list);
			Date[] list1 = new Date[list.size()];
			Calendar c = Calendar.getInstance();
			for (int i=0; i<list.size(); i++){
				Map m = (Map) list.get(i);
				String time = (String) m.get("time");
				Date d = (Date) date.clone();
				c.setTime(d);
				c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time));
				c.set(Calendar.MINUTE, 0);
				list1[i] = c.getTime();
			}
			xValues.add(list1);
			xValues.add(list1);
			
			yValues.add(getData(list, 0));
			yValues.add(getData(list, 1));
			
			renderer = buildBarRenderer(colors);
			// The fixed pair 0.0 and 23.0 spans the hour slots 0 to 23.
			setChartSettings(renderer,title, xTitle, yTitle, 0.0, 23.0, minMax[0], minMax[1],Color.GRAY, Color.LTGRAY);
			// Numeric x labels are kept to about one, so the text labels added below carry the
			// axis.
			renderer.setXLabels(1);
			renderer.setYLabels(24);
			renderer.setDisplayChartValues(true);
			renderer.setYLabelsAlign(Paint.Align.LEFT);
			renderer.setShowGrid(true);
			// Only odd hours get a label, zero-padded below 10: i=1 gives "01", i=9 gives "09",
			// i=11 gives "11", up to "23", which makes 12 labels.
			for (int i=1; i<25; i++) {
				if(i%2==1) {
					if(i<10)
						renderer.addTextLabel(i, "0"+i);
					else
						renderer.addTextLabel(i, i+"");
				}
			}
		} else if (title.equals("주별매출분석")) {
			xTitle = "날짜";
			yTitle = "금액";
			titles = new String [] { "금주",  "전주"};
			minMax = getMinMaxData(list);
			Date list1[] = new Date[list.size()];
			for(int i=0; i<list.size(); i++) {
				Map m = (Map) list.get(i);
				// Here "time" holds a Calendar rather than a string, and the set calls change the
				// caller's Calendar in place.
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
			
			renderer = buildBarRenderer(colors);
			// Bounds 0 and 7 leave room for weekday slots 1 to 7.
			setChartSettings(renderer,title, xTitle, yTitle, 0.0, 7.0, minMax[0], minMax[1],Color.GRAY, Color.LTGRAY);
			renderer.setYLabels(24);
			renderer.setDisplayChartValues(true);
			renderer.setYLabelsAlign(Paint.Align.LEFT);
			renderer.setShowGrid(true);
			// The seven weekday labels fill x 1 to 7 in order from Sunday to Saturday.
			renderer.addTextLabel(1,"일");
			renderer.addTextLabel(2,"월");
			renderer.addTextLabel(3,"화");
			renderer.addTextLabel(4,"수");
			renderer.addTextLabel(5,"목");
			renderer.addTextLabel(6,"금");
			renderer.addTextLabel(7,"토");
		} else if (title.equals("월별매출분석")) {
			xTitle = "일자";
			yTitle = "금액";
			titles = new String [] {"금월",  "전월"};
			minMax = getMinMaxData(list);
			Date list1[] = new Date[list.size()];
			Calendar c = Calendar.getInstance();
			for (int i=0; i<list.size(); i++){
				Map m = (Map) list.get(i);
				String time = (String) m.get("time");
				Date d = (Date) date.clone();
				c.setTime(d);
				c.set(Calendar.DAY_OF_MONTH, Integer.parseInt(time));
				list1[i] = c.getTime();
			}
			xValues.add(list1);
			xValues.add(list1);
			
			yValues.add(getData(list, 0));
			yValues.add(getData(list, 1));
			renderer = buildBarRenderer(colors);
			// Bounds 0 to 31 cover the longest month.
			setChartSettings(renderer, title, xTitle, yTitle, 0, 31, minMax[0], minMax[1],Color.GRAY, Color.LTGRAY);
			renderer.setXLabels(10);
			renderer.setYLabels(24);
			renderer.setDisplayChartValues(true);
			renderer.setYLabelsAlign(Paint.Align.LEFT);
			renderer.setShowGrid(true);
			// Odd days 1 to 31 get zero-padded labels "01", "03", …, "31", which makes 16 labels.
			for (int i=1; i<32; i++) {
				if(i%2==1) {
					if(i<10)
						renderer.addTextLabel(i, "0"+i);
					else
						renderer.addTextLabel(i, i+"");
				}
			}
		} else if (title.equals("년별매출분석")) {
			xTitle = "월";
			yTitle = "금액";
			titles = new String [] {"금년",  "전년"};
			minMax = getMinMaxData(list);
			Date list1[] = new Date[list.size()];
			Calendar c = Calendar.getInstance();
			for (int i=0; i<list.size(); i++){
				Map m = (Map) list.get(i);
				String time = (String) m.get("time");
				Date d = (Date) date.clone();
				c.setTime(d);
				// Calendar.MONTH is zero-based, so "01" becomes the first month.
				c.set(Calendar.MONTH, Integer.parseInt(time) - 1);
				list1[i] = c.getTime();
			}
			xValues.add(list1);
			xValues.add(list1);
			
			yValues.add(getData(list, 0));
			yValues.add(getData(list, 1));
			renderer = buildBarRenderer(colors);
			// Bounds 0 to 12 cover the twelve month slots.
			setChartSettings(renderer, title, xTitle, yTitle, 0, 12, minMax[0], minMax[1],Color.GRAY, Color.LTGRAY);
			renderer.setXLabels(10);
			renderer.setYLabels(24);
			renderer.setDisplayChartValues(true);
			renderer.setYLabelsAlign(Paint.Align.LEFT);
			renderer.setShowGrid(true);
			// Labels go at odd months only: "01", "03", "05", "07", "09", "11".
			for (int i=1; i<13; i++) {
				if(i%2==1) {
					if(i<10)
						renderer.addTextLabel(i, "0"+i);
					else
						renderer.addTextLabel(i, i+"");
				}
			}
		}
		// The dataset is built from the series titles, yValues and firstX, so with firstX 1 each
		// series' first value sits under label 1.
		return ChartFactory.getBarChartView(context, buildBarDataset(titles, yValues, firstX), renderer,
				org.achartengine.chart.BarChart.Type.DEFAULT);
	}
	
}
