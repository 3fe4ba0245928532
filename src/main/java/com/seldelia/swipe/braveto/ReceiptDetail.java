/*
 * Shows one stored payment record received as intent extras and offers follow-up actions on it.
 * onCreate copies the extras into fields, fills the text views, and uses signGubn, authCode,
 * cancelSeqnNmbr and cardMnth to choose the type label, which detail rows stay visible and how the
 * four image buttons look. The click handlers then reuse those fields: cashIssue opens ReCashPay,
 * backPay opens a refund screen or records a cash cancel locally, rePrint and printable print by
 * seqnNmbr, and sendMms opens Invoice. onCreate must have filled the fields before any handler
 * runs.
 */
package com.seldelia.swipe.braveto;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import kr.co.gallevel.apppay.common.AppPay;
import kr.co.gallevel.apppay.common.AppPayActivity;
import kr.co.gallevel.apppay.common.Printer;
import kr.co.gallevel.apppay.common.RefundOrderCreater;
import kr.co.gallevel.apppay.common.printer.PrinterConnection;
import kr.co.gallevel.apppay.common.table.Salepayment;
import kr.co.gallevel.apppay.exception.AppPayException;
import kr.co.gallevel.common.string.DataFormat;

/**
 * handler, connectDevice and the printable hook used here are not declared in this class, so they
 * come from AppPayActivity.
 */
public class ReceiptDetail extends AppPayActivity {
	private String seqnNmbr;
	private String vannSeqn;
	/**
	 * Falls back to 0 when the intent has no signGaek extra.
	 */
	private double signGaek;
	private String signDateTime;
	private String signDate;
	private String authCode;
	private String signGubn;
	private String cardMnth;
	private String cardTidn;
	private String compName;
	private String cancelSeqnNmbr;
	/**
	 * Holds the supply price as text; onCreate parses it with Double.parseDouble, so it must be a
	 * numeric string and not null.
	 */
	private String mechPric;
	private String mechVatn;
	/**
	 * Set from mechPric in onCreate; taxAmount is set the same way from mechVatn.
	 */
	private String supplyAmount;
	private String taxAmount;
	private String message1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.receipt_detail);

		TextView seq = (TextView) findViewById(R.id.textView1);
		TextView date = (TextView) findViewById(R.id.textView2);
		TextView gaek = (TextView) findViewById(R.id.textView3);
		final TextView gubn = (TextView) findViewById(R.id.textView4);
		TextView supply = (TextView) findViewById(R.id.sup);
		TextView tax = (TextView) findViewById(R.id.tax);

		// getStringExtra returns null for a missing key, and signDateTime, signGubn, authCode,
		// cancelSeqnNmbr and cardMnth are later used with equals, so the caller must pass each of
		// them, empty if unused.
		seqnNmbr = getIntent().getStringExtra("seqnNmbr");
		signDateTime = getIntent().getStringExtra("signDateTime");
		signDate = getIntent().getStringExtra("signDate");
		signGaek = getIntent().getDoubleExtra("signGaek", 0);
		signGubn = getIntent().getStringExtra("signGubn");
		authCode = getIntent().getStringExtra("authCode");
		cancelSeqnNmbr = getIntent().getStringExtra("cancelSeqnNmbr");
		cardTidn = getIntent().getStringExtra("cardTidn");
		vannSeqn = getIntent().getStringExtra("vannSeqn");
		cardMnth = getIntent().getStringExtra("cardMnth");
		mechPric = getIntent().getStringExtra("mechPric");
		mechVatn = getIntent().getStringExtra("mechVatn");
		compName = getIntent().getStringExtra("compName");
		supplyAmount = mechPric;
		taxAmount = mechVatn;
		
		seq.setText("" + seqnNmbr);
		// Double.parseDouble throws NumberFormatException on null or non-numeric text, which would
		// stop onCreate before the rest of the screen is set.
		supply.setText(DataFormat.format(Double.parseDouble(supplyAmount),
				"###,###,###"));
		tax.setText(DataFormat.format(Double.parseDouble(taxAmount),
				"###,###,###"));

		// signDateTime is empty for a row without date, else at least 15 characters. The date is
		// built from characters 0-1, 3-4 and 6-7, and the time from characters 9-11 and 13-14.
		if (!signDateTime.equals("")) {
			String tempDate = signDateTime.substring(0, 2) + "." + signDateTime.substring(3, 5)
					+ "." + signDateTime.substring(6, 8);
			// Example: for "AB-CD-EF GHI:JK" the date becomes "AB.CD.EF" and the time "GHI:JK"; a
			// string shorter than 15 characters throws StringIndexOutOfBoundsException.
			String tempTime = signDateTime.substring(9, 12) + ":" + signDateTime.substring(13, 15);
			date.setText(tempDate + " " +tempTime);
		}

		final ImageButton b1 = (ImageButton) findViewById(R.id.imageButton1);
		final ImageButton b2 = (ImageButton) findViewById(R.id.imageButton2);
		final ImageButton b3 = (ImageButton) findViewById(R.id.imageButton3);
		final ImageButton b4 = (ImageButton) findViewById(R.id.imageButton4);

		gaek.setText(DataFormat.format(signGaek, "###,###,###"));

		// JA and JC show approval, card, company and installment rows; JG or JJ with a non-empty
		// authCode keep only the approval row; every other case, including JG or JJ with an empty
		// authCode, hides all four rows.
		if (signGubn.equals("JA") || signGubn.equals("JC")) {
			final TextView auth = (TextView) findViewById(R.id.tv승인번호);
			final TextView card = (TextView) findViewById(R.id.tv카드번호);
			final TextView comp = (TextView) findViewById(R.id.tv카드사명);
			final TextView mnth = (TextView) findViewById(R.id.tv할부개월);

			auth.setText(authCode);
			card.setText(cardTidn);
			comp.setText(compName);
			// cardMnth "0" shows the lump-sum label; any other value is shown with the month
			// suffix, so "3" becomes "3개월".
			mnth.setText(cardMnth.equals("0") ? "일시불" : cardMnth + "개월");
		} else if ((signGubn.equals("JG") || signGubn.equals("JJ"))
				&& !authCode.equals("")) {
			final View card = findViewById(R.id.ll카드번호);
			final View comp = findViewById(R.id.ll카드사명);
			final View mnth = findViewById(R.id.ll할부개월);

			card.setVisibility(View.GONE);
			comp.setVisibility(View.GONE);
			mnth.setVisibility(View.GONE);

			TextView tAuth = (TextView) findViewById(R.id.tv승인번호);
			tAuth.setText(authCode);

		} else {
			final View auth = findViewById(R.id.ll승인번호);
			final View card = findViewById(R.id.ll카드번호);
			final View comp = findViewById(R.id.ll카드사명);
			final View mnth = findViewById(R.id.ll할부개월);

			auth.setVisibility(View.GONE);
			card.setVisibility(View.GONE);
			comp.setVisibility(View.GONE);
			mnth.setVisibility(View.GONE);
		}


		// Sets the type label and buttons. A record with a cancelSeqnNmbr, and every JJ or JC
		// record, gets the "_2" backgrounds on b1 and b2 with b3 and b4 hidden. b4 stays visible
		// with its change background only for an uncancelled JA, or for an uncancelled JG with an
		// authCode.
		if (signGubn.equals("JA")) {
			gubn.setText("카드");
			if (!cancelSeqnNmbr.equals("")) {
				b1.setBackgroundResource(R.drawable.btn_yung_2_selecter);
				b2.setBackgroundResource(R.drawable.btn_mms_2_selecter);
				b3.setVisibility(View.GONE);
				b4.setVisibility(View.GONE);
			} else {
				b4.setBackgroundResource(R.drawable.change_ban_selecter);
				b1.setBackgroundResource(R.drawable.change_yung_selecter);
				b2.setBackgroundResource(R.drawable.change_mms_selecter);
				b3.setVisibility(View.GONE);
			}
		} else if (signGubn.equals("JG")) {
			// An empty authCode marks plain cash. When cancelSeqnNmbr is also empty, none of the
			// four buttons is changed, so they keep their layout state.
			if (authCode.equals("")) {
				gubn.setText("현금");
				if (!cancelSeqnNmbr.equals("")) {
					b1.setBackgroundResource(R.drawable.btn_yung_2_selecter);
					b2.setBackgroundResource(R.drawable.btn_mms_2_selecter);
					b3.setVisibility(View.GONE);
					b4.setVisibility(View.GONE);
				}
			} else {
				// Only "0" and "1" set a label. Any other cardMnth leaves gubn with its layout
				// text.
				if (cardMnth.equals("0")) {
					gubn.setText("현금(소득공제)");
				} else if (cardMnth.equals("1")) {
					gubn.setText("현금(지출증빙)");
				}

				if (!cancelSeqnNmbr.equals("")) {
					b1.setBackgroundResource(R.drawable.btn_yung_2_selecter);
					b2.setBackgroundResource(R.drawable.btn_mms_2_selecter);
					b3.setVisibility(View.GONE);
					b4.setVisibility(View.GONE);
				} else {
					b4.setBackgroundResource(R.drawable.change_ban_selecter);
					b1.setBackgroundResource(R.drawable.change_yung_selecter);
					b2.setBackgroundResource(R.drawable.change_mms_selecter);
					b3.setVisibility(View.GONE);
				}
			}

		} else if (signGubn.equals("JJ")) {
			if (authCode.equals("")) {
				gubn.setText("취소");
				b1.setBackgroundResource(R.drawable.btn_yung_2_selecter);
				b2.setBackgroundResource(R.drawable.btn_mms_2_selecter);
				b3.setVisibility(View.GONE);
				b4.setVisibility(View.GONE);
			} else {
				b1.setBackgroundResource(R.drawable.btn_yung_2_selecter);
				b2.setBackgroundResource(R.drawable.btn_mms_2_selecter);

				// Same cardMnth rule as the JG branch: only "0" and "1" replace the label.
				if (cardMnth.equals("0")) {
					gubn.setText("현금취소(소득공제)");
				} else if (cardMnth.equals("1")) {
					gubn.setText("현금취소(지출증빙)");
				}
				b3.setVisibility(View.GONE);
				b4.setVisibility(View.GONE);
			}

		} else if (signGubn.equals("JC")) {
			gubn.setText("카드취소");
			b1.setBackgroundResource(R.drawable.btn_yung_2_selecter);
			b2.setBackgroundResource(R.drawable.btn_mms_2_selecter);
			b3.setVisibility(View.GONE);
			b4.setVisibility(View.GONE);
		}
	}

	/**
	 * Its public void method taking a View matches the signature Android needs for a layout
	 * onClick handler; the same holds for backPay, rePrint and sendMms.
	 */
	public void cashIssue(View view) {
		Intent intent = new Intent(this, ReCashPay.class);
		// Sent as a double, unlike backPay's cash cancel, which sends payAmount as a string.
		intent.putExtra("payAmount", signGaek);
		intent.putExtra("seqnNmbr", seqnNmbr);
		intent.putExtra("vannSeqn", vannSeqn);
		intent.putExtra("cardMnth", cardMnth);
		startActivity(intent);

	}

	/**
	 * JA opens CardBack with the amount, date, approval code and installment. JG with an authCode
	 * opens CashBack with only seqnNmbr. JG without an authCode asks for confirmation and then
	 * records the cancel itself.
	 */
	public void backPay(View v) {
		AlertDialog.Builder ab = new AlertDialog.Builder(
				this);

		if (signGubn.equals("JA")) {
			Intent i = new Intent(this, CardBack.class);
			i.putExtra("signGaek", signGaek);
			i.putExtra("signDate", signDate);
			i.putExtra("authCode", authCode);
			i.putExtra("seqnNmbr", seqnNmbr);
			i.putExtra("cardMnth", cardMnth);
			startActivity(i);
			return;
		} else if (signGubn.equals("JG")) {
			if (!authCode.equals("")) {
				Intent i = new Intent(this, CashBack.class);
				i.putExtra("seqnNmbr", seqnNmbr);
				startActivity(i);
				return;
			} else {
				ab.setTitle("현금결제취소");
				ab.setMessage("현금결제정보를 취소하시겠습니까?");
				ab.setNegativeButton("아니오",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									DialogInterface dialoginterface, int i) {
							}
						});

				ab.setPositiveButton("예", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
                        // The cancel gets a fresh sequence number; its VAN sequence is the same
                        // number with "00" in front.
                        String cncl_seqn_cret = AppPay.getInstance(ReceiptDetail.this).createSeqnNmbr();
                        String vann_seqn = "00" + cncl_seqn_cret;
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                        String tempDate = sdf.format(new Date());
                        // tempDate has the 14 characters yyyyMMddHHmmss, so substring(2, 8) gives
                        // yyMMdd and substring(8, 14) gives HHmmss.
                        String vanAuthDate = tempDate.substring(2, 8);
                        String vanAuthTime = tempDate.substring(8, 14);
                        // Describes the cancel row: type JJ, the new numbers, the current date and
                        // time, and empty card fields.
                        ContentValues values = new ContentValues();
                        values.put("vannSeqn", vann_seqn);
                        values.put("seqnNmbr", cncl_seqn_cret);
                        values.put("signGubn", "JJ");
                        values.put("signDate", vanAuthDate);
                        values.put("signTime", vanAuthTime);
                        values.put("cardNmbr", "");
                        values.put("cardTidn", "");
                        values.put("cardMnth", "");
                        values.put("cardAuth", "");
                        try {
                            RefundOrderCreater oc = new RefundOrderCreater(ReceiptDetail.this);
                            // The original record is loaded by this screen's seqnNmbr so that
                            // createOrder can build the refund against it.
                            oc.setSalepayment(new Salepayment(ReceiptDetail.this, seqnNmbr));
                            oc.createOrder(values);
                        } catch (AppPayException e) {
                            // On AppPayException an error dialog is posted and the method returns,
                            // so CashCancel is not opened and this screen stays open.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    AlertDialog.Builder ab = new AlertDialog.Builder(ReceiptDetail.this);
                                    ab.setTitle("자료저장실패!");
                                    ab.setMessage("앱내 데이터 저장에 실패하였습니다.\n문의바랍니다.");
                                    ab.setPositiveButton("확인", null);
                                    ab.show();
                                }
                            });
                            return;

                        }

                        Intent i = new Intent(ReceiptDetail.this, CashCancel.class);
                        // The amount is made negative as text: a signGaek of 5000.0 gives
                        // "-5000.0".
                        i.putExtra("payAmount", "-" + signGaek);
                        i.putExtra("phoneNumber", "");
                        i.putExtra("authNum", "");
                        // CashCancel receives the new cancel sequence number, not the original
                        // seqnNmbr.
                        i.putExtra("seqnNmbr", cncl_seqn_cret);
                        i.putExtra("notice2", "");
                        i.putExtra("message1", "정상취소되었습니다.");
                        startActivity(i);
                        // Closing this screen after starting CashCancel removes it from the back
                        // stack.
                        ReceiptDetail.this.finish();

                    }
                });

			}
		}
		// Shows the confirmation built above for the JG case without an authCode; the JA and
		// cash-refund branches have already returned.
		ab.show();
	}

	public void rePrint(View v) {
		// A new PrinterConnection is created on each click, so the connection state is read fresh
		// every time.
		PrinterConnection pc = new PrinterConnection(this);

		// When no printer is connected, connectDevice connects it instead. printable() performs
		// the same print of seqnNmbr.
		if(pc.isConnected()) {
	        Printer  printer = new Printer(this);
	        printer.print(seqnNmbr);
		} else {
			connectDevice(AppPay.BLUETOOTH_TYPE_PRINTER);
		}
	}

	@Override
	public void printable() {
		Printer  printer = new Printer(this);
        printer.print(seqnNmbr);
	}
	
	public void sendMms(View v) {
		// Invoice receives only seqnNmbr; none of the other fields is passed.
		Intent intent = new Intent(this, Invoice.class);
		intent.putExtra("seqnNmbr", seqnNmbr);
		startActivity(intent);
	}
}
