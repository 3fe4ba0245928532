/*
 * Displays the map stored under "chartData" in AppPay's parameters as a line chart and a bar
 * chart, each built once in onCreate into its own tab container. click switches which container is
 * visible and which button is selected. onCreate calls it with btn1, so the line chart shows
 * first.
 */
package com.seldelia.swipe.braveto;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.Map;

import kr.co.gallevel.apppay.chart.BarChart;
import kr.co.gallevel.apppay.chart.LineChart;
import kr.co.gallevel.apppay.common.AppPay;

public class Chart extends Activity {
	private Button btn1,btn2,btn3;
    private LinearLayout tab1,tab3;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chart);
		Map m = (Map)AppPay.getInstance(this).getParameter("chartData");
		tab1 = (LinearLayout) findViewById(R.id.tab1);
        tab3 = (LinearLayout) findViewById(R.id.tab3);
        btn1 = (Button) findViewById(R.id.button1);
        btn3 = (Button) findViewById(R.id.button3);
        
		View view1 = new LineChart(m).getChartView(this);
		View view3 = new BarChart(m).getChartView(this);
		
		tab1.addView(view1);
		tab3.addView(view3);
		click(btn1);
	}
	public void click(View v){
		btn1.setSelected(false);
		btn3.setSelected(false);
		// Any view other than btn1 or btn2 falls to the last branch, which shows the bar chart
		// tab.
		if(v==btn1){
			btn1.setSelected(true);
			tab1.setVisibility(View.VISIBLE);
			tab3.setVisibility(View.GONE);
		}else if(v==btn2){
			btn2.setSelected(true);
			tab1.setVisibility(View.GONE);
			tab3.setVisibility(View.GONE);
		}else{
			btn3.setSelected(true);
			tab1.setVisibility(View.GONE);
			tab3.setVisibility(View.VISIBLE);
		}
	}
}
