/*
 * Lists the single payments behind one row of the card summary, or all payments of a cash type,
 * for one day, with their times and amounts. onCreate reads the type, day, search-mode flag and
 * company name from the intent, sets a title and runs searchDay. The day navigation handlers and
 * the date picker update the shared searchDate and mYear, mMonth, mDay fields and then call
 * processSearch. processSearch picks one of four queries and hands the cursor to SubListAdapter.
 * The adapter copies the rows, numbers them and writes the payment count and the amount total to
 * the screen.
 */
package com.seldelia.swipe.braveto;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.gallevel.apppay.common.SQLDbHelper;
import kr.co.gallevel.common.string.DataFormat;

public class DailySalesReportDetail extends Activity{
    
	private String signGubn;
	/**
	 * Company from the tapped summary row. It appears in the title and is used as a query filter
	 * only for the JA and JC card types.
	 */
	private String compName;
	private ListView receiptList;
	private TextView tvSearchDate;
	private SimpleDateFormat sdf;
	private SimpleDateFormat sdf2;
	/**
	 * sdf3 formats the shown time as MM/dd HH:mm. sdf4 parses the stored signDate and signTime
	 * joined together.
	 */
	private SimpleDateFormat sdf3;
	private SimpleDateFormat sdf4;
	private String searchDateString;
	private String previousDateString;
	private Date searchDate;
	private Date previousDate;
	private int mYear;
    private int mMonth;
    private int mDay;
    static final int DATE_DIALOG_ID = 0;
    private DatePickerDialog datePickerDialog;
    private boolean 개시일기준검색여부;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.daily_sales_report_detail);
        
        signGubn = getIntent().getStringExtra("signGubn");
        mYear = getIntent().getIntExtra("searchDateYear", 0);
        mMonth = getIntent().getIntExtra("searchDateMonth", 0);
        mDay = getIntent().getIntExtra("searchDateDate", 0);
        
        개시일기준검색여부 = getIntent().getBooleanExtra("개시일기준검색여부", false);
        compName = getIntent().getStringExtra("compName");
        
        receiptList = (ListView)findViewById(R.id.listView1);
        tvSearchDate = (TextView)findViewById(R.id.tvSearchDate);
        // The card types show the company in the title, while the JG and JJ titles leave it out.
        // signGubn must be present or these checks throw.
        if(signGubn.equals("JA")) {
        	tvSearchDate.setText("카드매출액("+compName+")");
        }
        else if(signGubn.equals("JC")) {
        	tvSearchDate.setText("카드반품액("+compName+")");
        }
        else if(signGubn.equals("JG")) {
        	tvSearchDate.setText("현금매출액");
        }
        else if(signGubn.equals("JJ")) {
        	tvSearchDate.setText("현금반품액");
        }
        sdf = new SimpleDateFormat("yyMMdd");
        sdf2 = new SimpleDateFormat("20yy년 MM월 dd일");
        sdf3 = new SimpleDateFormat("MM/dd HH:mm");
        sdf4 = new SimpleDateFormat("yyMMddHHmmss");
        // The same single dialog is returned by onCreateDialog, and the navigation handlers keep
        // it in step through updateDate.
        datePickerDialog = new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);
        
        searchDay();
    }
    
    /**
     * Goes back one day. cal2 starts from the old day, so going back two puts it one day before
     * the new search day.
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
     * Goes forward one day. cal2 stays on the old day, which is one day before the new one.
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
     * Jumps to the device's current day, with the day before as previousDate.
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
     * Uses mYear, mMonth (zero-based) and mDay as set by onCreate or the picker. The time of day
     * from getInstance stays, but only yyMMdd is formatted.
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
     * Stores the picked date and searches it. It does not call updateDate because the picker
     * already shows that date.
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
    	String[] queryArgs;
        
        // Chooses among four queries. The flag picks strtDate equal to "20" plus yyMMdd, or a
        // signDate prefix match. The type decides whether compName is also bound, and
        // String.valueOf turns a null compName into the text "null". Rows come newest signTime
        // first.
        if(개시일기준검색여부) {
        	if(signGubn.equals("JA") || signGubn.equals("JC")) {
        		searchQuery = "SELECT signTime,signGaek,signDate FROM salepayment WHERE strtDate = '20"+searchDateString+"' AND signGubn=? AND compName=? ORDER BY signTime DESC ";
        		queryArgs = new String[] { signGubn, String.valueOf(compName) };
        	}
        	else {
        		searchQuery = "SELECT signTime,signGaek,signDate FROM salepayment WHERE strtDate = '20"+searchDateString+"' AND signGubn=? ORDER BY signTime DESC ";
        		queryArgs = new String[] { signGubn };
        	}
        }
        else {
        	if(signGubn.equals("JA") || signGubn.equals("JC")) {
        		searchQuery = "SELECT signTime,signGaek,signDate FROM salepayment WHERE signDate LIKE '"+searchDateString+"%' AND signGubn=? AND compName=? ORDER BY signTime DESC ";
        		queryArgs = new String[] { signGubn, String.valueOf(compName) };
        	}
        	else {
        		searchQuery = "SELECT signTime,signGaek,signDate FROM salepayment WHERE signDate LIKE '"+searchDateString+"%' AND signGubn=? ORDER BY signTime DESC ";
        		queryArgs = new String[] { signGubn };
        	}
        }
        
        SQLiteDatabase apppayDB = null;
        Cursor resultCursor = null;
        try {
            // The adapter reads every row in its constructor, so closing the cursor and database
            // in finally leaves the list filled. Close errors are ignored so that both closes are
            // tried.
            apppayDB = new SQLDbHelper(DailySalesReportDetail.this).getWritableDatabase();
            resultCursor = apppayDB.rawQuery(searchQuery, queryArgs);
            receiptList.setAdapter(new SubListAdapter(resultCursor));
        }
        finally {
 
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
     * Calendar button handler: shows the shared date picker through onCreateDialog.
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
     * Keeps each payment as a map of strings. Once built, it shows the row count and the amount
     * total.
     */
    public class SubListAdapter extends BaseAdapter {
    	List list = new ArrayList();
        
        // SQL Result Cursor
        public SubListAdapter(Cursor sqlResultCursor) {
            Map map = null;
            double sum2 = 0;
        	// An empty result leaves the list empty and both totals shown as 0.
        	if(sqlResultCursor.moveToFirst()) {
        		
        		do {
        			String signTime = sqlResultCursor.getString(0);
        			String gaek = sqlResultCursor.getString(1);
        			String signDate = sqlResultCursor.getString(2);
        			
        			// Each amount must parse as a number to be added to the total.
        			sum2 += Double.parseDouble(gaek);
                 
        			map = new HashMap();
        			map.put("signDate", signDate);
        			map.put("signTime", signTime);
        			map.put("gaek", gaek);
        			
                    list.add(map);
        		}
        		while(sqlResultCursor.moveToNext());
        	}
        	((TextView)findViewById(R.id.tvSum1)).setText(DataFormat.format(list.size(), "###,###,###")+"건");
        	((TextView)findViewById(R.id.tvSum2)).setText(DataFormat.format(sum2, "###,###,###"));
        }
        @Override
        public int getCount() {
            return list.size();
        }
 
        @Override
        public Object getItem(int arg0) {
            // Always null; no click listener is set on this list, so nothing reads it.
            return null;
        }
 
        @Override
        public long getItemId(int arg0) {
            return 0;
        }
        
		public View getView(int position, View convertView, ViewGroup parent) {
            
			
			// Inflates a new row view on each call; convertView is not reused.
			LinearLayout layoutSub = (LinearLayout)getLayoutInflater().inflate(R.layout.daily_sales_report_detail_item, null);
            TextView textView1 = (TextView)layoutSub.findViewById(R.id.textView1);
            TextView textView2 = (TextView)layoutSub.findViewById(R.id.textView2);
            TextView textView3 = (TextView)layoutSub.findViewById(R.id.textView3);
            
            Map map = (Map)list.get(position);
            
            // Numbers rows from the bottom. With 3 rows, positions 0, 1 and 2 get 3, 2 and 1, so
            // under the newest-first order the oldest payment is 1. The number is formatted with
            // the pattern 0000.
            int index = list.size();
            index -= position;
            
            textView1.setText(DataFormat.format(""+index, "0000", 1));
            String signDate = (String)map.get("signDate");
            // trim removes padding so that signDate plus signTime gives the twelve digits
            // yyMMddHHmmss reads: six for the date and six for the time.
            signDate = signDate.trim();
            String signTime = (String)map.get("signTime");
            String 결제일시 = "확인불가";
            Date d결제일시 = null;
            // A parse failure leaves d결제일시 null, so the row shows 확인불가 instead of a time.
            try {
            	d결제일시 = sdf4.parse(signDate+signTime);
            }
            catch(ParseException ex) {
            	
            }
            if(d결제일시 != null) {
            	결제일시 = sdf3.format(d결제일시);
            }
            
            textView2.setText(결제일시);
            // The amount string is parsed again and shown with thousands grouping.
            textView3.setText(DataFormat.format(Double.parseDouble((String)map.get("gaek")), "###,###,###"));
            
            return layoutSub;
        }
     
    }
}
