/*
 * Runs a cash sale screen: cashCheck checks the amount and receipt choice and asks for
 * confirmation. processPay then hands off to a worker thread, where processPayDetail either saves
 * the sale locally (no receipt) or asks BravetoVan for approval and saves the approved result,
 * then opens CashOK. The customer number is typed in or filled from a card read through
 * SwipeDriver or BixolonDriver, chosen by the configured reader type. Each reader listener is
 * registered in onCreate and removed in onDestroy. The receipt choice lives in the radio buttons'
 * selected flag, and cashCheck fills payAmount and phoneNumber for the payment step.
 */
package com.seldelia.swipe.braveto;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

import kr.co.gallevel.apppay.common.AppPay;
import kr.co.gallevel.apppay.common.AppPayActivity;
import kr.co.gallevel.apppay.common.OrderCreater;
import kr.co.gallevel.apppay.common.SimpleTaxCalculator;
import kr.co.gallevel.apppay.common.listener.IOptionalNumberListenerToCurrency;
import kr.co.gallevel.apppay.common.listener.NumberListenerToCurrency;
import kr.co.gallevel.apppay.exception.AppPayException;
import kr.co.gallevel.common.driver.bixolon.BixolonDriver;
import kr.co.gallevel.common.driver.bixolon.IMsrListener;
import kr.co.gallevel.common.driver.swipe.ISwipeListener;
import kr.co.gallevel.common.driver.swipe.SwipeDriver;
import kr.co.gallevel.common.string.DataFormat;
import kr.co.gallevel.common.van.braveto.BravetoVan;

/**
 * Cash sale screen: takes an amount and a receipt type, reads the customer number from the keypad
 * or a card swipe, then either saves the sale locally or requests cash-receipt approval through
 * BravetoVan.
 */
public class CashPay extends AppPayActivity implements ISwipeListener , IMsrListener , IOptionalNumberListenerToCurrency {
	private EditText payEdit , phoneEdit;
	private RadioButton noReceipt , soduk , jichul , jajin;
	/**
	 * cashCheck sets payAmount and phoneNumber, and processPayDetail reads them later on the
	 * worker thread; processPayDetail rebuilds cardMonth for each approval request.
	 */
	private String cardMonth = null , payAmount = null  , phoneNumber = null;
	private Button cardButton;

	private SharedPreferences mUserSettings;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cashpay);
		mUserSettings = getSharedPreferences("AppPayUserPrefs", MODE_PRIVATE);
		noReceipt = (RadioButton)findViewById(R.id.radio0);
		soduk = (RadioButton)findViewById(R.id.radio1);
		jichul = (RadioButton)findViewById(R.id.radio2);
		jajin = (RadioButton)findViewById(R.id.radio3);
		// The rest of the class reads the selected flag, not the checked state, as the receipt
		// choice, so no-receipt starts out selected.
		noReceipt.setSelected(true);
		payEdit = (EditText)findViewById(R.id.editText2);
		phoneEdit = (EditText)findViewById(R.id.editText1);
		noReceipt.setOnClickListener(radio_listener);
		soduk.setOnClickListener(radio_listener);
		jichul.setOnClickListener(radio_listener);
		jajin.setOnClickListener(radio_listener);
		// The listener gets this activity as its callback, which lets onCurrencyChanged refresh
		// the total label as the amount is typed.
		payEdit.addTextChangedListener(new NumberListenerToCurrency(payEdit, this));
		
		//부가세포함여부
		View view = findViewById(R.id.부가세별도추가화면);
		// When the 부가세포함여부 setting is 포함, or is absent and so defaults to 포함, the 부가세별도추가화면 view
		// is hidden; any other stored value shows it.
		if (mUserSettings.getString("부가세포함여부" , "포함").equals("포함")) {
			view.setVisibility(View.GONE);
		} else {
			view.setVisibility(View.VISIBLE);
		}
		
		cardButton = (Button) findViewById(R.id.button1);
		
		// A swipe reader pushes its data into OnSwipeEvent. Only the other reader type makes the
		// card button visible; that reader is started from the button and delivers into readMsr.
		if (AppPay.getInstance(this).getTypeCardReader().equals("swipe")) {
			SwipeDriver.getInstance(this).addListener(this, this);
			SwipeDriver.getInstance(this).isViewMessage(true);
			SwipeDriver.getInstance(this).카드유효성체크(false);
		} else {
			BixolonDriver.getInstance(this).addListener(this);
			cardButton.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy(); 
		// This branch must match the registration branch in onCreate; the Bixolon reader is also
		// told to stop reading.
		if (AppPay.getInstance(this).getTypeCardReader().equals("swipe")) {
			SwipeDriver.getInstance(this).removeListener(this);
		} else {
			BixolonDriver.getInstance(this).removeListener(this);
			BixolonDriver.getInstance(this).stopReadingMsr();
		}
	}
	
	/**
	 * Returns true only when soduk or jichul is selected. For jajin or noReceipt the read is
	 * refused with a toast, posted through handler so this can also run from reader callbacks.
	 */
	private boolean isReadOk() {
		if(jajin.isSelected()){
    		handler.post(new Runnable(){
				@Override
				public void run() {
					Toast.makeText(CashPay.this, "자진발급입니다." , Toast.LENGTH_SHORT).show();
				}
    		});
			return false;
    	} else if(noReceipt.isSelected()){
			handler.post(new Runnable(){
				@Override
				public void run() {
					Toast.makeText(CashPay.this , "발행안함입니다." , Toast.LENGTH_SHORT).show();
				}
    		});
    		return false;
		} else {
			return true;
		}
	}
	
	/**
	 * Hides the keyboard and, if reading is allowed, starts an MSR read on a connected reader and
	 * disables the button. If the reader is neither connected nor connecting, it starts a
	 * connection; connectOk calls this method again so the read begins once the connection is up.
	 */
	public void swipeCard(View v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(findViewById(R.id.editText1).getWindowToken(), 0);
		if (isReadOk()) {
			if (BixolonDriver.getInstance(this).isConnected()) {
				Toast t = Toast.makeText(this, "카드를 읽어주십시오.", Toast.LENGTH_SHORT);
				t.show();
				BixolonDriver.getInstance(this).startReadingMsr();
				cardButton.setEnabled(false);
			} else {
				if (BixolonDriver.getInstance(this).isConnecting()) {
					Toast t = Toast.makeText(this, "현재 기기와 연결중입니다. 기기 연결 메세지가 나온후 다시 시도해 주십시오.", Toast.LENGTH_SHORT);
					t.show();
				} else {
					connectDevice(AppPay.BLUETOOTH_TYPE_CARDREADER);
				}
			}
		}
	}

	@Override
	public void OnSwipeEvent(int event, int number, String str) {
		if (isReadOk()) {
			switch(event){
			case 2:
			case 3:
				if (number < 16) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							t = Toast.makeText(CashPay.this, "카드를 다시 읽어주십시오.", Toast.LENGTH_SHORT);
							t.show();
						}
					});
				} else {
					readGap = str;
					if(readGap.indexOf("=") > 0){
						readGap = readGap.substring(0,readGap.indexOf("="));
					}
					handler.post(new Runnable() {
						@Override
						public void run() {
							phoneEdit.setText(readGap);
						}
					});
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Holds the trimmed read between the reader callback and the posted Runnable that writes it
	 * into phoneEdit.
	 */
	String readGap;
	Toast t;

	@Override
	public void connectOk() {
		stopLoadingDialog();
		swipeCard(cardButton);
	}

	@Override
	public void connectFail() {
		stopLoadingDialog();
	}

	@Override
	public void readMsr(String track) {
		readGap = track;
		if(readGap.length() < 16){
			handler.post(new Runnable() {
				@Override
				public void run() {
					t = Toast.makeText(CashPay.this, "카드를 다시 읽어주십시오.", Toast.LENGTH_SHORT);
					t.show();
				}
			});
		}else{
			if(readGap.indexOf("=") > 0){
				readGap = readGap.substring(0,readGap.indexOf("="));
			}
			handler.post(new Runnable() {
				@Override
				public void run() {
					phoneEdit.setText(readGap);
				}
			});
		}
	}
	
	/**
	 * Keeps the four options exclusive through the selected flag: all four are cleared, then the
	 * clicked one is selected if it is checked. jajin fills phoneEdit with a fixed number and
	 * locks the field; every other choice clears and unlocks it, and each branch hides the
	 * keyboard.
	 */
	private View.OnClickListener radio_listener = new View.OnClickListener() {
		public void onClick(View v) {
			RadioButton rb = (RadioButton) v;
			noReceipt.setSelected(false);
			soduk.setSelected(false);
			jichul.setSelected(false);
			jajin.setSelected(false);
			if (rb.isChecked()) {
				rb.setSelected(true);
			}
			if (rb == noReceipt) {
				phoneEdit.setText("");
				phoneEdit.setClickable(true);
				phoneEdit.setEnabled(true);
				phoneEdit.setFocusable(true);
				phoneEdit.setFocusableInTouchMode(true);
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(phoneEdit.getWindowToken() , 0);
			} else if (rb == jajin) {
				phoneEdit.setText("0100001234");
				phoneEdit.setClickable(false);
				phoneEdit.setEnabled(false);
				phoneEdit.setFocusable(false);
				phoneEdit.setFocusableInTouchMode(false);
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(phoneEdit.getWindowToken() , 0);
			} else {
				phoneEdit.setText("");
				phoneEdit.setClickable(true);
				phoneEdit.setEnabled(true);
				phoneEdit.setFocusable(true);
				phoneEdit.setFocusableInTouchMode(true);
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(phoneEdit.getWindowToken() , 0);
			}
		}
	};

	/**
	 * Shows the loading dialog, then runs processPayDetail on a new thread so the VAN request and
	 * the order save stay off the caller's thread; all UI work from there is posted through
	 * handler.
	 */
	public void processPay(){
		startLoadingDialog("처리중...");
		Thread t = new Thread() {
			public void run() {
				processPayDetail();
			}
		};
		t.start();
	}
	
	public void processPayDetail(){
		String seqnNmbr = AppPay.getInstance(this).createSeqnNmbr();
		// vannSeqn is the sequence number with "00" in front, so seqnNmbr "123456" gives
		// "00123456".
		final String vannSeqn = "00" + seqnNmbr;
		final OrderCreater order = new OrderCreater(this);
		// cashCheck has already stripped the commas from payAmount; the order then provides the
		// supply and tax amounts sent for approval.
		order.setBasicItem(Double.parseDouble(payAmount));
		
		String vanAuthDate;
		String vanAuthTime;
		String vanAuthNum;
		// No-receipt path: nothing goes to the VAN. The current time supplies the sign date and
		// time, the card and approval fields stay empty, and the sale is saved locally before
		// CashOK opens.
		if(noReceipt.isSelected()){
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			String tempDate = sdf.format(new Date());
			// From a yyyyMMddHHmmss string, substring(2,8) keeps yyMMdd and substring(8,14) keeps
			// HHmmss; the approval timestamp further down is cut the same way.
			vanAuthDate = tempDate.substring(2,8);
			vanAuthTime = tempDate .substring(8,14);
			final Intent startIntent = new Intent(CashPay.this , CashOK.class);
			startIntent.putExtra("payAmount" , payAmount);
			startIntent.putExtra("phoneNumber" , "");
			startIntent.putExtra("authNum" , "");
			startIntent.putExtra("notice2" , "");
			startIntent.putExtra("message1" , "정상등록되었습니다.");
			startIntent.putExtra("seqnNmbr" , seqnNmbr);
			ContentValues values = new ContentValues();
    		values.put("vannSeqn" , vannSeqn);
    		values.put("seqnNmbr" , seqnNmbr);
    		values.put("signGubn" , "JG");
    		values.put("signDate" , vanAuthDate);
    		values.put("signTime" , vanAuthTime);
    		values.put("cardNmbr" , "");
    		values.put("cardTidn" , "");
    		values.put("cardMnth" , "");
    		values.put("cardAuth" , "");
    		try {
    			order.createOrder(values);
			} catch (AppPayException e) {
				stopLoadingDialog();
				handler.post(new Runnable(){
					@Override
					public void run() {
						AlertDialog.Builder ab = new AlertDialog.Builder(CashPay.this);
			    		ab.setTitle("자료저장실패!");
			    		ab.setMessage("앱내 데이터 저장에 실패하였습니다.\n문의바랍니다.");
			    		ab.setPositiveButton("확인",null);
			    		ab.show();
					}
				});
				return;
			}
    		stopLoadingDialog();
    		startActivity(startIntent);
    		finish();
			return;
		}
		
		Hashtable<String, String> m_hash = new Hashtable<String, String>();
		cardMonth = "";
		
		// cardMonth passes the receipt kind to reqCashApproval: "0" for soduk or jajin, "1" for
		// jichul.
		if(soduk.isSelected() || jajin.isSelected()){
			cardMonth = "0";
		}
		if(jichul.isSelected()){
			cardMonth = "1";
		}
		String totalamt = DataFormat.format(order.getSupplyAmount().doubleValue(), "##########");
		String vat = DataFormat.format(order.getTaxAmount().doubleValue(), "##########");
		try {
			m_hash = BravetoVan.getInstance(this).reqCashApproval(AppPay.getInstance(this).getDptId(), seqnNmbr, phoneNumber, cardMonth, totalamt, vat, "0");
		} catch (Exception e) {
			// Any exception here, just like a null result, is reported below as a network error.
			m_hash = null;
			e.printStackTrace();
		}
		
		stopLoadingDialog();
		
		if(m_hash == null){
			message1 = "네트워크 오류 입니다. 잠시후 시도해 주세요.";
			handler.post(new Runnable() {
				@Override
				public void run() {
					AlertDialog.Builder ab = new AlertDialog.Builder(CashPay.this);
					ab.setTitle("승인거절!");
					ab.setMessage(message1);
					ab.setPositiveButton("확인",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
						}
					});
					ab.show();
				}
			});
		}else{
			String status = m_hash.get("Status");
			// Only Status "0000" counts as approved. The approval number, 응답코드, 승인일시 and NOTICE
			// are then read from the result, and the customer number is saved as cardTidn with
			// cardMonth as cardMnth.
			if(status.equals("0000")){
				vanAuthNum = m_hash.get("승인번호").trim();
				message1 = m_hash.get("응답코드");
				String tempDate = m_hash.get("승인일시");
				vanAuthDate = tempDate.substring(2,8);
				vanAuthTime = tempDate .substring(8,14);
				String notice2 = m_hash.get("NOTICE").trim();
				
				final Intent startIntent = new Intent(CashPay.this , CashOK.class);
				startIntent.putExtra("payAmount" , payAmount);
				startIntent.putExtra("phoneNumber" , phoneNumber);
				startIntent.putExtra("authNum" , vanAuthNum);
				startIntent.putExtra("notice2" , notice2);
				startIntent.putExtra("message1" , message1);
				startIntent.putExtra("seqnNmbr" , seqnNmbr);
				
				ContentValues values = new ContentValues();
	    		values.put("vannSeqn" , vannSeqn);
	    		values.put("seqnNmbr" , seqnNmbr);
	    		values.put("signGubn" , "JG");
	    		values.put("signDate" , vanAuthDate);
	    		values.put("signTime" , vanAuthTime);
	    		values.put("cardNmbr" , "");
	    		values.put("cardTidn" , phoneNumber);
	    		values.put("cardMnth" , cardMonth);
	    		values.put("cardAuth" , vanAuthNum);
	    		values.put("notice2" , notice2);
	    		try {
	    			// Approval has already gone through at this point, so a save failure gets its
	    			// own message and leaves the screen open instead of opening CashOK.
	    			order.createOrder(values);
				} catch (AppPayException e) {
					handler.post(new Runnable(){
						@Override
						public void run() {
							AlertDialog.Builder ab = new AlertDialog.Builder(CashPay.this);
				    		ab.setTitle("자료저장실패!");
				    		ab.setMessage("Van사와의 결제처리는 성공했으나 앱내 데이터 저장에 실패하였습니다.\n문의바랍니다.");
				    		ab.setPositiveButton("확인",null);
				    		ab.show();
						}
					});
					return;
				}
				startActivity(startIntent);
				finish();
			}else{
				// On refusal, the VAN's NOTICE text becomes the dialog message.
				message1 = m_hash.get("NOTICE");
				handler.post(new Runnable() {

					@Override
					public void run() {
						AlertDialog.Builder ab = new AlertDialog.Builder(CashPay.this);
						ab.setTitle("승인거절!");
						ab.setMessage(message1);
						ab.setPositiveButton("확인",new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which){
								}
						});
						ab.show();
					}
				});
			}
		}
	}
	
	/**
	 * message1 carries dialog text from the worker thread into the posted Runnable, which is why
	 * it is a field and not a local.
	 */
	private String message1;
	/**
	 * This must run before processPay. It re-reads both fields, stores payAmount without commas
	 * and phoneNumber trimmed, and refuses an empty amount. A number is required only for soduk or
	 * jichul, since jajin already has its fixed number. Payment starts only from the
	 * confirmation's 확인 button.
	 */
	public void cashCheck(View v){
		payEdit = (EditText)findViewById(R.id.editText2);
		phoneEdit = (EditText)findViewById(R.id.editText1);
		payAmount = payEdit.getText().toString().trim();
		payAmount = payAmount.replace(",", "");
		if(payAmount.equals("")){
			AlertDialog.Builder ab = new AlertDialog.Builder(this);
    		ab.setTitle("현금결제");
    		ab.setMessage("판매금액을 입력해 주십시오.");
    		ab.setPositiveButton("확인",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog,int which) {}
			});
    		ab.show();
		}else{
			phoneNumber = phoneEdit.getText().toString().trim();
			if((soduk.isSelected() || jichul.isSelected()) && phoneNumber.equals("")){
				AlertDialog.Builder ab = new AlertDialog.Builder(this);
	    		ab.setTitle("현금결제");
	    		ab.setMessage("휴대폰 번호나 카드번호를 입력해 주십시오.");
	    		ab.setPositiveButton("확인",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,int which) {
						phoneEdit.setFocusable(true);
					}
				});
	    		ab.show();
			}else{
				AlertDialog.Builder ab = new AlertDialog.Builder(this);
				if(noReceipt.isSelected()){
					ab.setTitle("현금결제");
					ab.setMessage("결제정보를 등록하시겠습니까?");
				}else{
					ab.setTitle("현금영수증발급");
					ab.setMessage("현금영수증을 발급하시겠습니까?");
				}
	    		ab.setNegativeButton("아니오",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,int which) {}
				});
	    		ab.setPositiveButton("확인",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,int which) {
						processPay();
					}
				});
	    		ab.show();
			}
		}
	}

	@Override
	public void printable() {
		
	}

	@Override
	public void onCurrencyChanged(double currency) {
		TextView tv = (TextView)findViewById(R.id.결제총액);
		// An amount of zero clears the total label; otherwise SimpleTaxCalculator gives the total,
		// which is shown with digit grouping.
		if (currency == 0) {
			tv.setText("");
		} else {
			SimpleTaxCalculator stc = new SimpleTaxCalculator(this, currency);
			tv.setText(DataFormat.format(stc.getTotalAmount().doubleValue(), "###,###,###.###"));
		}
	}

	@Override
	public void connectedDevice(SwipeDriver driver) {
		
	}

	@Override
	public void disconnectedDevice(SwipeDriver driver) {
		
	}

	@Override
	public void retryRead(SwipeDriver driver) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(CashPay.this, "카드를 다시 읽어주십시오.", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void battLife(final int battlife) {
		// A level of 1 or less is ignored; otherwise it is bucketed by 20. So 85 gives 4 and
		// bat_img_04, 100 gives 5, and 30 gives 1, which falls through to bat_img_01 along with
		// any other unmatched bucket.
		if (battlife > 1) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					ImageView battimg = (ImageView)findViewById(R.id.batt_img);
			        battimg.setVisibility(ImageView.VISIBLE);
			        int battlevel = battlife/20;
			        switch(battlevel){
			        case 5: battimg.setBackgroundResource(R.drawable.bat_img_05); break;
			        case 4: battimg.setBackgroundResource(R.drawable.bat_img_04); break;
			        case 3: battimg.setBackgroundResource(R.drawable.bat_img_03); break;
			        case 2: battimg.setBackgroundResource(R.drawable.bat_img_02); break;
			        default: battimg.setBackgroundResource(R.drawable.bat_img_01); break;
			        }
				}
			});
		}
	}
}
