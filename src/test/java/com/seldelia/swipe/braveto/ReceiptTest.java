/*
 * Exercises the receipt screens on sales rung up through CashPayTest.sell. It covers searching and
 * listing in ReceiptQuery, opening the latest receipt from Main, issuing a cash receipt later
 * through ReCashPay, sharing the invoice image, and cancelling both plain cash and cash receipts.
 * setUp reuses CardPayTest's fixture. latest() gives the list screen and detail() opens a row's
 * ReceiptDetail. rows() joins what every row shows into one string for comparison.
 */
package com.seldelia.swipe.braveto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import kr.co.gallevel.apppay.common.SQLDbHelper;
import kr.co.gallevel.apppay.common.table.Salepayment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** ReceiptQuery → ReceiptDetail → later cash receipt, cancels and the image share. */
@RunWith(RobolectricTestRunner.class)
public class ReceiptTest {
	@Before
	public void setUp() throws Exception {
		// Borrows CardPayTest's setUp, so both classes start from the same state.
		new CardPayTest().setUp();
	}

	/** Main → latest receipt: its list. */
	private static ListView latest() throws Exception {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		// gotoRecentReceipt starts the list screen, and listView1 is read from that next activity.
		main.gotoRecentReceipt(null);
		return (ListView) CardPayTest.next(main).findViewById(R.id.listView1);
	}

	/** The ReceiptDetail of the list's row. */
	private static ReceiptDetail detail(ListView list, int row) throws Exception {
		// performItemClick is given the row's child view, so row must be a position that is
		// currently laid out.
		list.performItemClick(list.getChildAt(row), row, 0);
		// The list's context is its activity, and the next activity that activity started is taken
		// as the detail.
		return (ReceiptDetail) CardPayTest.next((Activity) list.getContext());
	}

	/** The text that each row shows in view id, joined by "|". */
	private static String rows(ListView list, int id) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < list.getCount(); i++) {
			// getView with a null convertView inflates a new row each time, so rows outside the
			// laid-out area are read as well. For example, rows showing 5,000, 4,000 and 3,000
			// give "5,000|4,000|3,000".
			s.append(i == 0 ? "" : "|").append(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText());
		}
		return s.toString();
	}

	@Test
	public void receiptsAreListedSearchedAndLatestShown() throws Exception {
		CashPayTest.sell("3000", R.id.radio0, "");
		String second = CashPayTest.sell("4000", R.id.radio1, "01012345678").getIntent().getStringExtra("seqnNmbr");
		String third = CashPayTest.sell("5000", R.id.radio0, "").getIntent().getStringExtra("seqnNmbr");
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		main.gotoReceipt(null);
		ReceiptQuery query = (ReceiptQuery) CardPayTest.next(main);
		ListView list = (ListView) query.findViewById(R.id.listView1);
		// The query screen lists nothing until a search is run.
		assertEquals(0, list.getCount());
		EditText key = (EditText) query.findViewById(R.id.editText1);
		// The first six characters of the second sale's number match all three sales, which come
		// back newest first.
		key.setText(second.substring(0, 6));
		key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("현금|현금 (현금영수증)|현금", rows(list, R.id.textView2));
		assertEquals("5,000|4,000|3,000", rows(list, R.id.textView3));
		// The full number narrows the list to that one sale.
		key.setText(second);
		query.searchClick(null);
		assertEquals("No." + second, rows(list, R.id.textView1));

		ListView recent = latest();
		assertEquals("No." + third, rows(recent, R.id.textView1));
		// When opened as the latest receipt, the screen hides its search area.
		assertEquals(View.GONE, ((Activity) recent.getContext()).findViewById(R.id.searchLayout).getVisibility());
	}

	@Test
	public void plainSaleGetsItsCashReceiptLaterAndIsShared() throws Exception {
		// With 부가세포함여부 set to 별도, tax is added on top of the amount: 7,000 supply plus 700 tax
		// gives the 7,700 total asserted below.
		RuntimeEnvironment.getApplication().getSharedPreferences("AppPayUserPrefs", 0).edit().putString("부가세포함여부", "별도").commit();
		CashPayTest.sell("7000", R.id.radio0, "");
		ReceiptDetail detail = detail(latest(), 0);
		assertEquals("현금|7,700|7,000|700", String.join("|", CardPayTest.text(detail, R.id.textView4), CardPayTest.text(detail, R.id.textView3),
				CardPayTest.text(detail, R.id.sup), CardPayTest.text(detail, R.id.tax)));
		// A plain cash sale has no approval number, so that row is hidden, while imageButton3
		// stays visible.
		assertEquals(View.GONE, detail.findViewById(R.id.ll승인번호).getVisibility());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.imageButton3).getVisibility());

		// ReceiptDetail opens Invoice, and Invoice's share must fire ACTION_SEND with a non-empty
		// file as EXTRA_STREAM. Its result is then fed back under request code 200.
		detail.sendMms(null);
		Invoice invoice = (Invoice) CardPayTest.next(detail);
		invoice.sendMms(null);
		Intent share = shadowOf(invoice).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);
		invoice.onActivityResult(200, Activity.RESULT_OK, null);

		detail.cashIssue(null);
		ReCashPay re = (ReCashPay) CardPayTest.next(detail);
		assertEquals("7,700", CardPayTest.text(re, R.id.textView1));
		// With no issue type chosen, ReCashPay refuses and asks for one.
		re.cashCheck(null);
		assertEquals("발급구분을 지정해 주십시오.", CashPayTest.message());
		// radio2 with a ten-digit number; the stored row then holds 1 in cardMnth and that number
		// in cardTidn.
		re.findViewById(R.id.radio2).performClick();
		((EditText) re.findViewById(R.id.editText1)).setText("2208112345");
		re.cashCheck(null);
		CashOK ok = (CashOK) CardPayTest.confirm(re);
		Salepayment sale = CashPayTest.row(ok);
		// The later receipt is stored under the original sale's number, not a new one.
		assertEquals(detail.getIntent().getStringExtra("seqnNmbr"), sale.getSeqnNmbr());
		assertEquals("1|2208112345|" + sale.getCardAuth(), sale.getCardMnth() + "|" + sale.getCardTidn() + "|" + CardPayTest.text(ok, R.id.textView3));
		assertEquals("7,700|7,000|700", String.join("|", CardPayTest.text(ok, R.id.textView1), CardPayTest.text(ok, R.id.sup), CardPayTest.text(ok, R.id.tax)));
	}

	@Test
	public void cashReceiptCancelChecksTheIdentifier() throws Exception {
		CashPayTest.sell("9000", R.id.radio1, "01055556666");
		ReceiptDetail detail = detail(latest(), 0);
		assertEquals("현금(소득공제)", CardPayTest.text(detail, R.id.textView4));
		detail.sendMms(null);
		assertEquals("현금영수증(소득공제)", CardPayTest.text(CardPayTest.next(detail), R.id.invoice_1));
		// a sale of 2020: its six-digit date begins with "20" as well, and the cancel still sends it with its century
		ContentValues date = new ContentValues();
		date.put("signDate", "200512");
		// The sale's stored signDate is replaced through changeCashReceipt before the cancel
		// screen reads the row.
		new Salepayment(detail, detail.getIntent().getStringExtra("seqnNmbr")).changeCashReceipt(date);
		detail.backPay(null);
		CashBack back = (CashBack) CardPayTest.next(detail);
		EditText id = (EditText) back.findViewById(R.id.식별번호);
		// This number is one digit off the one used at issue, so the cancel must be refused with
		// 승인거절!.
		id.setText("01055556667");
		back.현금영수증승인취소(null);
		// Confirms the cancel prompt. The answer comes back later, so the test waits for the
		// dialog title.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AuthTest.until(() -> "승인거절!".equals(AuthTest.dialogTitle()));
		assertEquals("입력하신 식별번호가 현금영수증 발급시의 식별번호와 일치하지 않습니다.", CashPayTest.message());

		id.setText("01055556666");
		back.현금영수증승인취소(null);
		// With the matching number, confirming moves on to CashCancel.
		CashCancel cancel = (CashCancel) CardPayTest.confirm(back);
		Salepayment refund = CashPayTest.row(cancel);
		// The refund row is a JJ row with the negated amount, and the original sale points to it
		// through its cancel number.
		assertEquals("JJ|-9000|" + refund.getSeqnNmbr(), refund.getSignGubn() + "|" + (int) refund.getSignGaek() + "|"
				+ new Salepayment(cancel, detail.getIntent().getStringExtra("seqnNmbr")).getCancelSeqnNmbr());
		assertEquals("-9,000|" + refund.getCardAuth(), CardPayTest.text(cancel, R.id.textView1) + "|" + CardPayTest.text(cancel, R.id.textView2));
		kr.co.gallevel.apppay.common.Printer printer = new kr.co.gallevel.apppay.common.Printer(cancel);
		printer.queryData(refund.getSeqnNmbr());
		// notice2 carries padding, hence the trim.
		assertEquals("정상취소", printer.notice2.trim());

		File sink = File.createTempFile("bixolon", ".txt");
		// The SPP-R200 output is read back from the file named by bixolon.sink, so the reprint can
		// be checked as text.
		System.setProperty("bixolon.sink", sink.getPath());
		cancel.getSharedPreferences("AppPayUserPrefs", 0).edit().putString("print", "SPP-R200").commit();
		cancel.rePrint(null);
		assertTrue(CashPayTest.printed(sink).contains("영수증번호: " + refund.getSeqnNmbr()));
		// the cancel row, below its sale
		assertEquals("현금취소(소득공제)", CardPayTest.text(detail(latest(), 1), R.id.textView4));
	}

	@Test
	public void longListScrollsToARowWithoutDate() throws Exception {
		// Inserts 20,000 rows in one transaction. They are committed only because
		// setTransactionSuccessful runs before endTransaction.
		SQLiteDatabase db = new SQLDbHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
		db.beginTransaction();
		for (int i = 0; i < 20000; i++) {
			ContentValues v = new ContentValues();
			// Numbers are zero-padded to eight digits, so row i = 0 shows as No.00000000, the row
			// expected at the end of the list.
			v.put("seqnNmbr", String.format("%08d", i));
			v.put("baseSeqnNmbr", String.format("%08d", i));
			v.put("signGubn", "JG");
			// the oldest row has no date or time
			v.put("signDate", i == 0 ? "" : "240102");
			v.put("signTime", i == 0 ? "" : "103000");
			v.put("signGaek", 1000);
			v.put("mechPric", 909);
			v.put("mechVatn", 91);
			v.put("cardAuth", "");
			db.insert("salepayment", null, v);
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		main.gotoReceipt(null);
		ReceiptQuery query = (ReceiptQuery) CardPayTest.next(main);
		query.searchClick(null);
		// Two searches in a row, with no key typed.
		query.searchClick(null);
		// the last row lies past the cursor's first window
		ListView list = (ListView) query.findViewById(R.id.listView1);
		int last = list.getCount() - 1;
		assertEquals("No.00000000", ((TextView) list.getAdapter().getView(last, null, list).findViewById(R.id.textView1)).getText().toString());
		// Clicking by position with a null view reaches a row that was never laid out.
		list.performItemClick(null, last, 0);
		ReceiptDetail detail = (ReceiptDetail) CardPayTest.next(query);
		// For the undated row, the detail shows its number and an empty second field.
		assertEquals("00000000|", CardPayTest.text(detail, R.id.textView1) + "|" + CardPayTest.text(detail, R.id.textView2));
	}

	@Test
	public void plainCashIsCancelledHere() throws Exception {
		CashPayTest.sell("6000", R.id.radio0, "");
		ReceiptDetail detail = detail(latest(), 0);
		detail.backPay(null);
		// A plain cash sale is cancelled from ReceiptDetail itself, after this prompt is
		// confirmed.
		assertEquals("현금결제정보를 취소하시겠습니까?", CashPayTest.message());
		CashCancel cancel = (CashCancel) CardPayTest.confirm(detail);
		assertTrue(detail.isFinishing());
		Salepayment refund = CashPayTest.row(cancel);
		// The refund is a JJ row with an empty cardAuth and the amount negated.
		assertEquals("JJ||-6000", refund.getSignGubn() + "|" + refund.getCardAuth() + "|" + (int) refund.getSignGaek());
		assertEquals("-6,000", CardPayTest.text(cancel, R.id.textView1));
		// The latest list now holds the sale and its cancel.
		assertEquals(2, latest().getCount());
	}
}
