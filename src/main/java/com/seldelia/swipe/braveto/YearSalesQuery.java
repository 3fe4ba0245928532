/*
 * Shows a twelve-month sales comparison: each month's total from salepayment for one year beside
 * the same month of a comparison year, plus both years' sums. The navigation handlers move
 * searchDate by whole years, format the shown and comparison years as two-digit prefixes, set the
 * heading and call processSearch. processSearch groups sales by month in one UNION ALL query and
 * hands the cursor to SubListAdapter. The adapter rebuilds the shared list and the sum views, and
 * chart and print pass that list on.
 */
package com.seldelia.swipe.braveto;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.gallevel.apppay.common.AppPay;
import kr.co.gallevel.apppay.common.AppPayActivity;
import kr.co.gallevel.apppay.common.ReportPrinter;
import kr.co.gallevel.apppay.common.SQLDbHelper;
import kr.co.gallevel.apppay.common.printer.PrinterConnection;
import kr.co.gallevel.common.string.DataFormat;

public class YearSalesQuery extends AppPayActivity{
	private ListView receiptList;
	private TextView tvSearchDate;
	/**
	 * sdf gives the two-digit year prefix matched against signDate; sdf2 formats the heading.
	 */
	private SimpleDateFormat sdf,sdf2;
	private Date searchDate,previousDate;
	private String searchDateString,previousDateString;
	private List list;
	/**
	 * Report data read by printable, so print sets it before printable can run.
	 */
	Map map = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.year_sales_query);
		receiptList = (ListView)findViewById(R.id.listView1);
		tvSearchDate = (TextView)findViewById(R.id.tvSearchDate);
		
		sdf = new SimpleDateFormat("yy");
		sdf2 = new SimpleDateFormat("20yy년");
		
		Calendar cal = Calendar.getInstance(); 
		searchDate = cal.getTime();
		searchToday(null);
		
	}
	
	
	/**
	 * Steps back one year and compares it with the year before that.
	 */
	public void searchPreviousDate(View v){
		Calendar cal = Calendar.getInstance(); cal.setTime(searchDate);
		Calendar cal2 = Calendar.getInstance(); cal2.setTime(searchDate);
		
		cal.add(Calendar.YEAR, -1);
		cal2.add(Calendar.YEAR, -2);
		searchDate = cal.getTime();
		previousDate = cal2.getTime();
		searchDateString = sdf.format(searchDate);
		previousDateString = sdf.format(previousDate);
		tvSearchDate.setText(sdf2.format(searchDate));

		processSearch(searchDateString,previousDateString);
	}
	/**
	 * Steps forward one year; cal2 stays on the old searchDate, so the year that was shown becomes
	 * the comparison year.
	 */
	public void searchNextDate(View v){
		Calendar cal = Calendar.getInstance(); cal.setTime(searchDate);
		Calendar cal2 = Calendar.getInstance(); cal2.setTime(searchDate);
		
		cal.add(Calendar.YEAR, 1);
		cal2.add(Calendar.YEAR, 0);
		
		searchDate = cal.getTime();
		previousDate = cal2.getTime();

		searchDateString = sdf.format(searchDate);
		previousDateString = sdf.format(previousDate);
		tvSearchDate.setText(sdf2.format(searchDate));

		processSearch(searchDateString,previousDateString);
	}
	/**
	 * Shows the current year against the previous one; onCreate uses it for the first load.
	 */
	public void searchToday(View v){
		Calendar cal = Calendar.getInstance(); 
		searchDate = cal.getTime();
		Calendar cal2 = Calendar.getInstance(); 
		cal2.setTime(searchDate);
		
		cal2.add(Calendar.YEAR, -1);
		
		previousDate = cal2.getTime();
		
		searchDateString = sdf.format(searchDate);
		previousDateString = sdf.format(previousDate);
		tvSearchDate.setText(sdf2.format(searchDate));
		processSearch(searchDateString,previousDateString);
	}
	
	public void processSearch(String searchDateString,String previousDateString){
		SQLiteDatabase apppayDB = null;
		Cursor resultCursor = null;
		try{
			// LIKE 'yy%' keeps the signDate values of one year. substr(signDate,3,2) takes
			// characters 3 and 4 (1-based) of yyMMdd, the month, so each year yields at most
			// twelve grouped totals. Rows tagged '0' are the shown year and '-1' the comparison
			// year.
			String searchQuery = "SELECT '0' as whatDate,"+
					"substr(signDate,3,2) as signTime,"+
					"sum(signGaek) as signGaek "+
					"FROM salepayment "+
					"WHERE signDate LIKE '"+searchDateString+"%' "+
					"GROUP BY substr(signDate,3,2) "+
					"UNION ALL SELECT '-1' as whatDate,"+
					"substr(signDate,3,2) as signTime,"+
					"sum(signGaek) as signGaek "+
					"FROM salepayment "+
					"WHERE signDate LIKE '"+previousDateString+"%' "+
					"GROUP BY substr(signDate,3,2) "; 
			apppayDB = new SQLDbHelper(this).getWritableDatabase();
			resultCursor = apppayDB.rawQuery(searchQuery, null);
			// The adapter copies everything out of the cursor in its constructor, so the close in
			// finally doesn't empty the list.
			receiptList.setAdapter(new SubListAdapter(resultCursor));
		}finally{
			// Separate tries keep a failing or null close from skipping the other.
			try{
				resultCursor.close();
			}catch(Exception ex){}
			try{
				apppayDB.close();
			}catch(Exception ex){}
		}
	}
	
    /**
     * Passes the data to Chart through AppPay's parameter store under "chartData".
     */
    public void chart(View view){
    	Map map = new HashMap();
    	map.put("title", "년별매출분석");
    	map.put("date", searchDate);
    	map.put("data", list);
    	
    	AppPay.getInstance(this).putParameter("chartData", map);
    	Intent startIntent = new Intent(this, Chart.class);
		startActivity(startIntent);
    }
    
    public void print(View view){
    	map = new HashMap();
    	map.put("title", "년별매출분석");
    	map.put("subject", tvSearchDate.getText().toString());
    	map.put("date", searchDate);
    	map.put("data", list);
    	
    	PrinterConnection connection = new PrinterConnection(this);
    	// Without a connected printer it calls connectDevice instead of printing here.
    	if(connection.isConnected()){
    		printable();
    	}else{
    		connectDevice(AppPay.BLUETOOTH_TYPE_PRINTER);
    	}
    }
    
    @Override
    public void printable(){
    	ReportPrinter report = new ReportPrinter(this);
    	report.print(map);
    }

	
	/**
	 * Fills list and sets both sum views in its constructor; getView only reads list.
	 */
	public class SubListAdapter extends BaseAdapter {
		public SubListAdapter(Cursor cursor) {
			list = new ArrayList();

			double sum1 = 0;
			double sum2 = 0;
			
			Map map;
			// One row per month, with a zero-padded label so that index i holds month i+1; for
			// example, i=0 gives "01" and i=11 gives "12".
			for(int i=0;i<12;i++){
				map = new HashMap();
				String time = null;
				if(i+1<10){
					time = "0"+(i+1);
				}else{
					time = (i+1)+"";
				}
				map.put("time", time);
				// Zero defaults keep months without sales parseable in getView.
				map.put("currentDayGaek", "0");
				map.put("previousDayGaek", "0");
				list.add(map);
			}
			
            if (cursor.moveToFirst()) {
            	do { 
            		String what = cursor.getString(0);
                    String tmpIndex = cursor.getString(1);
                    String gaek = cursor.getString(2);
                    
                    // The two-digit month becomes the row index: "07" parses to 7 and lands in row
                    // 6.
                    int index = Integer.parseInt(tmpIndex)-1;
                    
                	map = (Map)list.get(index);
                	// Comparison-year totals go into the same month row, in the previous column.
                	if(what.equals("0")){
                		map.put("currentDayGaek", gaek);
                		sum1 += Double.parseDouble(gaek);
                	}else{
                		map.put("previousDayGaek", gaek);
                		sum2 += Double.parseDouble(gaek);
                	}
                }while(cursor.moveToNext());
            }
            
            ((TextView)findViewById(R.id.tvSum1)).setText(DataFormat.format(sum1,"###,###,###"));
            ((TextView)findViewById(R.id.tvSum2)).setText(DataFormat.format(sum2,"###,###,###"));
		}
		
		@Override
		public int getCount() {
			// Always twelve rows, whatever the query returned.
			return 12;
		}
		
		@Override
		public Object getItem(int position) {
			return null;
		}
		
		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new row each call; convertView is not reused.
			LinearLayout itemview = (LinearLayout)getLayoutInflater().inflate(R.layout.daily_sales_query_item,null);
            Map map = (Map)list.get(position);
            TextView textView1 = (TextView)itemview.findViewById(R.id.textView1);
            TextView textView2 = (TextView)itemview.findViewById(R.id.textView2);
            TextView textView3 = (TextView)itemview.findViewById(R.id.textView3);
            String time = (String)map.get("time");
            String currentDayGaek = (String)map.get("currentDayGaek");
            String previousDayGaek = (String)map.get("previousDayGaek");
            
            textView1.setText(time+"월");
            textView2.setText(DataFormat.format(Double.parseDouble(currentDayGaek),"###,###,###"));
            textView3.setText(DataFormat.format(Double.parseDouble(previousDayGaek),"###,###,###"));
            
			return itemview;
		}
	}
	
	
}
