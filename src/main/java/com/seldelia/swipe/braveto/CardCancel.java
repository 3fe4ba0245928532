/*
 * Shows a cancelled card payment: card details come from intent extras, while the supply, tax and
 * total amounts come from a Salepayment record looked up by the seqnNmbr extra. The same seqnNmbr
 * is later used to reprint the receipt with the signature image held in AppPay's parameters, or
 * passed to Invoice by sendMms. Back returns to Main, and onDestroy drops the stored signature
 * image.
 */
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
import kr.co.gallevel.apppay.common.printer.PrinterConnection;
import kr.co.gallevel.apppay.common.table.Salepayment;
import kr.co.gallevel.common.string.DataFormat;

public class CardCancel extends AppPayActivity {
	private String cardnum;
	private String validperiod;
	private String cardcomp;
	private String paymonth;
	private String authnum;
	private String seqnNmbr;
	
/** Called when the activity is first created. */ 

	@Override 
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.cardcancel);

		TextView payAmount = (TextView) findViewById(R.id.textView1);
		TextView cardNumber = (TextView) findViewById(R.id.textView2);
		TextView cardComp = (TextView) findViewById(R.id.textView3);
		TextView valid = (TextView) findViewById(R.id.textView4);
		TextView payMonth = (TextView) findViewById(R.id.textView5);
		TextView authNum = (TextView) findViewById(R.id.textView6);
		TextView supText = (TextView) findViewById(R.id.sup);
		TextView taxText = (TextView) findViewById(R.id.tax);
		
		cardnum = getIntent().getStringExtra("cardNumber");
		cardNumber.setText(cardnum);

		cardcomp = getIntent().getStringExtra("cardComp");
		cardComp.setText(cardcomp);

		validperiod = getIntent().getStringExtra("valid");
		valid.setText(validperiod);

		paymonth = getIntent().getStringExtra("payMonth");
		payMonth.setText(paymonth);

		authnum = getIntent().getStringExtra("authNum");
		authNum.setText(authnum);

		seqnNmbr = getIntent().getStringExtra("seqnNmbr");
		// The amounts shown below come from this stored record, not from extras, so they reflect
		// what was saved under seqnNmbr.
		Salepayment salepayment = new Salepayment(this,seqnNmbr);
		
		supText.setText(DataFormat.format(salepayment.getSupplyAmount().doubleValue(), "###,###,###.###"));
		taxText.setText(DataFormat.format(salepayment.getTaxAmount().doubleValue(), "###,###,###.###"));
		payAmount.setText(DataFormat.format(salepayment.getTotalAmount().doubleValue(), "###,###,###.###"));
		
		// Two rows of this screen's layout are hidden here.
		LinearLayout ln4 = (LinearLayout) findViewById(R.id.layout4);
		LinearLayout ln5 = (LinearLayout) findViewById(R.id.layout5);
		ln4.setVisibility(View.GONE);
		ln5.setVisibility(View.GONE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
		boolean result = true;
		if (keyCode == event.KEYCODE_BACK) {
			Intent intent = new Intent(this, Main.class);
			// CLEAR_TOP with SINGLE_TOP brings an existing Main forward and finishes the
			// activities above it, this one included, instead of stacking a new Main.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			result = false;
		}
		// Back returns false; every other key returns true and is consumed.
		return result;
	}

	public void rePrint(View v) {
		printReceit();
	}

	public void printReceit() {

		PrinterConnection pr = new PrinterConnection(this);
		// Prints only when a printer is already connected; otherwise this call starts a Bluetooth
		// printer connection and prints nothing itself.
		if (pr.isConnected()) {
			printable();
		} else {
			connectDevice(AppPay.BLUETOOTH_TYPE_PRINTER);
		}
	}

	@Override
	public void printable() {
		// Any exception while fetching the image or printing ends the method without a message.
		try {
			byte[] signImage = (byte[])AppPay.getInstance(this).getParameter("사인이미지");
			Printer p = new Printer(CardCancel.this);
			p.setSignImage(signImage).print(seqnNmbr);
			
		} catch (Exception e) {}
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AppPay.getInstance(this).removeParameter("사인이미지");
	}

	public void sendMms(View v){
		Intent intent = new Intent(this, Invoice.class);
		intent.putExtra("seqnNmbr", seqnNmbr);
		startActivity(intent);
	}

}
