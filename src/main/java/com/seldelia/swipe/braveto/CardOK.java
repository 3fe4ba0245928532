/*
 * Shows an approved card payment: the payAmount extra is split into supply and tax by
 * SimpleTaxCalculator, and the card fields, installment months and approval number come from other
 * extras. seqnNmbr is only kept for later use by printable, which prints the receipt with the
 * signature image from AppPay's parameters, and by sendMms, which passes it to Invoice. Back
 * returns to Main, and onDestroy removes the signature image.
 */
package com.seldelia.swipe.braveto;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import kr.co.gallevel.apppay.common.AppPay;
import kr.co.gallevel.apppay.common.AppPayActivity;
import kr.co.gallevel.apppay.common.Printer;
import kr.co.gallevel.apppay.common.SimpleTaxCalculator;
import kr.co.gallevel.apppay.common.printer.PrinterConnection;
import kr.co.gallevel.common.string.DataFormat;

public class CardOK extends AppPayActivity {
	private String cardnum;
	private String validperiod;
	private String cardcomp;
	private String paymonth;
	private String authnum;
	private String amount;
	private String supplyAmount;
	private String taxAmount;
	private double unitPrice;
	private String seqnNmbr;
	
/** Called when the activity is first created. */ 

	@Override 
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.cardok); 
		
		TextView payAmount = (TextView) findViewById(R.id.textView1);
		TextView cardNumber = (TextView) findViewById(R.id.textView2);
		TextView cardComp = (TextView) findViewById(R.id.textView3);
		TextView valid = (TextView) findViewById(R.id.textView4);
		TextView payMonth = (TextView) findViewById(R.id.textView5);
		TextView authNum = (TextView) findViewById(R.id.textView6);
		TextView supText = (TextView) findViewById(R.id.sup);
		TextView taxText = (TextView) findViewById(R.id.tax);
		
		amount = getIntent().getStringExtra("payAmount");
		// payAmount must be a numeric string; a missing extra makes parseDouble throw
		// NullPointerException and a non-numeric one NumberFormatException, either of which fails
		// onCreate.
		unitPrice = Double.parseDouble(amount);
		
		//세금
		SimpleTaxCalculator tx = new SimpleTaxCalculator(CardOK.this, unitPrice);
		// Supply and tax are turned into strings and parsed back as doubles for formatting, so
		// their toString output must be a number parseDouble accepts.
		supplyAmount = tx.getSupplyAmount().toString(); 
		supText.setText(DataFormat.format(Double.parseDouble(supplyAmount), "###,###,###"));
		taxAmount = tx.getTaxAmount().toString();
		taxText.setText(DataFormat.format(Double.parseDouble(taxAmount), "###,###,###"));
		// 물품총액
		payAmount.setText(DataFormat.format(tx.getTotalAmount().doubleValue(), "###,###,###"));
		
		cardnum = getIntent().getStringExtra("cardNumber");
		cardNumber.setText(cardnum);
		
		cardcomp = getIntent().getStringExtra("cardComp");
		cardComp.setText(cardcomp);
		
		validperiod = getIntent().getStringExtra("valid");
		valid.setText(validperiod);
		
		paymonth = getIntent().getStringExtra("payMonth");
		// The value "0" shows a fixed label, and any other value gets a suffix appended, e.g. "3"
		// becomes "3개월"; a missing payMonth extra makes equals throw.
		if (paymonth.equals("0")) {
			payMonth.setText("일시불");
		} else {
			payMonth.setText(paymonth+"개월");
		}
			
		authnum = getIntent().getStringExtra("authNum");
		authNum.setText(authnum);

		// Only stored here; printable and sendMms read it later.
		seqnNmbr = getIntent().getStringExtra("seqnNmbr");
	}

	@Override 
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
		boolean result = true; 
		if (keyCode == event.KEYCODE_BACK) {
			Intent intent = new Intent(this, Main.class);
			// CLEAR_TOP with SINGLE_TOP reuses an existing Main and finishes the activities above
			// it, this one included.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			result = false;
		}
		return result;
	}

	public void rePrint(View v) {
		printReceit();
	}

	public void printReceit() {

		PrinterConnection pr = new PrinterConnection(this);
		// Prints only when a printer is already connected; otherwise this call only starts a
		// Bluetooth printer connection.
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
			Printer p = new Printer(CardOK.this);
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
