/*
 * Shows a seven-day sales comparison: one week's daily totals from the salepayment table beside
 * those of a comparison week, with both weeks' sums. Each navigation handler moves searchDate and
 * turns the shown week and the comparison week into Sunday-to-Saturday yyMMdd bounds through
 * getWeekDays. It then sets the heading and calls processSearch. processSearch runs one UNION ALL
 * query and hands the cursor to SubListAdapter, whose constructor rebuilds the shared list and the
 * two sum views. chart and print pass that same list on, so they show whatever the latest search
 * loaded.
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

public class WeeklySalesQuery extends AppPayActivity{
	private ListView receiptList;
	private TextView tvSearchDate;
	/**
	 * sdf makes the yyMMdd keys compared against signDate, sdf2 formats the month heading, and
	 * sdf3 gives the MM.dd row labels.
	 */
	private SimpleDateFormat sdf,sdf2,sdf3;
	/**
	 * searchDate holds the moved date without snapping it to Sunday; SubListAdapter and the
	 * navigation handlers derive the week from it again each time.
	 */
	private Date searchDate,previousDate;
	private String searchDateStringStart,searchDateStringEnd,previousDateStringStart,previousDateStringEnd;
	/**
	 * Filled by SubListAdapter with seven maps, Sunday first, and read by chart and print.
	 */
	private List list;
	/**
	 * Report data read by printable, so print must set it before printable runs.
	 */
	Map map = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weekly_sales_query);
		receiptList = (ListView)findViewById(R.id.listView1);
		tvSearchDate = (TextView)findViewById(R.id.tvSearchDate);
		
		sdf = new SimpleDateFormat("yyMMdd");
		sdf2 = new SimpleDateFormat("20yy년 MM월");
		sdf3 = new SimpleDateFormat("MM.dd");
		
		Calendar cal = Calendar.getInstance(); 
		searchDate = cal.getTime();
		// searchToday resets searchDate itself, so the assignment above only gives it a value
		// before the first search.
		searchToday(null);
		
	}
	
	
	/**
	 * Steps back one week; the comparison week is the one before the new week, i.e. 14 days before
	 * the old searchDate.
	 */
	public void searchPreviousDate(View v){
		Calendar cal = Calendar.getInstance();
		cal.setTime(searchDate);
		Calendar cal2 = Calendar.getInstance();
		cal2.setTime(searchDate);
		cal.add(Calendar.DATE, -7);
		cal2.add(Calendar.DATE, -14);
		// searchDate is taken before getWeekDays moves cal, so it keeps the weekday of the old
		// searchDate.
		searchDate = cal.getTime();
		previousDate = cal2.getTime();
		
		String[] gap;
		gap = getWeekDays(cal);
		searchDateStringStart = gap[0];
		searchDateStringEnd = gap[1];
		gap = getWeekDays(cal2);
		previousDateStringStart = gap[0];
		previousDateStringEnd = gap[1];
		
		// By now getWeekDays has moved cal to Sunday, so the month and the week number are both
		// that Sunday's.
		tvSearchDate.setText(sdf2.format(cal.getTime())+" "+cal.get(Calendar.WEEK_OF_MONTH)+"째주");		

		processSearch(searchDateStringStart,searchDateStringEnd,previousDateStringStart,previousDateStringEnd);
	}
	/**
	 * Steps forward one week; cal2 stays on the old searchDate, so the week that was shown becomes
	 * the comparison week.
	 */
	public void searchNextDate(View v){
		Calendar cal = Calendar.getInstance();
		cal.setTime(searchDate);
		Calendar cal2 = Calendar.getInstance();
		cal2.setTime(searchDate);
		cal.add(Calendar.DATE, +7);
		cal2.add(Calendar.DATE, 0);
		searchDate = cal.getTime();
		previousDate = cal2.getTime();
		
		
		String[] gap;
		gap = getWeekDays(cal);
		searchDateStringStart = gap[0];
		searchDateStringEnd = gap[1];
		gap = getWeekDays(cal2);
		previousDateStringStart = gap[0];
		previousDateStringEnd = gap[1];
		
		tvSearchDate.setText(sdf2.format(cal.getTime())+" "+cal.get(Calendar.WEEK_OF_MONTH)+"째주");		


		processSearch(searchDateStringStart,searchDateStringEnd,previousDateStringStart,previousDateStringEnd);
	}
	/**
	 * Shows the current week against the week before it; onCreate also uses it for the first load.
	 */
	public void searchToday(View v){
		Calendar cal = Calendar.getInstance(); 
		searchDate = cal.getTime();
		Calendar cal2 = Calendar.getInstance(); 
		cal2.setTime(searchDate);
		cal2.add(Calendar.DATE, -7);
		previousDate = cal2.getTime();
		
		String[] gap;
		gap = getWeekDays(cal);
		searchDateStringStart = gap[0];
		searchDateStringEnd = gap[1];
		gap = getWeekDays(cal2);
		previousDateStringStart = gap[0];
		previousDateStringEnd = gap[1];
		
		tvSearchDate.setText(sdf2.format(cal.getTime())+" "+cal.get(Calendar.WEEK_OF_MONTH)+"째주");
		
		processSearch(searchDateStringStart,searchDateStringEnd,previousDateStringStart,previousDateStringEnd);
	}
	
	// Moves cal to the Sunday of its week and returns that Sunday and the following Saturday as yyMMdd
	private String[] getWeekDays(Calendar cal){
		// sCalendar is the caller's object rather than a copy, so the caller sees the move;
		// eCalendar is cloned so the end is computed from the original day. DAY_OF_WEEK runs from
		// Sunday=1 to Saturday=7: for a Wednesday (4) the start moves by -3 and the end by +3.
		Calendar sCalendar = cal;
		Calendar eCalendar = (Calendar)cal.clone();
		int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
		sCalendar.add(Calendar.DATE, 1-dayOfWeek);
		eCalendar.add(Calendar.DATE, 7-dayOfWeek);
		
		return new String[]{sdf.format(sCalendar.getTime()),sdf.format(eCalendar.getTime())};
		
	}
	
	public void processSearch(String searchDateStringStart,String searchDateStringEnd,String previousDateStringStart,String previousDateStringEnd){
		SQLiteDatabase apppayDB = null;
		Cursor resultCursor = null;
		try{
			// Rows tagged '0' belong to the shown week and '-1' to the comparison week, each
			// grouped into one total per signDate. Both bounds are inclusive, and plain string
			// comparison orders correctly because both sides are fixed-width yyMMdd.
			String searchQuery = "SELECT '0' as whatDate,"+
					"signDate,"+
					"sum(signGaek) as signGaek "+
					"FROM salepayment "+
					"WHERE signDate >='"+searchDateStringStart+"' AND signDate <='"+searchDateStringEnd+"' "+
					"GROUP BY signDate "+
					"UNION ALL SELECT '-1' as whatDate,"+
					"signDate,"+
					"sum(signGaek) as signGaek "+
					"FROM salepayment "+
					"WHERE signDate >='"+previousDateStringStart+"' AND signDate <='"+previousDateStringEnd+"' "+
					"GROUP BY signDate "; 
			apppayDB = new SQLDbHelper(this).getWritableDatabase();
			resultCursor = apppayDB.rawQuery(searchQuery, null);
			// The adapter constructor reads every row out of the cursor, so closing it in finally
			// afterwards leaves the list intact.
			receiptList.setAdapter(new SubListAdapter(resultCursor));
		}finally{
			// Each close has its own try, so a failure in one, including a null reference when
			// opening or querying failed, doesn't skip the other.
			try{
				resultCursor.close();
			}catch(Exception ex){}
			try{
				apppayDB.close();
			}catch(Exception ex){}
		}
	}
    /**
     * Hands the data to Chart through AppPay's parameter store under "chartData" rather than
     * through the Intent.
     */
    public void chart(View view){
    	Map map = new HashMap();
    	map.put("title", "주별매출분석");
    	map.put("date", searchDate);
    	map.put("data", list);
    	
    	AppPay.getInstance(this).putParameter("chartData", map);
    	Intent startIntent = new Intent(this, Chart.class);
		startActivity(startIntent);
    }
    
    public void print(View view){
    	map = new HashMap();
    	map.put("title", "주별매출분석");
    	map.put("subject", tvSearchDate.getText().toString());
    	map.put("date", searchDate);
    	map.put("data", list);
    	
    	PrinterConnection connection = new PrinterConnection(this);
    	// When no printer is connected it calls connectDevice instead and does not print here.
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
	 * Builds all row data once in its constructor; getView only reads list.
	 */
	public class SubListAdapter extends BaseAdapter {
		public SubListAdapter(Cursor cursor) {
			list = new ArrayList();
			
			double sum1 = 0;
			double sum2 = 0;
			// Starts from the Sunday of searchDate's week, the same step getWeekDays uses, so the
			// seven rows line up with the queried dates.
			Calendar cal2 = Calendar.getInstance();
			cal2.setTime(searchDate);
			int dayOfWeek = cal2.get(Calendar.DAY_OF_WEEK);
			cal2.add(Calendar.DATE, 1-dayOfWeek);
			
			Map map;
			for(int i=0;i<7;i++){
				map = new HashMap();
				map.put("signDate", sdf3.format(cal2.getTime()));
				// Each row stores its own clone, since cal2 keeps moving.
				map.put("time", cal2.clone());
				// Amounts start as "0" so days with no sales still parse in getView.
				map.put("currentDayGaek", "0");
				map.put("previousDayGaek", "0");
				list.add(map);
				
				cal2.add(Calendar.DATE, 1);
			}
			
        	Calendar cal = Calendar.getInstance();
            if (cursor.moveToFirst()) {
            	do { 
            		String what = cursor.getString(0);
                    String signDate = cursor.getString(1);
                    String gaek = cursor.getString(2);
                    
                    // signDate is read as yyMMdd with the century fixed at 20.
                    String year = "20"+signDate.substring(0,2);
                    String month = signDate.substring(2,4);
                    String day = signDate.substring(4,6);
                    cal.set(Integer.parseInt(year), Integer.parseInt(month)-1, Integer.parseInt(day));
                    
                    // The weekday picks the row: a Tuesday gives DAY_OF_WEEK 3 and row index 2.
                    // Comparison-week rows land on the same weekday row, in the previous column.
                    int whatDay = cal.get(Calendar.DAY_OF_WEEK);
                    
                	map = (Map)list.get(whatDay-1);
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
			// Always seven rows, Sunday to Saturday, whatever the query returned.
			return 7;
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
			// A new row view is inflated on every call; convertView is not reused.
			LinearLayout itemview = (LinearLayout)getLayoutInflater().inflate(R.layout.daily_sales_query_item,null);
            Map map = (Map)list.get(position);
            TextView textView1 = (TextView)itemview.findViewById(R.id.textView1);
            TextView textView2 = (TextView)itemview.findViewById(R.id.textView2);
            TextView textView3 = (TextView)itemview.findViewById(R.id.textView3);
            String time = (String)map.get("signDate");
            String currentDayGaek = (String)map.get("currentDayGaek");
            String previousDayGaek = (String)map.get("previousDayGaek");
            
            String week = null;
            // Labels follow the list order, position 0 being Sunday.
            if(position==0){week="(일)";}
            else if(position==1){week="(월)";}
            else if(position==2){week="(화)";}
            else if(position==3){week="(수)";}
            else if(position==4){week="(목)";}
            else if(position==5){week="(금)";}
            else if(position==6){week="(토)";}
            
            textView1.setText(time+week);
            textView2.setText(DataFormat.format(Double.parseDouble(currentDayGaek),"###,###,###"));
            textView3.setText(DataFormat.format(Double.parseDouble(previousDayGaek),"###,###,###"));
            
            
			return itemview;
		}
	}
	
	
}
