package com.seldelia.swipe.braveto;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import kr.co.gallevel.apppay.common.AppPay;
import kr.co.gallevel.apppay.common.AppPayActivity;
import kr.co.gallevel.apppay.common.Printer;
import kr.co.gallevel.apppay.common.printer.PrinterConnection;
import kr.co.gallevel.apppay.common.table.Salepayment;
import kr.co.gallevel.common.string.DataFormat;

/**
 * Result screen after a cash receipt cancel. It reloads Salepayment from the seqnNmbr extra
 * instead of reading amounts from the intent.
 */
public class CashCancel extends AppPayActivity {
	
	private String seqnNmbr;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cashcancel);
		
		TextView amountView = (TextView)findViewById(R.id.textView1);
		TextView authnumView = (TextView)findViewById(R.id.textView2);
		
		TextView supplyAmountView = (TextView)findViewById(R.id.sup);
		TextView taxAmountView = (TextView)findViewById(R.id.tax);
		
		Intent receivedIntent = getIntent();
		seqnNmbr = receivedIntent.getStringExtra("seqnNmbr");
		
		authnumView.setText(receivedIntent.getStringExtra("authNum"));
		
		Salepayment Salepayment = new Salepayment(this,seqnNmbr);
		
		supplyAmountView.setText(DataFormat.format(Salepayment.getSupplyAmount().doubleValue(),"###,###,###"));
		taxAmountView.setText(DataFormat.format(Salepayment.getTaxAmount().doubleValue(),"###,###,###"));
		amountView.setText(DataFormat.format(Salepayment.getTotalAmount().doubleValue(),"###,###,###"));
		
	}

	/**
	 * Back goes to Main with CLEAR_TOP and SINGLE_TOP, so everything above an existing Main is
	 * closed.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;

		// 키 눌림 이벤트 처리 함수
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(CashCancel.this, Main.class);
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
			// Not connected, so a connection is started here. Nothing is printed on this call.
			connectDevice(AppPay.BLUETOOTH_TYPE_PRINTER);
		}
		
	}
	@Override
	public void printable(){
		try{
		// A cash cancel has no sign image, so none is printed. A failure is told to the user.
		new Printer(this).print(seqnNmbr);
		}catch(Exception e){
			Toast.makeText(this, "영수증 출력에 실패하였습니다.", Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		// The sign image is removed so a later receipt cannot pick it up.
		AppPay.getInstance(this).removeParameter("사인이미지");
	}
	
    public void sendMms(View v){
		Intent startIntent = new Intent(this, Invoice.class);
		startIntent.putExtra("seqnNmbr", seqnNmbr);
		startActivity(startIntent);
    }
	

}
