/*
 * Base screen that reads a card number, trims it and puts it into et식별번호, records a reason code
 * from three radio buttons, and after a yes/no dialog runs the subclass's cashBackDetail on a
 * worker thread. onCreate registers this activity with the swipe driver or the Bixolon driver,
 * chosen by getTypeCardReader, and onDestroy unregisters it. The reader callbacks OnSwipeEvent and
 * readMsr post their view updates through handler. A Bixolon read that finds no connection starts
 * connectDevice, and connectOk re-enters swipeCard to begin reading.
 */
package kr.co.gallevel.apppay.common.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import kr.co.gallevel.apppay.common.AppPay;
import kr.co.gallevel.apppay.common.AppPayActivity;
import kr.co.gallevel.apppay.common.table.Salepayment;
import kr.co.gallevel.common.driver.bixolon.BixolonDriver;
import kr.co.gallevel.common.driver.bixolon.IMsrListener;
import kr.co.gallevel.common.driver.swipe.ISwipeListener;
import kr.co.gallevel.common.driver.swipe.SwipeDriver;

public abstract class CashBackCommon extends AppPayActivity implements ISwipeListener,	IMsrListener {

	protected Button b카드입력;
	protected RadioButton rb거래취소, rb오류발급, rb기타;
	/**
	 * Starts at "1", the same code radio_listener assigns to rb거래취소, and changes only when a radio
	 * button is clicked.
	 */
	protected String 취소사유코드 = "1";
	protected EditText et식별번호;
	protected Salepayment salepayment;
	
	/**
	 * Written by the reader callbacks and read later by the Runnables they post, so the view shows
	 * whatever this field holds when the Runnable runs.
	 */
	String 스와이프에서읽은값;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Any reader type other than "swipe" goes to the Bixolon driver; onDestroy uses the same
		// test to undo this registration.
		if(AppPay.getInstance(this).getTypeCardReader().equals("swipe")){
			SwipeDriver.getInstance(this).addListener(this, this);
			SwipeDriver.getInstance(this).isViewMessage(true);
			SwipeDriver.getInstance(this).카드유효성체크(false);
		}
		else{
			BixolonDriver.getInstance(this).addListener(this);
		}
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		if(AppPay.getInstance(this).getTypeCardReader().equals("swipe"))
			SwipeDriver.getInstance(this).removeListener(this);
		else {
			BixolonDriver.getInstance(this).removeListener(this);
			// The Bixolon reader is also told to stop reading, which ends a read that swipeCard
			// started.
			BixolonDriver.getInstance(this).stopReadingMsr();
		}
	}
	
	
	
	
	protected View.OnClickListener radio_listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			RadioButton rb = (RadioButton) v;
			
			// Clears the selected state on all three buttons, then marks only the clicked one if
			// it is checked, so at most one shows as selected.
			rb거래취소.setSelected(false);
			rb오류발급.setSelected(false);
			rb기타.setSelected(false);
			
			if (rb.isChecked()) 
				rb.setSelected(true);
			
			
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(et식별번호.getWindowToken(), 0);

			
			// Maps the clicked button to the reason code: rb거래취소 gives "1", rb오류발급 "2", rb기타 "3".
			if (rb == rb거래취소)
				취소사유코드 = "1";
			else if (rb == rb오류발급)
				취소사유코드 = "2";
			else if (rb == rb기타)
				취소사유코드 = "3";
		}
	};
	
	
	public void swipeCard(View v){
		
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et식별번호.getWindowToken(), 0);
		
		// When the reader is connected, a read starts and b카드입력 is disabled. While it is
		// connecting, only a toast is shown. Otherwise connectDevice starts a connection, and
		// connectOk calls swipeCard again so the read begins once the link is up.
		if (BixolonDriver.getInstance(this).isConnected()) {
			Toast t = Toast.makeText(this, "카드를 읽어주십시오.", Toast.LENGTH_SHORT);
			t.show();
			BixolonDriver.getInstance(this).startReadingMsr();
			b카드입력.setEnabled(false);
		}
		else if (BixolonDriver.getInstance(this).isConnecting()) {
			Toast t = Toast.makeText(this, "현재 기기와 연결중입니다. 기기 연결 메세지가 나온후 다시 시도해 주십시오.", Toast.LENGTH_SHORT);
			t.show();
		}
		else {
			connectDevice(AppPay.BLUETOOTH_TYPE_CARDREADER);
		}
	}
	
	@Override
	public void OnSwipeEvent(int type, int number, String str) {
		switch (type) {
		// Card data comes as type 3 or 5; every other type is ignored.
		case 3:
		case 5:
			// A read whose number is below 16 only gets a retry toast and leaves et식별번호 unchanged.
			if (number < 16) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(CashBackCommon.this, "카드를 다시 읽어주십시오.", Toast.LENGTH_SHORT).show();
					}
				});
			}
			else {
				스와이프에서읽은값 = str;
				
				// = 이후 문구 자르기
				if (스와이프에서읽은값.indexOf("=") > 0)
					스와이프에서읽은값 = 스와이프에서읽은값.substring(0,  스와이프에서읽은값.indexOf("="));
				
				handler.post(new Runnable() {
					@Override
					public void run() {
						et식별번호.setText(스와이프에서읽은값);
					}
				});
			}
			break;
		}
	}
	
	
	////////////////////////////////////////
	// 비쇼론 스와이프 관련
	////////////////////////////////////////
	
	@Override
	public void connectOk() {
		
		stopLoadingDialog();
		// Re-enters swipeCard with the connection now up, so it takes the isConnected branch and
		// starts the read.
		swipeCard(b카드입력);
	}
	
	@Override
	public void connectFail() {
		stopLoadingDialog();
	}


	/**
	 * Left empty; this screen has no print step.
	 */
	@Override
	public void printable() {
		
	}
	
	@Override
	public void readMsr(String msr) {
		스와이프에서읽은값 = msr;
		
		// Same rules as OnSwipeEvent, but here the 16-character minimum is checked on the string
		// length itself.
		if (스와이프에서읽은값.length() < 16) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(CashBackCommon.this, "카드를 다시 읽어주십시오.", Toast.LENGTH_SHORT).show();
				}
			});
		}
		else {
		
			// = 앞 문자까지 자르기
			if (스와이프에서읽은값.indexOf("=") > 0)
				스와이프에서읽은값 = 스와이프에서읽은값.substring(0,  스와이프에서읽은값.indexOf("="));
			
			handler.post(new Runnable() {
				@Override
				public void run() {
					et식별번호.setText(스와이프에서읽은값);
				}
			});
		}
	}
	
	public void 현금영수증승인취소(View v){
		
		AlertDialog.Builder ab = new AlertDialog.Builder(this);
		ab.setTitle("현금영수증발급취소");
		ab.setMessage("현금영수증발급을 취소하시겠습니까?");
		ab.setNegativeButton("아니오", null);
		// Only the positive button leads to 현금영수증취소; the negative one just closes the dialog.
		ab.setPositiveButton("예", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				현금영수증취소();
			}
		});
		ab.show();
	}
	
	public void 현금영수증취소(){
		
		// The loading dialog goes up first, then cashBackDetail runs on a new thread rather than
		// the calling one.
		startLoadingDialog("처리중...");
		
		Thread t = new Thread(){
			public void run(){
			
				cashBackDetail();
			}
		};
		
		t.start();
	}
	
	
	abstract protected void cashBackDetail();
	
	
	
}
