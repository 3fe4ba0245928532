/*
 * Cash sales through Main, CashPay and CashOK, reusing CardPayTest's setup and screen chain.
 * cashPay fills the form and calls cashCheck, leaving any dialog open, and sell confirms it to
 * reach CashOK. store writes a sale row directly through OrderCreater without the host, for tests
 * that need an existing receipt; row reads a screen's sale back by its seqnNmbr extra, and printed
 * waits until the printer output file holds a whole receipt.
 */
package com.seldelia.swipe.braveto;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;

import kr.co.gallevel.apppay.common.AppPay;
import kr.co.gallevel.apppay.common.OrderCreater;
import kr.co.gallevel.apppay.common.RefundOrderCreater;
import kr.co.gallevel.apppay.common.table.Salepayment;
import kr.co.gallevel.apppay.exception.AppPayException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Main → CashPay → CashOK: plain cash sales and cash receipts, with the receipt printed. */
@RunWith(RobolectricTestRunner.class)
public class CashPayTest {
	@Before
	public void setUp() throws Exception {
		// Same registered state, password 1234, as the card tests.
		new CardPayTest().setUp();
	}

	/** Main → CashPay: amount, receipt type (radio id) and number entered, then cashCheck. */
	static CashPay cashPay(String amount, int type, String number) throws Exception {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		main.cashPay(null);
		CashPay pay = (CashPay) CardPayTest.next(main);
		// The receipt type is chosen first, by clicking its radio button.
		pay.findViewById(type).performClick();
		((EditText) pay.findViewById(R.id.editText2)).setText(amount);
		((EditText) pay.findViewById(R.id.editText1)).setText(number);
		pay.cashCheck(null);
		return pay;
	}

	/** A confirmed sale: its CashOK screen. */
	static CashOK sell(String amount, int type, String number) throws Exception {
		return (CashOK) CardPayTest.confirm(cashPay(amount, type, number));
	}

	/** A cash receipt for amount issued to tidn, stored as the app stores it: its receipt number. */
	static String store(int amount, String tidn) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// A fresh receipt number from AppPay, used both as seqnNmbr and, behind "00", as vannSeqn.
		String seqnNmbr = AppPay.getInstance(app).createSeqnNmbr();
		OrderCreater order = new OrderCreater(app);
		order.setBasicItem(amount);
		ContentValues v = new ContentValues();
		v.put("vannSeqn", "00" + seqnNmbr);
		v.put("seqnNmbr", seqnNmbr);
		v.put("signGubn", "JG");
		v.put("signDate", "240102");
		v.put("signTime", "103000");
		v.put("cardTidn", tidn);
		v.put("cardMnth", "0");
		v.put("cardAuth", "12345678");
		// createOrder stores the row; a failed save throws AppPayException, which the save-failure
		// test relies on.
		order.createOrder(v);
		return seqnNmbr;
	}

	static Salepayment row(Activity a) {
		return new Salepayment(a, a.getIntent().getStringExtra("seqnNmbr"));
	}

	static String message() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void cashReceiptIsApprovedAndPrinted() throws Exception {
		File sink = File.createTempFile("bixolon", ".txt");
		System.setProperty("bixolon.sink", sink.getPath());
		CashOK ok = sell("12000", R.id.radio2, "1234567890");
		ok.getSharedPreferences("AppPayUserPrefs", 0).edit().putString("print", "SPP-R200").commit();
		Salepayment sale = row(ok);
		// 12,000 with tax included at rate 10: 120,000 / 110 rounds to 1,091 tax, leaving 10,909
		// supply.
		assertEquals("JG|1|1234567890|10909|1091", String.join("|", sale.getSignGubn(), sale.getCardMnth(), sale.getCardTidn(),
				"" + (int) sale.getMechPric(), "" + (int) sale.getMechVatn()));
		assertEquals("12,000|1234567890|" + sale.getCardAuth() + "|10,909|1,091", String.join("|", CardPayTest.text(ok, R.id.textView1),
				CardPayTest.text(ok, R.id.textView2), CardPayTest.text(ok, R.id.textView3), CardPayTest.text(ok, R.id.sup), CardPayTest.text(ok, R.id.tax)));

		ok.rePrint(null);
		String printed = printed(sink);
		assertTrue(printed, printed.contains("(지출증빙)") && printed.contains("결제금액: 12,000\n") && printed.contains("승인번호: " + sale.getCardAuth() + "\n")
				&& printed.contains("영수증번호: " + sale.getSeqnNmbr()));
	}

	/** What the SPP-R200 stand-in has printed into sink once a whole receipt is there. */
	static String printed(File sink) throws Exception {
		// A one-element array lets the lambda keep the last text it read.
		String[] printed = { "" };
		AuthTest.until(() -> {
			// The clock moves 100 ms each round, so delayed print steps run, for up to until's 400
			// rounds.
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				printed[0] = Files.readString(sink.toPath());
			} catch (IOException e) {
			}
			// "메 시 지" is taken as the sign that the whole receipt is in the file; an unreadable
			// file just counts as not yet.
			return printed[0].contains("메 시 지");
		});
		return printed[0];
	}

	@Test
	public void plainCashSaleIsStoredWithoutHost() throws Exception {
		// With 별도 the entered amount is the supply: 5,000 plus 500 tax gives 5,500 total.
		RuntimeEnvironment.getApplication().getSharedPreferences("AppPayUserPrefs", 0).edit().putString("부가세포함여부", "별도").commit();
		// The comma in "5,000" is accepted, and radio0 needs no number.
		CashOK ok = sell("5,000", R.id.radio0, "");
		Salepayment sale = row(ok);
		// The approval number stays empty, as no host approval was taken.
		assertEquals("JG||5500", sale.getSignGubn() + "|" + sale.getCardAuth() + "|" + (int) sale.getSignGaek());
		assertEquals("5,500|5,000|500", String.join("|", CardPayTest.text(ok, R.id.textView1), CardPayTest.text(ok, R.id.sup), CardPayTest.text(ok, R.id.tax)));
		assertEquals(View.GONE, ok.findViewById(R.id.layout1).getVisibility());
	}

	@Test
	public void missingNumberOrAmountIsRefused() throws Exception {
		CashPay pay = cashPay("7000", R.id.radio1, "");
		// Amount 7000 is present, so the missing number is what is reported.
		assertEquals("휴대폰 번호나 카드번호를 입력해 주십시오.", message());
		((EditText) pay.findViewById(R.id.editText2)).setText("");
		pay.cashCheck(null);
		// With both empty the amount message wins, so the amount is checked first.
		assertEquals("판매금액을 입력해 주십시오.", message());
		assertNull(shadowOf(pay).getNextStartedActivity());
		// the SPP-R200 reader's track fills the number up to its separator
		pay.readMsr(CardPayTest.TRACK);
		CardPayTest.idle();
		assertEquals("9410123456789012", CardPayTest.text(pay, R.id.editText1));
	}

	@Test
	public void failedSaveIsReportedNotCommitted() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// An existing sale for the failed refund to refer to.
		String sale = store(1000, "01012345678");
		ContentValues bad = new ContentValues();
		bad.put("seqnNmbr", "99999999");
		// A column the table does not have, so storing this row fails.
		bad.put("없는항목", "");
		OrderCreater order = new OrderCreater(app);
		order.setBasicItem(1000);
		RefundOrderCreater refund = new RefundOrderCreater(app);
		refund.setSalepayment(new Salepayment(app, sale));
		try {
			// Both creators must throw rather than return as if stored.
			order.createOrder(bad);
			fail("a sale that was not stored was taken as saved");
		} catch (AppPayException e) {
		}
		try {
			refund.createOrder(bad);
			fail("a refund that was not stored was taken as saved");
		} catch (AppPayException e) {
		}
		// The failed refund left the original sale without a cancel number.
		assertEquals("", new Salepayment(app, sale).getCancelSeqnNmbr());
		// nothing was stored under that number, so it is no payment
		try {
			// Reading a receipt number with no row throws instead of giving an empty payment.
			new Salepayment(app, "99999999");
			fail("a number without a row read as a payment");
		} catch (RuntimeException e) {
		}
	}
}
