/*
 * The cancel screen shows the stored sale from the payment row named by the intent's seqnNmbr. The
 * approval number, instalment months, signed amount and date come from intent extras. It reuses
 * CardPay's reader listeners, track check, signature pad, row builder and alerts; only the layout
 * and the confirm action differ. After a confirmed dialog, the VAN call runs on a worker thread.
 * An approved cancellation is saved through RefundOrderCreater against the original payment before
 * the result screen replaces this one.
 */
package com.seldelia.swipe.braveto;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.util.Hashtable;

import kr.co.gallevel.apppay.common.AppPay;
import kr.co.gallevel.apppay.common.RefundOrderCreater;
import kr.co.gallevel.apppay.common.table.Salepayment;
import kr.co.gallevel.apppay.exception.AppPayException;
import kr.co.gallevel.common.string.DataFormat;
import kr.co.gallevel.common.tax.MarkForCreditCard;
import kr.co.gallevel.common.van.braveto.BravetoVan;

/**
 * Cancels a card sale opened from ReceiptDetail. The card is read and the customer signs as on
 * CardPay; BravetoVan is asked to cancel (K2) with the original approval number and date, and the
 * refund is stored as a JC row before CardCancel shows it.
 */
public class CardBack extends CardPay {
	/**
	 * Loaded in setScreen, which CardPay's onCreate calls first, so it is set before any button
	 * can reach cardBackDetail.
	 */
	private Salepayment salepayment;

	@Override
	protected void setScreen() {
		setContentView(R.layout.cardback);
		// The amounts sent with the cancellation come from this stored row, not from the intent's
		// signGaek, which is only displayed.
		salepayment = new Salepayment(this, getIntent().getStringExtra("seqnNmbr"));

		((TextView)findViewById(R.id.취소금액)).setText(DataFormat.format(getIntent().getDoubleExtra("signGaek", 0), "###,###,###,###"));
		// "YYMMDD" + "hhmmss" shows as "YY.MM.DD hh:mm".
		String signDateTime = salepayment.getSignDate() + salepayment.getSignTime();
		((TextView)findViewById(R.id.결제일시)).setText(signDateTime.substring(0, 2) + "." + signDateTime.substring(2, 4) + "." + signDateTime.substring(4, 6)
				+ " " + signDateTime.substring(6, 8) + ":" + signDateTime.substring(8, 10));
		((TextView)findViewById(R.id.영수증번호)).setText(salepayment.getVannSeqn());
		((TextView)findViewById(R.id.승인번호)).setText(getIntent().getStringExtra("authCode"));
		((TextView)findViewById(R.id.공급가)).setText(DataFormat.format(salepayment.getSupplyAmount().doubleValue(), "##########"));
		((TextView)findViewById(R.id.부가세)).setText(DataFormat.format(salepayment.getTaxAmount().doubleValue(), "##########"));
	}

	/**
	 * Like cardCheck, it refuses until a track has been read. It asks for no amount because the
	 * original sale fixes it.
	 */
	public void 카드승인취소(View v) {
		if (카드트랙 == null) {
			알림("카드결제취소", "카드를 읽어주십시오.");
			return;
		}
		AlertDialog.Builder ab = new AlertDialog.Builder(this);
		ab.setTitle("카드결제취소");
		ab.setMessage("카드결제를 취소하시겠습니까?");
		ab.setNegativeButton("아니오", null);
		ab.setPositiveButton("예", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The signature bitmap is read on the UI thread, before the worker starts.
				signData = signView.getSignData();
				startLoadingDialog("처리중...");
				new Thread() {
					public void run() {
						cardBackDetail();
					}
				}.start();
			}
		});
		ab.show();
	}

	/**
	 * Runs off the UI thread and stops the loading dialog on every path.
	 */
	private void cardBackDetail() {
		String seqnNmbr = AppPay.getInstance(this).createSeqnNmbr();
		String cardMnth = getIntent().getStringExtra("cardMnth");
		// Total and VAT come from the stored sale, so the cancellation always matches what was
		// originally charged.
		String totalamt = DataFormat.format(salepayment.getTotalAmount().doubleValue(), "##########");
		String vat = DataFormat.format(salepayment.getTaxAmount().doubleValue(), "##########");
		Hashtable<String, String> m_hash = null;
		try {
			// signDate is yyMMdd; the VAN takes the original date with 8 digits.
			m_hash = BravetoVan.getInstance(this).reqCardCancel(AppPay.getInstance(this).getDptId(), seqnNmbr, 카드트랙, cardMnth,
					totalamt, "0", vat, getIntent().getStringExtra("authCode"), "20" + getIntent().getStringExtra("signDate"), signData);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Stopped before any result branch, so the dialog closes whether the call returned, failed
		// or threw.
		stopLoadingDialog();

		// Null means the call threw; the exception is only printed.
		if (m_hash == null) {
			알림("승인거절!", "네트워크 오류 입니다. 잠시후 다시 시도해 주세요.");
		} else if (!m_hash.get("Status").equals("0000")) {
			알림("승인거절!", m_hash.get("NOTICE"));
		} else {
			String authNumber = m_hash.get("승인번호").trim();
			String cardNumber = MarkForCreditCard.mark(카드트랙);
			String cardComp = m_hash.get("매입사명").trim();

			// The JC row gets a new seqnNmbr; setSalepayment below ties it to the original
			// payment.
			ContentValues values = 카드거래("JC", seqnNmbr, cardMnth, m_hash);
			// The VAN has already cancelled; a failed save keeps this screen open.
			try {
				RefundOrderCreater order = new RefundOrderCreater(this);
				order.setSalepayment(salepayment);
				order.createOrder(values);
			} catch (AppPayException e) {
				알림("자료저장실패!", "Van사와의 처리는 성공했으나 앱내 데이터 저장에 실패하였습니다.\n문의바랍니다.");
				return;
			}
			사인저장();

			Intent startIntent = new Intent(this, CardCancel.class);
			startIntent.putExtra("cardNumber", cardNumber);
			startIntent.putExtra("cardComp", cardComp);
			startIntent.putExtra("valid", 유효기간(카드트랙));
			startIntent.putExtra("payMonth", cardMnth);
			startIntent.putExtra("authNum", authNumber);
			startIntent.putExtra("seqnNmbr", seqnNmbr);
			startActivity(startIntent);
			// finish removes this screen, so Back from CardCancel does not return to a sale that
			// is already cancelled.
			finish();
		}
	}
}
