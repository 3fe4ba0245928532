/*
 * Card sales through Main, CardPay and CardOK, their reprint and receipt list, and cancelling a
 * sale from ReceiptDetail via CardBack and CardCancel, each from a registered terminal. pay,
 * confirm and next form the chain these tests and CashPayTest reuse: a screen's action starts a
 * worker thread, and next polls the main looper until that thread has started the following
 * activity, which it builds with the same intent. The chip-info test checks SwipeManager's parsing
 * of the reader's EMV string on its own.
 */
package com.seldelia.swipe.braveto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import com.seldelia.manager.SwipeManager;

import kr.co.gallevel.apppay.common.AppPay;
import kr.co.gallevel.apppay.common.table.Salepayment;

@RunWith(RobolectricTestRunner.class)
public class CardPayTest {
	/**
	 * A card number, the '=' separator and track data beginning with expiry 2712; the refusal test
	 * changes month 12 to 13.
	 */
	static final String TRACK = "9410123456789012=27121010000000";

	@Before
	public void setUp() throws Exception {
		AuthTest.registered("1234");
	}

	@Test
	public void cardPaymentReachesCardOkAndReceipts() throws Exception {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		Activity ok = pay(main, TRACK);
		assertTrue(ok instanceof CardOK);
		assertEquals("10,000", text(ok, R.id.textView1));
		// The number shows its first six and last four digits, X in between, in groups of four.
		assertEquals("9410-12XX-XXXX-9012", text(ok, R.id.textView2));
		assertEquals("3개월", text(ok, R.id.textView5));
		// the approval keeps the signature for CardOK and leaves the file of an older receipt's reprint alone
		assertFalse(AppPay.getInstance(ok).getSignImage().exists());
		// Print output goes to this file once the printer preference names the SPP-R200.
		File sink = File.createTempFile("bixolon", ".txt");
		System.setProperty("bixolon.sink", sink.getPath());
		ok.getSharedPreferences("AppPayUserPrefs", 0).edit().putString("print", "SPP-R200").commit();
		((CardOK) ok).rePrint(null);
		String printed = CashPayTest.printed(sink);
		assertTrue(printed, printed.contains("9410-12XX-XXXX-9012") && printed.contains("[image "));
		main.gotoRecentReceipt(null);
		ListView list = (ListView) next(main).findViewById(R.id.listView1);
		assertEquals(1, list.getCount());
		assertEquals("JA", ((android.database.Cursor) list.getItemAtPosition(0)).getString(4));
	}

	@Test
	public void refusedApprovalShowsHostMessage() throws Exception {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		// month 13 is no expiry date: the host refuses the card
		assertNull(pay(main, "9410123456789012=27131010000000"));
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("카드정보 오류"));
	}

	@Test
	public void cardSaleIsCancelledFromReceiptDetail() throws Exception {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		String sale = pay(main, TRACK).getIntent().getStringExtra("seqnNmbr");
		main.gotoRecentReceipt(null);
		Activity query = next(main);
		ListView list = (ListView) query.findViewById(R.id.listView1);
		// Clicking the first row opens ReceiptDetail for the sale just made.
		list.performItemClick(list.getChildAt(0), 0, 0);
		ReceiptDetail detail = (ReceiptDetail) next(query);
		detail.backPay(null);
		CardBack back = (CardBack) next(detail);
		assertEquals("10,000", text(back, R.id.취소금액));
		// The same card must be swiped again before the cancel request.
		back.OnSwipeEvent(3, TRACK.length(), TRACK);
		idle();
		back.카드승인취소(null);
		Activity cancel = confirm(back);
		assertTrue(cancel instanceof CardCancel);
		String refund = cancel.getIntent().getStringExtra("seqnNmbr");
		// The original sale is linked to the refund through its cancel number.
		assertEquals(refund, new Salepayment(cancel, sale).getCancelSeqnNmbr());
		Salepayment jc = new Salepayment(cancel, refund);
		assertEquals("JC", jc.getSignGubn());
		// The refund is stored as its own row with the amount negated.
		assertEquals(-10000, jc.getSignGaek(), 0);
	}

	@Test
	public void chipInfoWithEmptyTrailingFieldsIsReadAndNotLogged() {
		// the reader's EMV info with no TVR and no cryptogram
		SwipeManager manager = new SwipeManager() {
			@Override
			public String GetEmvInfoData() {
				// Fields are split on '!', and the last two are empty.
				return "HONG GILDONG!VISA CREDIT!123456!1F0302!A0000000031010!E800!!";
			}
		};
		HashMap<String, String> value = manager.getMcpValue();
		assertEquals("A0000000031010", value.get("AID"));
		// Trailing empty fields still give keys with empty values rather than being dropped.
		assertEquals("", value.get("TVR"));
		assertEquals("", value.get("AppCrypt"));
		// Neither the cardholder name nor the AID may appear in any log message.
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			assertFalse(item.msg, item.msg.contains("HONG GILDONG") || item.msg.contains("A0000000031010"));
		}
	}

	/** Main → CardPay: 10,000 won in 3 months with the given track; the screen it opens, or null. */
	static Activity pay(Main main, String track) throws Exception {
		main.cardPay(null);
		CardPay pay = (CardPay) next(main);
		((EditText) pay.findViewById(R.id.editText2)).setText("10000");
		((android.widget.Spinner) pay.findViewById(R.id.spinner1)).setSelection(2);
		// Event 3 delivers the track as a swipe would; spinner position 2, set just before, is
		// what CardOK shows as 3개월.
		pay.OnSwipeEvent(3, track.length(), track);
		// Lets the swipe's main-thread work run before the check.
		idle();
		pay.cardCheck(null);
		// On refusal the host's message comes in a new dialog and no screen starts, so null comes
		// back after next's wait.
		return confirm(pay);
	}

	static Activity confirm(Activity a) throws Exception {
		// Clicks whatever alert was shown last, so the caller must have just brought up the
		// confirmation.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		return next(a);
	}

	/** The activity that a started, once its worker thread has done so (null after about 5 s). */
	static Activity next(Activity a) throws Exception {
		// Up to 100 rounds of 50 ms, about five seconds; the looper is idled each round so a start
		// posted from the worker is recorded.
		for (int i = 0; i < 100; i++) {
			idle();
			Intent n = shadowOf(a).getNextStartedActivity();
			if (n != null) {
				// The class comes from the intent's component, and the intent is handed on so the
				// new screen sees its extras.
				return (Activity) Robolectric.buildActivity(Class.forName(n.getComponent().getClassName()).asSubclass(Activity.class), n).setup().get();
			}
			Thread.sleep(50);
		}
		return null;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
