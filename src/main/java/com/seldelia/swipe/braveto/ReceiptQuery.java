/*
 * Lists stored payment records from the salepayment table and opens a detail screen for the one
 * tapped. processSearch either loads every row sharing the highest baseSeqnNmbr (recent mode, set
 * by the launching intent) or rows whose baseSeqnNmbr starts with the typed key. It binds them
 * through VIEW_BINDER, which splits the combined signDateTime text into date and time pieces and
 * turns the signGubn code into labels and icons. The database and the current list cursor are kept
 * in fields across searches, and both are closed in onDestroy.
 */
package com.seldelia.swipe.braveto;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import kr.co.gallevel.apppay.common.SQLDbHelper;
import kr.co.gallevel.common.string.DataFormat;
import kr.co.gallevel.common.string.StringHelper;

public class ReceiptQuery extends Activity {

	private ListView receiptList;
	private EditText queryEdit;
	/**
	 * Read once in onCreate; when true, the search bar is hidden and processSearch ignores its
	 * key.
	 */
	private boolean isRecent;
	/**
	 * Cursor currently shown by the list adapter; each new search replaces it and closes the
	 * previous one.
	 */
	private Cursor resultCursor;
	private SQLiteDatabase apppayDB;

	/**
	 * Cursor column indexes used here follow the SELECT order in processSearch: 1 seqnNmbr, 2
	 * signDateTime, 3 signGaek, 4 signGubn, 6 cardAuth.
	 */
	private static final SimpleCursorAdapter.ViewBinder VIEW_BINDER = new SimpleCursorAdapter.ViewBinder() {

		@Override
		public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
			if (view.getId() == R.id.imageView) {
				// The cash codes JG and JJ get the receip_m background, and every other code gets
				// receip_c.
				String signGubn = cursor.getString(4);
				if (signGubn.equals("JG") || signGubn.equals("JJ")) {
					((TextView) view).setBackgroundResource(R.drawable.receip_m);
				} else {
					((TextView) view).setBackgroundResource(R.drawable.receip_c);
				}
				return true;
			} else if (view.getId() == R.id.textView1) {
				// Cancelled rows (JJ, JC) show an empty number, and other rows show "No." plus
				// seqnNmbr.
				String seqnNmbr = cursor.getString(1);

				String signGubn = cursor.getString(4);
				if (signGubn.equals("JJ") || signGubn.equals("JC")) // 취소 거래
					((TextView) view).setText("");
				else
					((TextView) view).setText("No." + seqnNmbr);
				return true;
			} else if (view.getId() == R.id.textView9) {
				String temp = cursor.getString(2); // signDateTime
				String date = "";
				if (temp.equals(""))
				{
					date = "";
				} else {
					// signDateTime is signDate followed by signTime, so its first two characters
					// are the year, as in "24..." giving "2024".
					date = "20" + temp.substring(0, 2);
					
				}
				((TextView) view).setText(date);
				return true;
			} else if (view.getId() == R.id.textView8) {
				String temp = cursor.getString(2); // signDateTime
				String date = "";
				String hour = "AM";
				if (temp.equals(""))
				{
					date = "";
				} else {
					// Characters 6 to 8 hold the hour; hours 0 to 11 show "AM" and 12 to 23 show
					// "PM", for example "14" gives PM.
					String hourStr = temp.substring(6, 8);
					int ihour = Integer.parseInt(hourStr);
					if (ihour <= 11) {
						if (ihour < 10) {
							hour = "AM";
						} else {
							hour = "AM";
						}
					} else {
						ihour = ihour - 12;
						String newHourStr = String.valueOf(ihour);
						if (ihour < 10) {
							hour = "PM";
						} else {
							hour = "PM";
						}
					}
					
					date = hour;
				}
				((TextView) view).setText(date);
				return true;
			} else if (view.getId() == R.id.textView4) {
				String temp = cursor.getString(2); // signDateTime
				String date = "";
				String hour = "";
				String hourStr = "";
				if (temp.equals(""))
				{
					date = "";
				} else {
					hourStr = temp.substring(6, 8);
					int ihour = Integer.parseInt(hourStr);
					// This is 12-hour clock text. For example, hour 14 minute 05 gives "02:05",
					// hour 12 stays "12" and hour 09 minute 30 stays "09:30".
					if (ihour <= 11) {
						// Hours 0 to 11 are copied unchanged, so hour 00 shows as "00:mm".
						hour = temp.substring(6, 8) + ":" + temp.substring(8, 10);
					} else {
						if (ihour > 12)
							ihour = ihour - 12;
						String newHourStr = String.valueOf(ihour);
						if (ihour < 10) {
							hour = "0" + newHourStr + ":" + temp.substring(8, 10);
						} else {
							hour = newHourStr + ":" + temp.substring(8, 10);
						}
					}
					date = hour;
				}
				((TextView) view).setText(date);
				return true;
			} else if (view.getId() == R.id.textView6) {
				String temp = cursor.getString(2); // signDateTime
				String date = "";
				if (temp.equals(""))
					date = "";
				else {
					// Month, as "/03" for "2403151430".
					date = "/" + temp.substring(2, 4);
				}
				((TextView) view).setText(date);
				return true;
			} else if (view.getId() == R.id.textView7) {
				String temp = cursor.getString(2); // signDateTime
				String date = "";
				if (temp.equals(""))
					date = "";
				else {
					// Day, as "/15" for "2403151430".
					date = "/" + temp.substring(4, 6);
				}
				((TextView) view).setText(date);
				return true;
			} else if (view.getId() == R.id.textView2) {
				String signGubn = cursor.getString(4);
				// 카드 : JA / 카드 (취소) : JC
				// 현금 또는 현금영수증 : JG / 현금 (취소) : JJ
				if (signGubn.equals("JA")) // 카드거래
				{
					((TextView) view).setText("카드");
					((TextView) view).setTextColor(Color.BLACK);
				} else if (signGubn.equals("JC")) //카드 취소건
				{
					((TextView) view).setText("카드 (취소)");
					((TextView) view).setTextColor(0xCDFF0000);
				} 
				else if (signGubn.equals("JG")) //현금건(현금영수증 또는 현금)
				{
					((TextView) view).setTextColor(Color.BLACK);
					// Column 6 is cardAuth; an empty value marks plain cash and any value marks a
					// cash receipt.
					String temp = cursor.getString(6);
					if (temp.equals("")) // 현금
						((TextView) view).setText("현금");
					else	// 현금영수증
					((TextView) view).setText("현금 (현금영수증)");
				}
				else if (signGubn.equals("JJ")) // 현금거래 취소건
				{
					((TextView) view).setTextColor(0xCDFF0000);
					String temp = cursor.getString(6);
					if (temp.equals("")) // 현금
						((TextView) view).setText("현금 (취소)");
					else	// 현금영수증
					((TextView) view).setText("현금 (현금영수증)(취소)");
				}
				return true;
			} else if (view.getId() == R.id.textView3) {
				double signGaek = cursor.getDouble(3);
				((TextView) view).setText(DataFormat.format(signGaek, "###,###,###"));
				return true;
			}
			// Any other view, including textView5, returns false so the adapter writes the column
			// text itself.
			return false;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.receipt_query);

		receiptList = (ListView) findViewById(R.id.listView1);
		queryEdit = (EditText) findViewById(R.id.editText1);
		queryEdit.setOnEditorActionListener(new TextView.OnEditorActionListener(){

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// The search key on the soft keyboard runs the same search as the button;
				// returning true consumes every editor action.
				if(actionId == EditorInfo.IME_ACTION_SEARCH){
					searchClick(null);
				}
				return true;
			}
			
		});
		isRecent = getIntent().getBooleanExtra("isRecent", false);
		if (isRecent) {
			LinearLayout searchLayout = (LinearLayout) findViewById(R.id.searchLayout);
			searchLayout.setVisibility(View.GONE);

			processSearch(null);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		try{
			// resultCursor backs the list adapter, so it and its database are closed only here.
			if (resultCursor != null) {
				resultCursor.close();
				// The database is closed only along with an existing cursor, and any exception
				// from either close is swallowed.
				apppayDB.close();
			}
		}catch(Exception e){}
	}

	public void searchClick(View v) {
		// The key is used as a prefix; an empty key makes the pattern "%", which matches every
		// row.
		String key = queryEdit.getText().toString();
		processSearch(key);

		// Hides the keyboard after each search so the list is visible.
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(queryEdit.getWindowToken(), 0);
	}

	public void processSearch(String key) {

		// One database serves every search and stays open while the list reads its cursor.
		if (apppayDB == null)
			apppayDB = new SQLDbHelper(this).getWritableDatabase();
		Cursor cursor = null;
		Cursor lastCursor = resultCursor;
		try {
			if (isRecent) {
				// Finds the highest baseSeqnNmbr so that only rows of the latest batch are listed.
				String maxSql = "SELECT max(baseSeqnNmbr) FROM salepayment";
				cursor = apppayDB.rawQuery(maxSql, null);
				cursor.moveToFirst();
				String maxSeqn = cursor.getString(0);

				String sql = "SELECT _id, seqnNmbr, signDate||signTime AS signDateTime, signGaek, signGubn, signDate, cardAuth,cancelSeqnNmbr,cardTidn,vannSeqn,cardMnth,mechPric,mechVatn,compName FROM salepayment WHERE baseSeqnNmbr='"
						+ maxSeqn + "' ORDER BY baseSeqnNmbr desc";
				resultCursor = apppayDB.rawQuery(sql, null);
			} else {
				String sql = "SELECT _id, seqnNmbr, signDate||signTime AS signDateTime, signGaek, signGubn, signDate, cardAuth,cancelSeqnNmbr,cardTidn,vannSeqn,cardMnth,mechPric,mechVatn,compName FROM salepayment WHERE baseSeqnNmbr LIKE ? ORDER BY baseSeqnNmbr desc";
				// Unlike the recent query, the key goes in as a bound argument with a trailing
				// "%".
				resultCursor = apppayDB.rawQuery(sql, new String[] { key + "%" });
			}
			resultCursor.moveToFirst();
			// The from and to arrays pair up by index, so signGubn feeds both imageView and
			// textView2, and signDateTime feeds six views that the binder cuts into parts.
			SimpleCursorAdapter adapter = new SimpleCursorAdapter(this, R.layout.receipt_item, resultCursor,
					new String[] { "signGubn", "seqnNmbr", "signGubn", "signGaek", "signDateTime", "signDateTime",
							"signDateTime", "signDateTime", "signDateTime", "signDateTime" }, new int[] { R.id.imageView, R.id.textView1,
							R.id.textView2, R.id.textView3, R.id.textView4, R.id.textView5, R.id.textView6, R.id.textView7,
							R.id.textView8, R.id.textView9 });
			adapter.setViewBinder(VIEW_BINDER);
			receiptList.setAdapter(adapter);
			receiptList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Log.d("DEBUG", "item clicked !!..");

					// The adapter returns its cursor moved to the tapped row, so the column reads
					// below are for that row.
					Cursor cursor = (Cursor) parent.getItemAtPosition(position);
					String seqnNmbr = cursor.getString(1);
					String signDateTime = cursor.getString(2);
					// Needs at least 10 characters unless empty, as the binder allows. For example,
					// "2403151430" becomes "24.03.15. 14:30".
					if (!signDateTime.equals(""))
						signDateTime = signDateTime.substring(0, 2) + "." + signDateTime.substring(2, 4) + "." + signDateTime.substring(4, 6) + "." + " "
										+ signDateTime.substring(6, 8) + ":" + signDateTime.substring(8, 10);
					double signGaek = cursor.getDouble(3);
					String signGubn = cursor.getString(4);
					String signDate = cursor.getString(5);
					String cardAuth = cursor.getString(6);
					String cancelSeqnNmbr = cursor.getString(7);
					String cardTidn = cursor.getString(8);
					String vannSeqn = cursor.getString(9);
					String cardMnth = cursor.getString(10);
					String mechPric = cursor.getString(11);
					String mechVatn = cursor.getString(12); 
					String compName = cursor.getString(13);
					// compName and cancelSeqnNmbr are passed to the detail screen as "" rather
					// than null.
					compName = StringHelper.nvl(compName,"");
					if (cancelSeqnNmbr == null)
						cancelSeqnNmbr = "";
					Intent intent = new Intent(ReceiptQuery.this, ReceiptDetail.class);
					intent.putExtra("seqnNmbr", seqnNmbr);
					intent.putExtra("signDateTime", signDateTime);
					intent.putExtra("signGaek", signGaek);
					intent.putExtra("signGubn", signGubn);
					intent.putExtra("signDate", signDate);
					intent.putExtra("authCode", cardAuth);
					intent.putExtra("cancelSeqnNmbr" , cancelSeqnNmbr);
					intent.putExtra("cardTidn", cardTidn);
					intent.putExtra("vannSeqn",vannSeqn);
					intent.putExtra("cardMnth", cardMnth);
					intent.putExtra("mechPric", mechPric);
					intent.putExtra("mechVatn", mechVatn);
					intent.putExtra("compName",compName);
					startActivity(intent);
				}
			});
		}finally{
			// The max() lookup cursor and the list cursor of the last search are closed here; the
			// new list cursor stays open for the adapter.
			try{
				// Each close has its own try, so a null cursor (the lookup cursor in prefix mode,
				// or no earlier search) does not stop the other close; the old cursor is closed
				// only after the adapter has moved to the new one.
				cursor.close();
			}catch(Exception e){}
			try{
				lastCursor.close();
			}catch(Exception e){}
		}
	}

	/**
	 * Opens the CashPay screen; nothing from this list is passed to it.
	 */
	public void cashPay(View v) {
		Intent i = new Intent(this, CashPay.class);
		startActivity(i);
	}
}
