package com.seldelia.swipe.braveto;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import kr.co.gallevel.apppay.common.AppPay;
import kr.co.gallevel.apppay.common.AppPayActivity;
import kr.co.gallevel.apppay.common.Printer;
import kr.co.gallevel.apppay.common.SimpleTaxCalculator;
import kr.co.gallevel.apppay.common.printer.PrinterConnection;
import kr.co.gallevel.common.string.DataFormat;

/**
 * Result screen after a cash receipt is issued. Every value comes from intent extras. Total, supply
 * and tax are recalculated from payAmount by SimpleTaxCalculator.
 */
public class CashOK extends AppPayActivity {
	private String supplyAmount;
	private String taxAmount;
	private String amount;
	private double unitprice;
	
	private String phonenum;
	private String authnum;
	private String notice2;

	
	private String seqnNmbr;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cashok);
		
		TextView amountView = (TextView)findViewById(R.id.textView1);
		TextView phonenumView = (TextView)findViewById(R.id.textView2);
		TextView authnumView = (TextView)findViewById(R.id.textView3);
		
		TextView supplyAmountView = (TextView)findViewById(R.id.sup);
		TextView taxAmountView = (TextView)findViewById(R.id.tax);		

		amount = getIntent().getStringExtra("payAmount");
		
		// payAmount must be a numeric string. A null or non-numeric value throws here.
		unitprice = Double.parseDouble(amount);
		SimpleTaxCalculator stc = new SimpleTaxCalculator(this,  unitprice);
		supplyAmount = stc.getSupplyAmount().toString();
		taxAmount = stc.getTaxAmount().toString();
		
		amountView.setText(DataFormat.format(stc.getTotalAmount().doubleValue(),"###,###,###"));
		supplyAmountView.setText(DataFormat.format(Double.parseDouble(supplyAmount),"###,###,###"));
		taxAmountView.setText(DataFormat.format(Double.parseDouble(taxAmount),"###,###,###"));
		
		phonenum = getIntent().getStringExtra("phoneNumber");
		phonenumView.setText(phonenum);
		
		authnum = getIntent().getStringExtra("authNum");
		authnumView.setText(authnum);
		
		notice2=getIntent().getStringExtra("notice2");
	
		seqnNmbr = getIntent().getStringExtra("seqnNmbr");
		
		// An empty phoneNumber hides both number rows. A null phoneNumber throws.
		if (phonenum.equals("")) {
			LinearLayout layout1 = (LinearLayout)findViewById(R.id.layout1);
			LinearLayout layout2 = (LinearLayout)findViewById(R.id.layout2);
			layout1.setVisibility(View.GONE);
			layout2.setVisibility(View.GONE);
		}
		
	}

	/**
	 * Back returns to Main and clears the activities above it, the same as CashCancel.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;

		// 키 눌림 이벤트 처리 함수
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(CashOK.this, Main.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			result = false;
		}
		return result;
	}
	
	// 영수증 재 출력 클릭 이벤트 핸들러
	public void rePrint(View v) {
		printReceit();
	}
		
		
	// 영수증 출력 버튼 클릭시 이벤트 핸들러
	public void printReceit(){
		// 프린터가 프로그램에 현재 연결되어있는지 확인하는 방법.
		PrinterConnection pc = new PrinterConnection(this);
		if(pc.isConnected()){	// printer 가 연결되어 있고,
			printable(); 		// 출력을 하려 할때
		}else{	// 폰에서 프린터와 연결을 끊고, 페이지 이동 직후, 프린터가 새로 연결되지 않은 상태로,
			connectDevice(AppPay.BLUETOOTH_TYPE_PRINTER);
		}
		
	}
	@Override
	public void printable(){
		// Unlike CashCancel, exceptions are not caught.
		new Printer(this).print(seqnNmbr);
		
	}
	
    public void sendMms(View v){
		Intent startIntent = new Intent(this, Invoice.class);
		startIntent.putExtra("seqnNmbr", seqnNmbr);
		startActivity(startIntent);
    }
	
}
