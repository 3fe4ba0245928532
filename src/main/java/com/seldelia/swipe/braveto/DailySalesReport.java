/*
 * Shows one day's totals from the salepayment table, grouped by signGubn code, and lets the user
 * change the day, open a screen for each code, and print the totals. Every date change
 * (searchToday, searchPreviousDate, searchNextDate, or searchDay through the picker) sets
 * searchDate and previousDate, updates the heading, and calls processSearch. processSearch runs a
 * grouped query for the day's yyMMdd prefix and builds a SubListAdapter. The adapter's constructor
 * fills the shared list and map fields and the two total views from the cursor. The rows keep a
 * fixed order of JG, JA, JJ, JC, and getView, the click handler and print all rely on that order.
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

import kr.co.gallevel.apppay.common.AppPay;
import kr.co.gallevel.apppay.common.AppPayActivity;
import kr.co.gallevel.apppay.common.ReportPrinter;
import kr.co.gallevel.apppay.common.SQLDbHelper;
import kr.co.gallevel.apppay.common.printer.PrinterConnection;
import kr.co.gallevel.common.string.DataFormat;

public class DailySalesReport extends AppPayActivity{
	
	private ListView receiptList;
	/**
	 * Six-digit form with two digits each for year, month and day, used as the signDate prefix in
	 * the query.
	 */
	private SimpleDateFormat sdf;
	/**
	 * Heading format, in which the literal 20 is placed before the two-digit year.
	 */
	private SimpleDateFormat sdf2;
	/**
	 * Day being shown; every navigation method steps from this value, and the click handler and
	 * print read it.
	 */
	private Date searchDate;
	/**
	 * Every search method sets this to the day before searchDate.
	 */
	private Date previousDate;
	private String searchDateString;
	private String previousDateString;
	/**
	 * Row data from the last search: list holds the four row maps in display order for printing,
	 * and map holds the same objects keyed by signGubn for lookups in the adapter.
	 */
	private List list;
	private Map map;
	// DatePicker
	private DatePickerDialog datePickerDialog;
	// UI
	private TextView tvSearchDate;
	/**
	 * Shown day in Calendar terms, with a zero-based month, kept in step with datePickerDialog so
	 * the dialog opens on that day.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	/**
	 * Id passed to showDialog and matched in onCreateDialog.
	 */
	static final int DATE_DIALOG_ID = 0;

	/**
	 * The date dialog is built before the first search because searchToday calls updateDate on it;
	 * mDateSetListener is already set here since field initializers run at construction.
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.daily_sales_report);

		receiptList = (ListView) findViewById(R.id.listView1);
		tvSearchDate = (TextView) findViewById(R.id.tvSearchDate);

		sdf = new SimpleDateFormat("yyMMdd");
		sdf2 = new SimpleDateFormat("20yy년 MM월 dd일");

		// get the current date
		final Calendar cal = Calendar.getInstance();
		searchDate = cal.getTime();
		// set the current date
		mYear = cal.get(Calendar.YEAR);
		mMonth = cal.get(Calendar.MONTH);
		mDay = cal.get(Calendar.DAY_OF_MONTH);
		// set the initial DatePicker value
		datePickerDialog = new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);

		searchToday(null);
	}

	/**
	 * Steps back one day; cal2 moves two days from the old searchDate, which is one day before the
	 * new one, so previousDate stays the day before searchDate.
	 */
	public void searchPreviousDate(final View v) {
		final Calendar cal = Calendar.getInstance();
		cal.setTime(searchDate);
		final Calendar cal2 = Calendar.getInstance();
		cal2.setTime(searchDate);
		cal.add(Calendar.DAY_OF_MONTH, -1);
		cal2.add(Calendar.DAY_OF_MONTH, -2);

		searchDate = cal.getTime();
		previousDate = cal2.getTime();
		searchDateString = sdf.format(searchDate);
		previousDateString = sdf.format(previousDate);
		tvSearchDate.setText(sdf2.format(searchDate));

		// DatePicker日付更新
		mYear = cal.get(Calendar.YEAR);
		mMonth = cal.get(Calendar.MONTH);
		mDay = cal.get(Calendar.DAY_OF_MONTH);
		datePickerDialog.updateDate(mYear, mMonth, mDay);

		processSearch(searchDateString, previousDateString);
	}

	/**
	 * Steps forward one day; cal2 adds zero, so previousDate is the old searchDate, again one day
	 * before the new one.
	 */
	public void searchNextDate(final View v) {
		final Calendar cal = Calendar.getInstance();
		cal.setTime(searchDate);
		final Calendar cal2 = Calendar.getInstance();
		cal2.setTime(searchDate);
		cal.add(Calendar.DAY_OF_MONTH, 1);
		cal2.add(Calendar.DAY_OF_MONTH, 0);

		searchDate = cal.getTime();
		previousDate = cal2.getTime();
		searchDateString = sdf.format(searchDate);
		previousDateString = sdf.format(previousDate);
		tvSearchDate.setText(sdf2.format(searchDate));

		// DatePicker日付更新
		mYear = cal.get(Calendar.YEAR);
		mMonth = cal.get(Calendar.MONTH);
		mDay = cal.get(Calendar.DAY_OF_MONTH);
		datePickerDialog.updateDate(mYear, mMonth, mDay);

		processSearch(searchDateString, previousDateString);
	}

	/**
	 * Reads only the clock, so onCreate can pass null for the view.
	 */
	public void searchToday(final View v) {
		final Calendar cal = Calendar.getInstance();
		searchDate = cal.getTime();
		final Calendar cal2 = Calendar.getInstance();
		cal2.setTime(searchDate);
		cal2.add(Calendar.DAY_OF_MONTH, -1);
		previousDate = cal2.getTime();
		searchDateString = sdf.format(searchDate);
		previousDateString = sdf.format(previousDate);
		tvSearchDate.setText(sdf2.format(searchDate));

		// DatePicker日付更新
		mYear = cal.get(Calendar.YEAR);
		mMonth = cal.get(Calendar.MONTH);
		mDay = cal.get(Calendar.DAY_OF_MONTH);
		datePickerDialog.updateDate(mYear, mMonth, mDay);

		processSearch(searchDateString, previousDateString);
	}

	/**
	 * Runs after the picker sets mYear, mMonth and mDay; cal.set keeps the current time of day,
	 * and updateDate is not called because the dialog already shows the chosen day.
	 */
	public void searchDay() {
		final Calendar cal = Calendar.getInstance();
		cal.set(mYear, mMonth, mDay);
		searchDate = cal.getTime();
		final Calendar cal2 = Calendar.getInstance();
		cal2.setTime(searchDate);
		cal2.add(Calendar.DAY_OF_MONTH, -1);
		previousDate = cal2.getTime();
		searchDateString = sdf.format(searchDate);
		previousDateString = sdf.format(previousDate);
		tvSearchDate.setText(sdf2.format(searchDate));

		processSearch(searchDateString, previousDateString);
	}

	/**
	 * Opens the database, runs the grouped query and hands the cursor to a new adapter, which
	 * reads every row at once; the cursor and database are then closed.
	 */
	public void processSearch(final String searchDateString, final String previousDateString) {

		SQLiteDatabase apppayDB = null;
		Cursor resultCursor = null;
		try {
			// LIKE with the six-digit string and a wildcard matches each row whose signDate text
			// starts with those characters, giving one result row per signGubn with its row count
			// and amount sum.
			final String query = "SELECT signGubn,count(signGubn) as count,sum(signGaek) as signGaek "
					+ "FROM salepayment WHERE signDate LIKE '" + searchDateString + "%' GROUP BY signGubn ";
			final SQLDbHelper sqlDbHelper = new SQLDbHelper(this);
			apppayDB = sqlDbHelper.getWritableDatabase();
			resultCursor = apppayDB.rawQuery(query, null);

			// The adapter constructor copies the cursor into map and list, so the rows remain
			// after the finally block closes the cursor.
			receiptList.setAdapter(new SubListAdapter(resultCursor));
			receiptList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(final AdapterView<?> parent, final View v, final int position, final long id) {

					// JA = sale, JC = cancel
					if ((position == 1) || (position == 3)) {
						final Intent i = new Intent(DailySalesReport.this, DailySalesReportCard.class);

						final Calendar cal = Calendar.getInstance();
						// searchDate is read at click time, so this is the day now shown; the
						// month extra is Calendar's zero-based month.
						cal.setTime(searchDate);
						// position in (JA,JC)
						if (position == 1) {
							i.putExtra("signGubn", "JA");
							i.putExtra("searchDateYear", cal.get(Calendar.YEAR));
							i.putExtra("searchDateMonth", cal.get(Calendar.MONTH));
							i.putExtra("searchDateDate", cal.get(Calendar.DAY_OF_MONTH));
						} else {
							i.putExtra("signGubn", "JC");
							i.putExtra("searchDateYear", cal.get(Calendar.YEAR));
							i.putExtra("searchDateMonth", cal.get(Calendar.MONTH));
							i.putExtra("searchDateDate", cal.get(Calendar.DAY_OF_MONTH));
						}

						startActivity(i);
					} else {
						final Intent i = new Intent(DailySalesReport.this, DailySalesReportDetail.class);

						final Calendar cal = Calendar.getInstance();
						cal.setTime(searchDate);
						// position in (JG,JJ)
						if (position == 0) {
							i.putExtra("signGubn", "JG");
							i.putExtra("searchDateYear", cal.get(Calendar.YEAR));
							i.putExtra("searchDateMonth", cal.get(Calendar.MONTH));
							i.putExtra("searchDateDate", cal.get(Calendar.DAY_OF_MONTH));
						} else {
							i.putExtra("signGubn", "JJ");
							i.putExtra("searchDateYear", cal.get(Calendar.YEAR));
							i.putExtra("searchDateMonth", cal.get(Calendar.MONTH));
							i.putExtra("searchDateDate", cal.get(Calendar.DAY_OF_MONTH));
						}

						startActivity(i);
					}
				}
			});
		} finally {

			// Each close has its own try, so a failure in one, including a null reference if
			// opening failed early, still lets the other run and does not replace an exception
			// already thrown.
			try {
				resultCursor.close();
			} catch (final Exception ignored) {
			}
			try {
				apppayDB.close();
			} catch (final Exception ignored) {
			}
		}
	}

	// +++++++++++++++++++++++++++++++
	//
	// ADAPTERS
	//
	// +++++++++++++++++++++++++++++++
	public class SubListAdapter extends BaseAdapter {

		/**
		 * Starts each of the four codes with a count and gaek of "0" so days without sales still
		 * show every row, then overwrites the codes found in the cursor; it also writes the
		 * activity's list and map fields and the two total views.
		 */
		public SubListAdapter(final Cursor resultCursor) {
			map = new HashMap();
			list = new ArrayList();
			int signCount = 0;
			double signGaek = 0;
			String signGaekString = "";

			// 現金売上額情報 (signGubn = JG)
			final Map jgMap = new HashMap();
			jgMap.put("signGubn", "JG");
			jgMap.put("count", "0");
			jgMap.put("gaek", "0");
			map.put("JG", jgMap);
			list.add(jgMap);

			// カード売上額情報(signGubn = JA)
			final Map jaMap = new HashMap();
			jaMap.put("signGubn", "JA");
			jaMap.put("count", "0");
			jaMap.put("gaek", "0");
			map.put("JA", jaMap);
			list.add(jaMap);

			// 現金返品額情報(signGubn = JJ)
			final Map jjMap = new HashMap();
			jjMap.put("signGubn", "JJ");
			jjMap.put("count", "0");
			jjMap.put("gaek", "0");
			map.put("JJ", jjMap);
			list.add(jjMap);

			// カード返品額情報(signGubn = JC)
			final Map jcMap = new HashMap();
			jcMap.put("signGubn", "JC");
			jcMap.put("count", "0");
			jcMap.put("gaek", "0");
			map.put("JC", jcMap);
			list.add(jcMap);

			// 売上テーブルの集計結果からデータ取得
			if (resultCursor.moveToFirst()) {
				do {
					// 区分ごとの件数と金額を抽出
					final String signGubn = resultCursor.getString(0);
					final int count = resultCursor.getInt(1);
					signGaekString = resultCursor.getString(2);
					// Totals add each group's count and amount as stored, whatever its code; for
					// example, groups of 3 and 1 rows give 4 in tvSum1.
					signCount += count;
					if (signGaekString != null) {
						signGaek += Double.parseDouble(signGaekString);
					}

					// データを特定情報に当てはめ
					final Map tempMap = (Map) map.get(signGubn);
					// Codes other than JG, JA, JJ and JC get no row of their own, but they are
					// still counted in the totals above. A null sum shows as 0.
					if (tempMap != null) {
						tempMap.put("signGubn", signGubn);
						tempMap.put("count", count + "");
						tempMap.put("gaek", signGaekString == null ? "0" : signGaekString);
						map.put(signGubn, tempMap);
					}
				} while (resultCursor.moveToNext());
			}

			// Sum of gaek and count
			final TextView tvSum1 = (TextView) findViewById(R.id.tvSum1);
			tvSum1.setText(DataFormat.format(signCount, "###,###,###") + "건");

			final TextView tvSum2 = (TextView) findViewById(R.id.tvSum2);
			tvSum2.setText(DataFormat.format(signGaek, "###,###,###"));
		}

		/**
		 * Fixed at four so each code has a row even when its count is zero.
		 */
		@Override
		public int getCount() {
			// 現金売上情報、カード売上情報、現金返品情報、カード返品情報
			return 4;
		}

		/**
		 * Neither the id nor the item is used, because the click handler works from the position
		 * alone.
		 */
		@Override
		public long getItemId(final int position) {
			return 0;
		}

		@Override
		public Object getItem(final int position) {
			return null;
		}

		@Override
		public View getView(final int position, final View convertView, final ViewGroup parent) {

			// A new row is inflated on each call rather than reusing convertView.
			final LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.daily_sales_report_item, null);
			// Passes the row's focus state to the row and its three texts so they are drawn as
			// selected together.
			layout.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(final View v, final boolean hasFocus) {
					final TextView tv1 = (TextView) v.findViewById(R.id.textView1);
					final TextView tv2 = (TextView) v.findViewById(R.id.textView2);
					final TextView tv3 = (TextView) v.findViewById(R.id.textView3);
					v.setSelected(hasFocus);
					tv1.setSelected(hasFocus);
					tv2.setSelected(hasFocus);
					tv3.setSelected(hasFocus);
				}
			});

			final TextView tv1 = (TextView) layout.findViewById(R.id.textView1);
			final TextView tv2 = (TextView) layout.findViewById(R.id.textView2);
			final TextView tv3 = (TextView) layout.findViewById(R.id.textView3);

			// Counts are kept as decimal strings and amounts as the cursor's text, so both are
			// parsed back here; amounts are parsed as double so a decimal sum still formats.
			if (position == 0) {
				final Map map = (Map) DailySalesReport.this.map.get("JG");
				tv1.setText("현금매출액");
				tv2.setText(DataFormat.format(Integer.parseInt((String) map.get("count")), "###,###,###") + "건");
				tv3.setText(DataFormat.format(Double.parseDouble((String) map.get("gaek")), "###,###,###"));
			} else if (position == 1) {
				final Map map = (Map) DailySalesReport.this.map.get("JA");
				tv1.setText("카드매출액");
				tv2.setText(DataFormat.format(Integer.parseInt((String) map.get("count")), "###,###,###") + "건");
				tv3.setText(DataFormat.format(Double.parseDouble((String) map.get("gaek")), "###,###,###"));
			} else if (position == 2) {
				final Map map = (Map) DailySalesReport.this.map.get("JJ");
				tv1.setText("현금반품액");
				tv2.setText(DataFormat.format(Integer.parseInt((String) map.get("count")), "###,###,###") + "건");
				tv3.setText(DataFormat.format(Double.parseDouble((String) map.get("gaek")), "###,###,###"));
			} else {
				final Map map = (Map) DailySalesReport.this.map.get("JC");
				tv1.setText("카드반품액");
				tv2.setText(DataFormat.format(Integer.parseInt((String) map.get("count")), "###,###,###") + "건");
				tv3.setText(DataFormat.format(Double.parseDouble((String) map.get("gaek")), "###,###,###"));
			}

			return layout;
		}

	}

	/**
	 * Button handler; onCreateDialog supplies the prebuilt dialog for this id.
	 */
	public void calendar(final View view) {
		showDialog(DATE_DIALOG_ID);
	}

	// the callback received when the user "sets" the date in the dialog
	private final DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(final DatePicker view, final int year, final int monthOfYear, final int dayOfMonth) {
			// Stores the picked day so searchDay can rebuild both dates from these fields.
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			searchDay();
		}
	};

	@Override
	protected Dialog onCreateDialog(final int id) {
		// Any other id gives no dialog.
		switch (id) {
		case DATE_DIALOG_ID:
			return datePickerDialog;
		}
		return null;
	}

	/**
	 * Kept in a field because printable takes no arguments, so print must fill it first.
	 */
	Map printMap = null;

	/**
	 * subject is the heading text and data is the list from the last search, so the printout
	 * matches the screen.
	 */
	public void print(final View view) {

		printMap = new HashMap();

		// set title
		printMap.put("title", "일일매출현황");
		// set subject
		printMap.put("subject", tvSearchDate.getText().toString());
		//setting print date
		printMap.put("date", searchDate);
		// params
		printMap.put("data", list);

		// With no printer connected, connectDevice is called for a printer instead of printing
		// now.
		if (new PrinterConnection(this).isConnected()) {
			printable();
		} else {
			connectDevice(AppPay.BLUETOOTH_TYPE_PRINTER);
		}
	}

	/**
	 * Prints whatever printMap holds at the time of the call.
	 */
	@Override
	public void printable() {
		new ReportPrinter(this).print(printMap);
	}
}
