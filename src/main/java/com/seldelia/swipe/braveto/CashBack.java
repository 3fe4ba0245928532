/*
 * An activity that cancels an earlier cash receipt. onCreate loads the Salepayment row named by
 * the seqnNmbr extra, shows its amounts, approval data and sign time, and hides the card-input
 * button for swipe readers. cashBackDetail checks the entered 식별번호 against the stored cardTidn
 * and, only on a match, asks BravetoVan to cancel. On Status "0000" it stores a refund order under
 * a new sequence number and opens CashCancel. Every dialog is built inside a Runnable posted to
 * handler, and battLife shows a battery icon.
 */
package com.seldelia.swipe.braveto;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.Hashtable;

import kr.co.gallevel.apppay.common.AppPay;
import kr.co.gallevel.apppay.common.RefundOrderCreater;
import kr.co.gallevel.apppay.common.activity.CashBackCommon;
import kr.co.gallevel.apppay.common.table.Salepayment;
import kr.co.gallevel.apppay.exception.AppPayException;
import kr.co.gallevel.common.driver.swipe.SwipeDriver;
import kr.co.gallevel.common.string.DataFormat;
import kr.co.gallevel.common.van.braveto.BravetoVan;

/**
 * Cancels an earlier cash receipt found by the seqnNmbr extra. The entered 식별번호 must match the
 * stored one before BravetoVan is asked to cancel. A refund order is then stored and CashCancel is
 * opened.
 */
public class CashBack  extends CashBackCommon {
	
	/**
	 * Holds the reject text so the posted dialog Runnable can read it; it is set just before each
	 * post that shows it.
	 */
	private String 거절메세지;
	private String BWL식별번호;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView (R.layout.cashback);

		Intent receivedIntent = getIntent();
		String seqnNmbr = receivedIntent.getStringExtra("seqnNmbr");
		// Later code, including cashBackDetail, reads the original payment through this object.
		salepayment = new Salepayment(this,seqnNmbr);
		
		
		rb거래취소 = (RadioButton)findViewById(R.id.거래취소);
		rb오류발급 = (RadioButton)findViewById(R.id.오류발급);
		rb기타 = (RadioButton)findViewById(R.id.기타);
		
		rb거래취소.setSelected(true);
		
		rb거래취소.setOnClickListener(radio_listener);
		rb오류발급.setOnClickListener(radio_listener);
		rb기타.setOnClickListener(radio_listener);
		

		et식별번호 = (EditText)findViewById(R.id.식별번호);
		
		
		b카드입력 = (Button)findViewById(R.id.카드입력);
		
		TextView tv취소금액 = (TextView)findViewById(R.id.취소금액);
		TextView tv결제일시 = (TextView)findViewById(R.id.결제일시);
		TextView tv영수증번호 = (TextView)findViewById(R.id.영수증번호);
		TextView tv승인번호 = (TextView)findViewById(R.id.승인번호);
		TextView tv공급가 = (TextView)findViewById(R.id.공급가);
		TextView tv부가세 = (TextView)findViewById(R.id.부가세);
		
		tv취소금액.setText(DataFormat.format(salepayment.getSignGaek(),"###,###,###,###"));
		// Characters 0-6 are shown as three dot-separated two-digit groups, and 6-10 as
		// hours:minutes. Fewer than 10 characters throws StringIndexOutOfBoundsException.
		String signDateTime = salepayment.getSignDate()+salepayment.getSignTime();
		String day = signDateTime.substring(0, 2) + "." + signDateTime.substring(2, 4) + "." + signDateTime.substring(4, 6);
		String time = signDateTime.substring(6, 8) + ":" + signDateTime.substring(8, 10);
		tv결제일시.setText(day + " " + time);

		tv영수증번호.setText(salepayment.getVannSeqn());
		tv승인번호.setText(salepayment.getCardAuth());
		tv공급가.setText(DataFormat.format(salepayment.getSupplyAmount().doubleValue(), "##########"));
		tv부가세.setText(DataFormat.format(salepayment.getTaxAmount().doubleValue(), "##########"));
		
		// Only a reader type of exactly "swipe" hides the card-input button.
		if(AppPay.getInstance(this).getTypeCardReader().equals("swipe")){
			b카드입력.setVisibility(View.GONE);
		}else{
			b카드입력.setVisibility(View.VISIBLE);
		}
		
	}

	


	@Override
	public void cashBackDetail(){
		

		// The trimmed input must equal the stored cardTidn. On a mismatch only the loading dialog
		// is stopped and an alert is shown, and nothing is sent to the VAN.
		if (!salepayment.getCardTidn().equals(et식별번호.getText().toString().trim())) {
			stopLoadingDialog();
			handler.post(new Runnable() {
				public void run() {
					AlertDialog.Builder ab = new AlertDialog.Builder(CashBack.this);
					ab.setTitle("승인거절!");
					ab.setMessage("입력하신 식별번호가 현금영수증 발급시의 식별번호와 일치하지 않습니다.");
					ab.setPositiveButton("확인", null);
					ab.show();
				}

			});
		

			
		} else{

			
			// A fresh sequence number keys the cancel record and the CashCancel screen. vannSeqn
			// is the same number prefixed with "00".
			String seqnNmbr = AppPay.getInstance(this).createSeqnNmbr();
			String vannSeqn = "00"+seqnNmbr;
			
			SharedPreferences prefs = this.getSharedPreferences("AppPayUserPrefs",Activity.MODE_PRIVATE);
			 BWL식별번호 = prefs.getString("식별번호", "").trim();
		    
		    // The format has no grouping, so a supply of 10000.0 is sent as "10000".
		    String totalamt = DataFormat.format(salepayment.getSupplyAmount().doubleValue(), "##########");
			String vat =  DataFormat.format(salepayment.getTaxAmount().doubleValue(), "##########");
		    
			
			Hashtable<String, String> m_hash = null;
	    	try {
	    			// The original sign date is sent as eight digits: an eight-character value is
	    			// passed as-is, and any other value gets a "20" prefix. Any exception is only
	    			// printed, leaving m_hash null, which is reported as a network error below.
	    			m_hash = BravetoVan.getInstance(this).reqCashCancel(AppPay.getInstance(this).getDptId(), 
	    					seqnNmbr, et식별번호.getText().toString().trim(),
    					salepayment.getCardMnth(),totalamt, "0", vat,
    					salepayment.getCardAuth(),(salepayment.getSignDate().length() == 8)?salepayment.getSignDate():"20" + salepayment.getSignDate(), 취소사유코드);
	    	} catch (Exception e) {
	    		e.printStackTrace();
	    	}
	    	
	    	// The loading dialog is closed before any result dialog is posted.
	    	stopLoadingDialog();
	    	
	    	String authNumber = null;
	    	String authDate = null;
	    	String authTime = null;
	    	String notice2 = null;
	    	String receivedNotice2 = null;
	    	String receivedMessage1 = null;
	    	
	    	if(m_hash == null){
	    		거절메세지 = "네트워크 오류 입니다. 잠시후 다시 시도해 주세요.";
	    		handler.post(new Runnable() {
	    			public void run() {
	    				AlertDialog.Builder ab = new AlertDialog.Builder(CashBack.this);
	    				ab.setTitle("승인거절!");
	    				ab.setMessage(거절메세지);
	    				ab.setPositiveButton("확인", null);
	    				ab.show();
	    			}
	    		});
	    	}else if(!String.valueOf(m_hash.get("Status")).equals("0000")){
			
	    		거절메세지 = m_hash.get("NOTICE");
	    	
	    		handler.post(new Runnable() {
	    			public void run() {
	    				AlertDialog.Builder ab = new AlertDialog.Builder(CashBack.this);
	    				ab.setTitle("승인거절!");
	    				ab.setMessage(거절메세지);
	    				ab.setPositiveButton("확인", null);
	    				ab.show();
	    			}
	    		});

	    	}else{
			
			
			authNumber = m_hash.get("승인번호");
		    authNumber = authNumber.trim();
		    // 승인일시 must be at least 14 characters. Characters 2-8 become the six-digit date, which
		    // drops the first two year digits, and 8-14 become the time.
		    String 승인일시 = m_hash.get("승인일시");
		    authDate = 승인일시.substring(2, 8);
		    authTime = 승인일시.substring(8, 14);
		    
			notice2 = m_hash.get("NOTICE");
			receivedNotice2 = notice2.trim();
			receivedMessage1 = m_hash.get("Status");
			
		    Intent startIntent = new Intent(this, CashCancel.class);
			// The refund is passed on as a negative, ungrouped amount.
			startIntent.putExtra("payAmount", "-" + DataFormat.format(salepayment.getSignGaek(),"############"));
			startIntent.putExtra("phoneNumber", et식별번호.getText().toString().trim());
			startIntent.putExtra("authNum", authNumber);
			startIntent.putExtra("notice2", receivedNotice2);
			startIntent.putExtra("message1", receivedMessage1);
			
			startIntent.putExtra("seqnNmbr", seqnNmbr);
			
			// The refund row keeps signGubn "JJ", an empty card number and the chosen 취소사유코드.
			ContentValues values = new ContentValues();
			values.put("vannSeqn", vannSeqn);
			values.put("seqnNmbr", seqnNmbr);
			values.put("signGubn", "JJ");
			values.put("signDate", authDate);
			values.put("signTime", authTime);
			values.put("cardNmbr", "");
			values.put("cardTidn", et식별번호.getText().toString().trim());
			values.put("cardMnth", salepayment.getCardMnth());
			values.put("cardAuth", authNumber);
			values.put("notice2", receivedNotice2);
			values.put("payCancelCode", 취소사유코드);
			
    		// By this point the VAN cancel has already succeeded. A storage failure shows a dialog
    		// and returns without opening CashCancel, so this screen stays open.
    		try {
				RefundOrderCreater order = new RefundOrderCreater(this);
    			order.setSalepayment(salepayment);
    			order.createOrder(values);
    		} catch (AppPayException e) {
    			handler.post(new Runnable() {
    				public void run() {
    					AlertDialog.Builder ab = new AlertDialog.Builder(CashBack.this);
    	    			ab.setTitle("자료저장실패!");
    	    			ab.setMessage("Van사와의 처리는 성공했으나 앱내 데이터 저장에 실패하였습니다.\n문의바랍니다.");
    	    			ab.setPositiveButton("확인", null);
    	    			ab.show();
    				}
    			});
    			
    			return;
    		}
    	
    	    	
			// finish removes this screen, so Back from CashCancel does not return here.
			startActivity(startIntent);
			finish();
		
			}
	    	}
		
	}

	
	/**
	 * Reader connect, disconnect and retry events trigger no action on this screen.
	 */
	@Override
	public void connectedDevice(SwipeDriver driver) {

	}

	@Override
	public void disconnectedDevice(SwipeDriver driver) {

	}

	
	@Override
	public void retryRead(SwipeDriver driver) {

	}

	@Override
	public void battLife(int battlife) {
		
		// Values of 1 or less leave the icon unchanged.
		if(battlife > 1){
			
			handler.post(new Runnable() {
				public void run() {

					ImageView battimg = (ImageView) findViewById(R.id.batt_img);
					
					battimg.setVisibility(View.VISIBLE);
					
					// Each 20 points is one step. For example, 65/20 is 3, which shows bat_img_03,
					// and 2 to 39 give 0 or 1, which show bat_img_01. Values of 120 or more give 6
					// or higher, which makes the icon visible without setting an image.
					int battlevel = battlife/20;

					if (battlevel == 5) {
						battimg.setBackgroundResource(R.drawable.bat_img_05);
					} else if (battlevel == 4) {
						battimg.setBackgroundResource(R.drawable.bat_img_04);
					} else if (battlevel == 3) {
						battimg.setBackgroundResource(R.drawable.bat_img_03);
					} else if (battlevel == 2) {
						battimg.setBackgroundResource(R.drawable.bat_img_02);
					} else if (battlevel >= 0){
						battimg.setBackgroundResource(R.drawable.bat_img_01);
					}
				}
			});
		}
	}
	
	
}
