/*
 * Shows, for one payment type and one day, totals grouped by company, read from the local
 * salepayment table. onCreate takes the type, the start day and a search-mode flag from the
 * launching intent, and searchDay runs the first query. The previous, next, today and calendar
 * handlers move the shared searchDate, mYear, mMonth and mDay fields and then call processSearch.
 * processSearch rebuilds the list and the count and amount totals through SubListAdapter. Tapping
 * a row opens DailySalesReportDetail with the same type, day and flag plus that row's company
 * name.
 */
package com.seldelia.swipe.braveto;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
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

import kr.co.gallevel.apppay.common.SQLDbHelper;
import kr.co.gallevel.common.string.DataFormat;
import kr.co.gallevel.common.string.StringHelper;

public class DailySalesReportCard extends Activity{
    
	/**
	 * Payment type code from the intent. It is bound into every query and also picks the title, so
	 * the intent must supply it or the equals checks in onCreate throw.
	 */
	private String signGubn;
	private ListView receiptList;
	private TextView tvSearchDate;
	/**
	 * Gives the six-digit yyMMdd key that both queries use for the day.
	 */
	private SimpleDateFormat sdf;
	private SimpleDateFormat sdf2;
	private String searchDateString;
	/**
	 * Always one day before searchDate, since each navigation method recomputes it alongside the
	 * search day.
	 */
	private String previousDateString;
	private Date searchDate;
	private Date previousDate;
	/**
	 * Date parts as Calendar and DatePickerDialog use them, with the month zero-based (0 is
	 * January). An intent without these extras leaves them 0.
	 */
	private int mYear;
    private int mMonth;
    private int mDay;
    static final int DATE_DIALOG_ID = 0;
    private DatePickerDialog datePickerDialog;
    /**
     * When true, rows are matched on strtDate; when false, on the signDate prefix. It is passed on
     * unchanged to the detail screen.
     */
    private boolean 개시일기준검색여부;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.daily_sales_report_card);
        
        signGubn = getIntent().getStringExtra("signGubn");
        mYear = getIntent().getIntExtra("searchDateYear", 0);
        mMonth = getIntent().getIntExtra("searchDateMonth", 0);
        mDay = getIntent().getIntExtra("searchDateDate", 0);
        
        개시일기준검색여부 = getIntent().getBooleanExtra("개시일기준검색여부", false);
        
        receiptList = (ListView)findViewById(R.id.listView1);
        
        receiptList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				Intent intent = new Intent(DailySalesReportCard.this, DailySalesReportDetail.class);
				intent.putExtra("개시일기준검색여부", 개시일기준검색여부);
				intent.putExtra("signGubn", signGubn);
				intent.putExtra("searchDateYear", mYear);
				intent.putExtra("searchDateMonth", mMonth);
	        	intent.putExtra("searchDateDate", mDay);
	        	// The row map comes from SubListAdapter.getItem, which stores compName as a
	        	// string.
	        	String compName = StringHelper.nvl((String)((Map)receiptList.getAdapter().getItem(position)).get("compName"), ""); 
	        	intent.putExtra("compName", compName);
			    
				startActivity(intent);
			}
        });
        
        tvSearchDate = (TextView)findViewById(R.id.tvSearchDate);
        // Only JA and JC set a title here; any other code keeps the layout's own text.
        if(signGubn.equals("JA")) {
        	tvSearchDate.setText("카드매출액");
        }
        else if(signGubn.equals("JC")) {
        	tvSearchDate.setText("카드반품액");
        }
        sdf = new SimpleDateFormat("yyMMdd");
        sdf2 = new SimpleDateFormat("20yy년 MM월 dd일");
        
        // This one dialog instance is kept and returned by onCreateDialog. The navigation handlers
        // call updateDate on it so the picker opens on the day being shown.
        datePickerDialog = new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);
        
        searchDay();
    }
    
    /**
     * Steps back one day. cal becomes the new search day, and cal2, two days before the old one,
     * becomes the day before it. The picker fields come from cal.
     */
    public void searchPreviousDate(View v) {
    	Calendar cal = Calendar.getInstance();
    	cal.setTime(searchDate);
    	
    	Calendar cal2 = Calendar.getInstance();
    	cal2.setTime(searchDate);
    	
    	cal.add(Calendar.DAY_OF_MONTH, -1);
    	cal2.add(Calendar.DAY_OF_MONTH, -2);
    	
    	searchDate = cal.getTime();
    	previousDate = cal2.getTime();
    	
    	searchDateString = sdf.format(searchDate);
    	previousDateString = sdf.format(previousDate);
    	
    	mYear = cal.get(Calendar.YEAR);
    	mMonth = cal.get(Calendar.MONTH);
    	mDay = cal.get(Calendar.DAY_OF_MONTH);
    	
    	datePickerDialog.updateDate(mYear, mMonth, mDay);

    	processSearch(searchDateString, previousDateString);
    }
    
    /**
     * Steps forward one day. Adding 0 leaves cal2 on the old search day, which is exactly one day
     * before the new one.
     */
    public void searchNextDate(View v) {
    	Calendar cal = Calendar.getInstance();
    	cal.setTime(searchDate);
    	
    	Calendar cal2 = Calendar.getInstance();
    	cal2.setTime(searchDate);
    	
    	cal.add(Calendar.DAY_OF_MONTH, 1);
    	cal2.add(Calendar.DAY_OF_MONTH, 0);
    	
    	searchDate = cal.getTime();
    	previousDate = cal2.getTime();
    	
    	searchDateString = sdf.format(searchDate);
    	previousDateString = sdf.format(previousDate);
    	
    	mYear = cal.get(Calendar.YEAR);
    	mMonth = cal.get(Calendar.MONTH);
    	mDay = cal.get(Calendar.DAY_OF_MONTH);
    	
    	datePickerDialog.updateDate(mYear, mMonth, mDay);

    	processSearch(searchDateString, previousDateString);
    }
    
    /**
     * Resets to the current day on the device clock, with the day before as previousDate.
     */
    public void searchToday(View v) {
    	Calendar cal = Calendar.getInstance();
    	searchDate = cal.getTime();
    	
    	Calendar cal2 = Calendar.getInstance();
    	cal2.setTime(searchDate);
    	cal2.add(Calendar.DAY_OF_MONTH, -1);
    	previousDate = cal2.getTime();
    	
    	searchDateString = sdf.format(searchDate);
    	previousDateString = sdf.format(previousDate);
    	
    	mYear = cal.get(Calendar.YEAR);
    	mMonth = cal.get(Calendar.MONTH);
    	mDay = cal.get(Calendar.DAY_OF_MONTH);
    	
    	datePickerDialog.updateDate(mYear, mMonth, mDay);

    	processSearch(searchDateString, previousDateString);
    }
    
    /**
     * Builds the search day from mYear, mMonth and mDay, so callers set those first. Calendar.set
     * keeps the current time of day, but only the yyMMdd part is used. It skips updateDate because
     * onCreate and the picker already hold this date.
     */
    public void searchDay() {
    	Calendar cal = Calendar.getInstance();
    	cal.set(mYear, mMonth, mDay);
    	searchDate = cal.getTime();
    	
    	Calendar cal2 = Calendar.getInstance();
    	cal2.setTime(searchDate);
    	cal2.add(Calendar.DAY_OF_MONTH, -1);
    	previousDate = cal2.getTime();
    	
    	searchDateString = sdf.format(searchDate);
    	previousDateString = sdf.format(previousDate);

    	processSearch(searchDateString, previousDateString);
    }
    
    /**
     * Picker callback: stores the chosen date and reruns the search for it.
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener =
        new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, 
                                  int monthOfYear, int dayOfMonth) {
                mYear = year;
                mMonth = monthOfYear;
                mDay = dayOfMonth;
                
                searchDay();
            }
        };
    
    public void processSearch(String searchDateString, String previousDateString) {
    	String searchQuery = "";
        
        // strtDate is compared with "20" plus the six digits, an eight-digit value; signDate is
        // matched by its yyMMdd prefix. Only signGubn is a bound parameter, and the day is written
        // into the SQL text. Grouping by type and company yields one row per company with its
        // count and summed signGaek.
        if(개시일기준검색여부) {
        	searchQuery = "SELECT signGubn,compName,count(signGubn) as count,sum(signGaek) as signGaek FROM salepayment WHERE strtDate = '20"+searchDateString+"' AND signGubn=? GROUP BY signGubn,compName ORDER BY signTime DESC ";
        }
        else {
        	searchQuery = "SELECT signGubn,compName,count(signGubn) as count,sum(signGaek) as signGaek FROM salepayment WHERE signDate LIKE '"+searchDateString+"%' AND signGubn=? GROUP BY signGubn,compName ORDER BY signTime DESC ";
        }
        
        SQLiteDatabase apppayDB = null;
        Cursor resultCursor = null;
        try {
            // Opens a database for each search. The adapter copies every row in its constructor,
            // so closing the cursor and database in finally leaves the list filled.
            apppayDB = new SQLDbHelper(DailySalesReportCard.this).getWritableDatabase();
            resultCursor = apppayDB.rawQuery(searchQuery, new String[] { signGubn });
            receiptList.setAdapter(new SubListAdapter(resultCursor));
        }
        finally {
 
            // Close errors are swallowed so that a failed cursor close does not stop the database
            // close.
            if (resultCursor != null) {
                try {
                    resultCursor.close();
                }
                catch(Exception e) {
                }
            }
 
            if (apppayDB != null) {
                try {
                	apppayDB.close();
                }
                catch(Exception e) {
                }
            }
        }
    }
    
    /**
     * Calendar button handler: shows the dialog that onCreateDialog returns for DATE_DIALOG_ID.
     */
    public void calendar(View view) {
    	showDialog(DATE_DIALOG_ID);
    }
    
 // 날짜팝업설정
    protected Dialog onCreateDialog(int id) {
        switch (id) {
        case DATE_DIALOG_ID:
            return datePickerDialog;
        }
        return null;
    }
    
    /**
     * Holds one map per company row, with every value stored as a string. On construction it also
     * writes the totals to tvSum1 and tvSum2.
     */
    public class SubListAdapter extends BaseAdapter {
    	List list = new ArrayList();
        
        // SQL Result Cursor
        public SubListAdapter(Cursor sqlResultCursor) {
            Map map = null;
            int sum1 = 0;
            double sum2 = 0;
        	// An empty cursor skips the loop, leaving the list empty and both totals shown as 0.
        	if(sqlResultCursor.moveToFirst()) {
        		
        		do {
        			String signGubn = sqlResultCursor.getString(0);
        			String compName = sqlResultCursor.getString(1);
        			int count = sqlResultCursor.getInt(2);
        			String gaek = sqlResultCursor.getString(3);
        			
        			// sum1 adds each group's count, so companies with 3 and 5 payments show 8건.
        			// sum2 adds each group's summed amount, parsed as a double.
        			sum1 += count;
        			sum2 += Double.parseDouble(gaek);
                 
        			map = new HashMap();
        			map.put("signGubn", signGubn);
        			map.put("compName", compName);
        			map.put("count", ""+count);
        			map.put("gaek", gaek);
        			
                    list.add(map);
        		}
        		while(sqlResultCursor.moveToNext());
        	}
        	((TextView)findViewById(R.id.tvSum1)).setText(DataFormat.format(sum1, "###,###,###")+"건");
        	((TextView)findViewById(R.id.tvSum2)).setText(DataFormat.format(sum2, "###,###,###"));
        }
        @Override
        public int getCount() {
            return list.size();
        }
 
        @Override
        public Object getItem(int arg0) {
            // Returns the row map; the click listener reads compName from it.
            return list.get(arg0);
        }
 
        @Override
        public long getItemId(int arg0) {
            return 0;
        }
        
		public View getView(int position, View convertView, ViewGroup parent) {
            
			
			// Inflates a new row on each call and ignores convertView. Count and amount are parsed
			// back from the stored strings to be formatted.
			LinearLayout layoutSub = (LinearLayout)getLayoutInflater().inflate(R.layout.daily_sales_report_item, null);
            TextView textView1 = (TextView)layoutSub.findViewById(R.id.textView1);
            TextView textView2 = (TextView)layoutSub.findViewById(R.id.textView2);
            TextView textView3 = (TextView)layoutSub.findViewById(R.id.textView3);
            
            Map map = (Map)list.get(position);
            
            textView1.setText((String)map.get("compName"));
            textView2.setText(DataFormat.format(Integer.parseInt((String)map.get("count")), "###,###,###")+"건");
            textView3.setText(DataFormat.format(Double.parseDouble((String)map.get("gaek")), "###,###,###"));
            
            return layoutSub;
        }
     
    }
}
