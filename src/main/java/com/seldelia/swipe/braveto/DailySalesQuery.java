/*
 * Shows hourly sales totals for a chosen day beside those of the day before, as 24 rows from 00:00
 * to 23:00. Every navigation path (today, previous, next, date picker) sets searchDate and
 * previousDate one day apart, formats both as yyMMdd keys and passes them to processSearch. That
 * query feeds SubListAdapter, whose constructor rebuilds the shared list field and the two total
 * labels; chart and print later reuse that list with searchDate.
 */
package com.seldelia.swipe.braveto;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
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

// 일별매출현황 
public class DailySalesQuery extends AppPayActivity{


	private ListView receiptList;
	private TextView tvSearchDate;
	private Date searchDate;
	private Date previousDate;
	private SimpleDateFormat sdf;
	private SimpleDateFormat sdf2;
	private String searchDateString;
	private String previousDateString;
	private DatePickerDialog datePickerDialog;
	/**
	 * Hourly rows rebuilt on each search, one map per hour holding time, currentDayGaek and
	 * previousDayGaek as strings.
	 */
	private List list;
	static final int DATE_DIALOG_ID = 0;
	private int mYear;
	private int mMonth;
	private int mDay;

	/**
	 * Stores the picked date, then searchDay rebuilds both dates from these three fields.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			searchDay();
		}
	};	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.daily_sales_query);
		receiptList = (ListView) findViewById(R.id.listView1);
		tvSearchDate = (TextView) findViewById(R.id.tvSearchDate);
		// sdf gives the six-digit prefix matched against signDate; sdf2 prints a literal 20 before
		// the two-digit year for the heading.
		sdf = new SimpleDateFormat("yyMMdd");
		sdf2 = new SimpleDateFormat("20yy년 MM월 dd일");

		Calendar cal = Calendar.getInstance();
		searchDate = cal.getTime();
		mYear = cal.get(Calendar.YEAR);
		mMonth = cal.get(Calendar.MONTH);
		mDay = cal.get(Calendar.DAY_OF_MONTH);

		// This single dialog instance is kept in step through updateDate by the navigation
		// methods, so reopening it starts at the day currently shown.
		datePickerDialog = new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);
		// The View argument is unused, so null is passed to run the first search for today.
		searchToday(null);

	}		

	public void searchPreviousDate(View v) {

		Calendar cal = Calendar.getInstance();
		cal.setTime(searchDate);
		Calendar cal2 = Calendar.getInstance();
		cal2.setTime(searchDate);
		cal.add(Calendar.DATE, -1);
		// The new search day is one day back and its comparison day two days back from the old
		// searchDate, keeping the pair one day apart.
		cal2.add(Calendar.DATE, -2);

		searchDate = cal.getTime();
		previousDate = cal2.getTime();

		searchDateString = sdf.format(searchDate);
		previousDateString = sdf.format(previousDate);

		tvSearchDate.setText(sdf2.format(searchDate));
		mYear = cal.get(Calendar.YEAR);
		mMonth = cal.get(Calendar.MONTH);
		mDay = cal.get(Calendar.DAY_OF_MONTH);

		datePickerDialog.updateDate(mYear, mMonth, mDay);
		processSearch(searchDateString, previousDateString);
	}

	public void searchNextDate(View v) {

		Calendar cal = Calendar.getInstance();
		cal.setTime(searchDate);
		Calendar cal2 = Calendar.getInstance();
		cal2.setTime(searchDate);
		cal.add(Calendar.DATE, +1);
		// Adding zero leaves previousDate at the old searchDate, exactly one day before the new
		// one.
		cal2.add(Calendar.DATE, +0);

		searchDate = cal.getTime();
		previousDate = cal2.getTime();

		searchDateString = sdf.format(searchDate);
		previousDateString = sdf.format(previousDate);

		tvSearchDate.setText(sdf2.format(searchDate));
		mYear = cal.get(Calendar.YEAR);
		mMonth = cal.get(Calendar.MONTH);
		mDay = cal.get(Calendar.DAY_OF_MONTH);

		datePickerDialog.updateDate(mYear, mMonth, mDay);
		processSearch(searchDateString, previousDateString);
	}


	public void searchToday(View v) {			

		Calendar cal = Calendar.getInstance();
		searchDate = cal.getTime();
		Calendar cal2 = Calendar.getInstance();
		cal2.setTime(searchDate);
		cal2.add(Calendar.DATE, -1);
		previousDate = cal2.getTime();
		searchDateString = sdf.format(searchDate);
		previousDateString = sdf.format(previousDate);

		tvSearchDate.setText(sdf2.format(searchDate));
		mYear = cal.get(Calendar.YEAR);
		mMonth = cal.get(Calendar.MONTH);
		mDay = cal.get(Calendar.DAY_OF_MONTH);

		datePickerDialog.updateDate(mYear, mMonth, mDay);				
		processSearch(searchDateString, previousDateString);
	}


	public void searchDay() {
		Calendar cal = Calendar.getInstance();
		// Only year, month and day are set, so the current time of day carries over; the dialog
		// already shows this date, so it is not updated here.
		cal.set(mYear, mMonth, mDay);
		searchDate = cal.getTime();

		Calendar cal2 = Calendar.getInstance();
		cal2.setTime(searchDate);
		cal2.add(Calendar.DATE, -1);
		previousDate = cal2.getTime();

		searchDateString = sdf.format(searchDate);
		previousDateString = sdf.format(previousDate);
		tvSearchDate.setText(sdf2.format(searchDate));

		processSearch(searchDateString, previousDateString);

	}

	public void processSearch(String searchDateString, String previousDateString) {

		SQLiteDatabase apppayDB = null;
		Cursor resultCursor = null;

		try {
			// Rows tagged '0' sum signGaek per hour for the search day and rows tagged '-1' do the
			// same for the previous day. The hour is the first two characters of signTime, and
			// signDate is matched by prefix because a trailing % is appended to each key.
			String searchQuery = "SELECT '0' as whatDate,substr(signTime,1,2) as signTime,sum(signGaek) as signGaek FROM salepayment WHERE signDate LIKE "
					+"? GROUP BY substr(signTime,1,2) "
					+"UNION ALL "
					+"SELECT '-1' as whatDate,substr(signTime,1,2) as signTime,sum(signGaek) as signGaek FROM salepayment WHERE signDate LIKE "
					+"? GROUP BY substr(signTime,1,2) ";


			apppayDB = new SQLDbHelper(this).getWritableDatabase();			
			resultCursor = apppayDB.rawQuery(searchQuery, new String[] { searchDateString + "%", previousDateString + "%" });
			// The adapter reads every cursor row in its constructor, so closing the cursor and
			// database in the finally block leaves the list intact.
			receiptList.setAdapter(new SubListAdapter(resultCursor));

		} finally {
			// Each close is wrapped on its own, so a null or failing cursor does not stop the
			// database from being closed.
			try { resultCursor.close(); } catch(Exception e) {}
			try { apppayDB.close(); } catch(Exception e) {}
		}
	}

	private static final SimpleCursorAdapter.ViewBinder VIEW_BINDER = new SimpleCursorAdapter.ViewBinder(){

		public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
			boolean ret = false;
			if(view.getId() == R.id.textView1){
				String signTime = cursor.getString(2); 				
				TextView tv = (TextView) view;
				tv.setText(signTime);
				ret = true;
			}
			else if(view.getId() == R.id.textView2) {
				String signGaek = cursor.getString(3);				
				TextView tv = (TextView) view;
				tv.setText(signGaek);
				ret = true;
			}
			return ret;
		}
	};

	public void calendar(View view) {

		showDialog(DATE_DIALOG_ID);
	}
	@Override
	protected Dialog onCreateDialog(int id) {

		Dialog dialog = null;
		// Only DATE_DIALOG_ID yields a dialog, the shared picker; any other id returns null.
		switch (id) {
		case DATE_DIALOG_ID:
			dialog = datePickerDialog;			
			break;
		}
		return dialog;
	}

	public void chart(View view) {			

		// Chart takes its input from the AppPay parameter "chartData", so the map is stored before
		// the activity starts.
		Map map = new HashMap();
		map.put("title", "일별매출분석");
		map.put("date", searchDate);				
		map.put("data", list);
		AppPay.getInstance(this).putParameter("chartData", map);

		Intent startIntent = new Intent(this, Chart.class);		
		startActivity(startIntent);
	}
	
	/**
	 * Filled by print and read by printable, so print must set it first; without a connected
	 * printer, connectDevice is called instead of printing.
	 */
	Map map = null;
	public void print(View view) {
		map = new HashMap();
		map.put("title", "일별매출분석"); 
		map.put("subject", tvSearchDate.getText().toString()); 
		map.put("date", searchDate); 
		map.put("data", list);
		
		PrinterConnection pc = new PrinterConnection(this);		
		if(pc.isConnected()) {
			printable();
		}
		else {
			connectDevice(AppPay.BLUETOOTH_TYPE_PRINTER);
		}
	}
	@Override
	public void printable() {		
		new ReportPrinter(this).print(map);	
	}

	public class SubListAdapter extends BaseAdapter {

		/**
		 * Starts with 24 hour maps set to "0", so hours without sales still show a row. Each
		 * cursor row then overwrites one slot: the hour string becomes the list index, e.g. "09"
		 * goes to index 9, and column 0 chooses the current or previous day column and total.
		 */
		public SubListAdapter(Cursor c) {

			list = new ArrayList();
			double sum1 = 0;
			double sum2 = 0;
			Map map = null;
			for (int i = 0; i < 24; i++) {
				map = new HashMap();
				String time = (i < 10 ? "0"+i : i+"");
				map.put("time", time);
				map.put("currentDayGaek", "0");
				map.put("previousDayGaek", "0");
				list.add(map);				
			}

			if (c.moveToFirst()) {
				do{
					String what = c.getString(0);
					String tmpIndex = c.getString(1);
					String gaek = c.getString(2);

					int index = Integer.parseInt(tmpIndex);
					map = (Map)list.get(index);
					if(what.equals("0")) {
						map.put("currentDayGaek", gaek);
						sum1 += Double.parseDouble(gaek);
					}
					else {
						map.put("previousDayGaek", gaek);
						sum2 += Double.parseDouble(gaek);
					}

				} while (c.moveToNext());
			}

			// The totals go straight to the activity's labels, so building the adapter also
			// refreshes the sums.
			TextView tv = (TextView)findViewById(R.id.tvSum1);

			tv.setText(DataFormat.format(sum1, "###,###,###"));

			tv = (TextView)findViewById(R.id.tvSum2);
			tv.setText(DataFormat.format(sum2, "###,###,###"));
		}

		@Override
		public int getCount() {
			return 24;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each call inflates a new row rather than reusing convertView.
			LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.daily_sales_query_item, null);
			Map map = (Map)list.get(position);
			TextView tv1 = (TextView)layout.findViewById(R.id.textView1);
			TextView tv2 = (TextView)layout.findViewById(R.id.textView2);
			TextView tv3 = (TextView)layout.findViewById(R.id.textView3);
			String time = (String)map.get("time");
			String currentDayGaek = (String)map.get("currentDayGaek");
			String previousDayGaek = (String)map.get("previousDayGaek");

			// The hour shows as "HH:00", and both amounts are parsed back from strings before
			// formatting with digit grouping.
			tv1.setText(time+":00");
			tv2.setText(DataFormat.format(Double.parseDouble(currentDayGaek), "###,###,###"));
			tv3.setText(DataFormat.format(Double.parseDouble(previousDayGaek), "###,###,###"));
			return layout;
		}
	}	

}
