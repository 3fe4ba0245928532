/*
 * Runs a card sale from amount entry to the stored transaction. onCreate lays out the screen
 * through setScreen, which CardBack overrides, and registers with whichever reader the settings
 * name. Both readers deliver the track to readMsr, which keeps it in 카드트랙. cardCheck validates the
 * amount and track and asks for confirmation. processPay captures the months and signature on the
 * UI thread, and processPayDetail calls BravetoVan on a worker thread, builds the row with 카드거래,
 * saves it with OrderCreater and opens CardOK. Dialogs are posted through 알림 because results
 * arrive off the UI thread.
 */
package com.seldelia.swipe.braveto;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Hashtable;

import kr.co.gallevel.apppay.common.AppPay;
import kr.co.gallevel.apppay.common.AppPayActivity;
import kr.co.gallevel.apppay.common.OrderCreater;
import kr.co.gallevel.apppay.common.SimpleTaxCalculator;
import kr.co.gallevel.apppay.common.listener.IOptionalNumberListenerToCurrency;
import kr.co.gallevel.apppay.common.listener.NumberListenerToCurrency;
import kr.co.gallevel.apppay.exception.AppPayException;
import kr.co.gallevel.common.driver.bixolon.BixolonDriver;
import kr.co.gallevel.common.driver.bixolon.IMsrListener;
import kr.co.gallevel.common.driver.swipe.ISwipeListener;
import kr.co.gallevel.common.driver.swipe.SwipeDriver;
import kr.co.gallevel.common.string.DataFormat;
import kr.co.gallevel.common.tax.MarkForCreditCard;
import kr.co.gallevel.common.van.braveto.BravetoVan;

/**
 * Card sale screen: takes an amount, the instalment months, the card track from the configured
 * reader and the customer's signature, asks BravetoVan for approval (K1) and stores the approved
 * sale as a JA row before CardOK shows it.
 */
public class CardPay extends AppPayActivity implements ISwipeListener , IMsrListener , IOptionalNumberListenerToCurrency {
	private EditText payEdit;
	private TextView cardText;
	private Spinner monthSpinner;
	SignView signView;
	private Button cardButton;
	/**
	 * The whole track 2 as read. It goes to the VAN as it is; only its masked card number is shown
	 * or stored.
	 */
	String 카드트랙 = null;
	/**
	 * payAmount is the typed amount without separators, set by cardCheck. cardMonth is set by
	 * processPay. Both are set before the worker reads them.
	 */
	private String payAmount , cardMonth;
	/**
	 * Captured on the UI thread just before the VAN call and kept for 사인저장 afterwards.
	 */
	byte[] signData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Called before the lookups below, so every layout that setScreen sets must contain
		// TextView1, signView and button1.
		setScreen();
		cardText = (TextView)findViewById(R.id.TextView1);
		signView = (SignView)findViewById(R.id.signView);
		cardButton = (Button) findViewById(R.id.button1);
		// Same reader handling as CashPay; onDestroy undoes whichever branch ran here.
		if (AppPay.getInstance(this).getTypeCardReader().equals("swipe")) {
			SwipeDriver.getInstance(this).addListener(this, this);
			SwipeDriver.getInstance(this).isViewMessage(true);
			SwipeDriver.getInstance(this).카드유효성체크(false);
		} else {
			BixolonDriver.getInstance(this).addListener(this);
			// Only the Bixolon path shows the read button, whose swipeCard starts that reader.
			cardButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Lays out the payment input. CardBack, which shares the card read and the signature, lays out
	 * the sale being cancelled instead.
	 */
	protected void setScreen() {
		setContentView(R.layout.cardpay);
		payEdit = (EditText)findViewById(R.id.editText2);
		// The listener reports the typed amount to onCurrencyChanged.
		payEdit.addTextChangedListener(new NumberListenerToCurrency(payEdit, this));

		// Position 0 is 일시불 (months "0"); position n is n + 1 months, up to 12.
		String[] 할부 = new String[12];
		할부[0] = "일시불";
		// Positions 1 to 11 are labelled "2개월" to "12개월"; there is no 1-month entry.
		for (int i = 1; i < 12; i++) {
			할부[i] = (i + 1) + "개월";
		}
		monthSpinner = (Spinner)findViewById(R.id.spinner1);
		monthSpinner.setAdapter(new ArrayAdapter<String>(this, R.layout.monthly_installment_plan_term, R.id.할부기간, 할부));

		// When VAT is included, which is also the default when the preference is unset, the view
		// for adding VAT separately is hidden.
		if (getSharedPreferences("AppPayUserPrefs", MODE_PRIVATE).getString("부가세포함여부" , "포함").equals("포함")) {
			findViewById(R.id.부가세별도추가화면).setVisibility(View.GONE);
		}
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
		if (AppPay.getInstance(this).getTypeCardReader().equals("swipe")) {
			SwipeDriver.getInstance(this).removeListener(this);
		} else {
			BixolonDriver.getInstance(this).removeListener(this);
			BixolonDriver.getInstance(this).stopReadingMsr();
		}
	}

	/**
	 * Handles three states. If connected, it starts a read and disables the button. If connecting,
	 * it only informs the user. Otherwise it starts a connection, and connectOk calls back here to
	 * begin reading.
	 */
	public void swipeCard(View v) {
		if (BixolonDriver.getInstance(this).isConnected()) {
			Toast.makeText(this, "카드를 읽어주십시오.", Toast.LENGTH_SHORT).show();
			BixolonDriver.getInstance(this).startReadingMsr();
			// Nothing in this class enables the button again.
			cardButton.setEnabled(false);
		} else if (BixolonDriver.getInstance(this).isConnecting()) {
			Toast.makeText(this, "현재 기기와 연결중입니다. 기기 연결 메세지가 나온후 다시 시도해 주십시오.", Toast.LENGTH_SHORT).show();
		} else {
			connectDevice(AppPay.BLUETOOTH_TYPE_CARDREADER);
		}
	}

	@Override
	public void OnSwipeEvent(int event, int number, String str) {
		// Only events 3 and 5 pass str on as a track; every other event is ignored.
		if (event == 3 || event == 5) {
			readMsr(str);
		}
	}

	/**
	 * Both readers end here. Shorter than 16 characters is a bad read; otherwise the track is kept
	 * and its masked card number shown.
	 */
	@Override
	public void readMsr(final String track) {
		// Posted because the reader callbacks touch views and may arrive on other threads.
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Reading can be repeated; each good read replaces the previous track.
				if (track.length() < 16) {
					Toast.makeText(CardPay.this, "카드를 다시 읽어주십시오.", Toast.LENGTH_SHORT).show();
				} else {
					카드트랙 = track;
					cardText.setText(MarkForCreditCard.mark(track));
				}
			}
		});
	}

	@Override
	public void connectOk() {
		stopLoadingDialog();
		// Once connected, it goes straight into a read through the same button handler.
		swipeCard(cardButton);
	}

	@Override
	public void connectFail() {
		stopLoadingDialog();
	}

	/**
	 * The expiry date of the track (the four digits after "=", YYMM) shown as YY/MM.
	 */
	static String 유효기간(String track) {
		// For a track "1234567890123456=2512101..." the result is "25/12"; a track with no "="
		// gives an empty string.
		int i = track.indexOf("=");
		return i < 0 ? "" : track.substring(i + 1, i + 3) + "/" + track.substring(i + 3, i + 5);
	}

	public void cardCheck(View v){
		// Strips thousands separators, so "12,000" becomes "12000". A blank field stays empty and
		// is refused below.
		payAmount = payEdit.getText().toString().trim().replace(",", "");
		if (payAmount.equals("")) {
			알림("카드결제", "판매금액을 입력해 주십시오.");
		} else if (카드트랙 == null) {
			알림("카드결제", "카드를 읽어주십시오.");
		} else {
			AlertDialog.Builder ab = new AlertDialog.Builder(this);
			ab.setTitle("카드결제");
			ab.setMessage("카드결제를 승인하시겠습니까?");
			ab.setNegativeButton("아니오", null);
			ab.setPositiveButton("확인", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					processPay();
				}
			});
			ab.show();
		}
	}

	/**
	 * Months and signature are taken on the UI thread; processPayDetail runs off it and stops the
	 * loading dialog on every path.
	 */
	public void processPay(){
		int position = monthSpinner.getSelectedItemPosition();
		// Position 0 sends "0"; position 3 shows "4개월" and sends "4".
		cardMonth = position == 0 ? "0" : "" + (position + 1);
		signData = signView.getSignData();
		startLoadingDialog("처리중...");
		// The VAN call blocks on the network, so it runs off the UI thread.
		new Thread() {
			public void run() {
				processPayDetail();
			}
		}.start();
	}

	public void processPayDetail(){
		String seqnNmbr = AppPay.getInstance(this).createSeqnNmbr();
		// OrderCreater derives the total and VAT from the typed amount, and those derived values
		// are what the VAN is charged.
		OrderCreater order = new OrderCreater(this);
		order.setBasicItem(Double.parseDouble(payAmount));
		String totalamt = DataFormat.format(order.getTotalAmount().doubleValue(), "##########");
		String vat = DataFormat.format(order.getTaxAmount().doubleValue(), "##########");
		Hashtable<String, String> m_hash;
		try {
			m_hash = BravetoVan.getInstance(this).reqCardApproval(AppPay.getInstance(this).getDptId(), seqnNmbr, 카드트랙, cardMonth, totalamt, vat, "0", signData);
		} catch (Exception e) {
			m_hash = null;
			e.printStackTrace();
		}
		// Stopped before any result branch, so the dialog closes whether the call returned, failed
		// or threw.
		stopLoadingDialog();

		// Null means the call threw; the exception is only printed.
		if (m_hash == null) {
			알림("승인거절!", "네트워크 오류 입니다. 잠시후 시도해 주세요.");
		} else if (!m_hash.get("Status").equals("0000")) {
			알림("승인거절!", m_hash.get("NOTICE"));
		} else {
			String vanAuthNum = m_hash.get("승인번호").trim();
			String cardNumber = MarkForCreditCard.mark(카드트랙);
			String cardComp = m_hash.get("매입사명").trim();

			// The row is built from the reply before saving. If the save fails, the approved sale
			// exists only at the VAN, which the alert tells the user.
			ContentValues values = 카드거래("JA", seqnNmbr, cardMonth, m_hash);
			try {
				order.createOrder(values);
			} catch (AppPayException e) {
				알림("자료저장실패!", "Van사와의 결제처리는 성공했으나 앱내 데이터 저장에 실패하였습니다.\n문의바랍니다.");
				return;
			}
			// Stored only after the save succeeded, for the result screen to use.
			사인저장();

			Intent startIntent = new Intent(CardPay.this , CardOK.class);
			startIntent.putExtra("payAmount" , payAmount);
			startIntent.putExtra("cardNumber" , cardNumber);
			startIntent.putExtra("cardComp" , cardComp);
			startIntent.putExtra("valid" , 유효기간(카드트랙));
			startIntent.putExtra("payMonth" , cardMonth);
			startIntent.putExtra("authNum" , vanAuthNum);
			startIntent.putExtra("seqnNmbr" , seqnNmbr);
			startActivity(startIntent);
			// finish removes the entry screen, so Back from CardOK cannot resubmit the same sale.
			finish();
		}
	}

	/**
	 * The row that an approved card request stores (JA for K1, JC for K2): the host's reply, and the
	 * card number of the track masked.
	 */
	ContentValues 카드거래(String signGubn, String seqnNmbr, String months, Hashtable<String, String> m_hash) {
		// 승인일시 must hold at least 14 characters. Indexes 2 to 7 become signDate and 8 to 13 become
		// signTime, the six-digit forms that CardBack's setScreen formats.
		String tempDate = m_hash.get("승인일시");
		String cardNumber = MarkForCreditCard.mark(카드트랙);
		ContentValues values = new ContentValues();
		// vannSeqn is seqnNmbr with "00" in front; CardBack shows it as the receipt number.
		values.put("vannSeqn" , "00" + seqnNmbr);
		values.put("seqnNmbr" , seqnNmbr);
		values.put("signGubn" , signGubn);
		values.put("signDate" , tempDate.substring(2,8));
		values.put("signTime" , tempDate.substring(8,14));
		values.put("cardNmbr" , cardNumber);
		// cardTidn gets the same masked number as cardNmbr.
		values.put("cardTidn" , cardNumber);
		values.put("cardMnth" , months);
		// Every key read here must be in the reply. get returns null for a missing key, and trim
		// then throws.
		values.put("cardAuth" , m_hash.get("승인번호").trim());
		values.put("code1" , m_hash.get("매입처코드").trim());
		values.put("compName" , m_hash.get("매입사명").trim());
		values.put("code2" , m_hash.get("발급사코드").trim());
		values.put("cardName" , m_hash.get("카드발급처명").trim());
		values.put("FranchiseID" , m_hash.get("가맹점번호").trim());
		values.put("notice2" , m_hash.get("NOTICE").trim());
		return values;
	}

	/**
	 * Keeps the signature for the result screen, which writes the sign image file when it prints.
	 */
	void 사인저장() {
		AppPay.getInstance(this).putParameter("사인이미지", signData);
	}

	/**
	 * Posted, because callers may be off the UI thread.
	 */
	void 알림(final String title, final String message) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder ab = new AlertDialog.Builder(CardPay.this);
				ab.setTitle(title);
				ab.setMessage(message);
				ab.setPositiveButton("확인", null);
				ab.show();
			}
		});
	}

	@Override
	public void printable() {

	}

	@Override
	public void onCurrencyChanged(double currency) {
		// Shows the total that SimpleTaxCalculator derives from the typed amount, and blanks the
		// field when the amount is 0.
		TextView tv = (TextView)findViewById(R.id.결제총액);
		if (currency == 0) {
			tv.setText("");
		} else {
			tv.setText(DataFormat.format(new SimpleTaxCalculator(this, currency).getTotalAmount().doubleValue(), "###,###,###.###"));
		}
	}

	@Override
	public void connectedDevice(SwipeDriver driver) {
		// The payment view is shown only while a swipe device is connected.
		findViewById(R.id.결제뷰).setVisibility(View.VISIBLE);
		findViewById(R.id.스와이프장비없음뷰).setVisibility(View.GONE);
	}

	@Override
	public void disconnectedDevice(SwipeDriver driver) {
		findViewById(R.id.결제뷰).setVisibility(View.GONE);
		findViewById(R.id.스와이프장비없음뷰).setVisibility(View.VISIBLE);
	}

	@Override
	public void retryRead(SwipeDriver driver) {

	}

	@Override
	public void battLife(final int battlife) {
		// Levels 0 and 1 are not shown. From 2 up, each 20 points selects an image: 100 gives
		// bat_img_05, 45 gives bat_img_02 and 19 gives bat_img_01.
		if (battlife > 1) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					ImageView battimg = (ImageView)findViewById(R.id.batt_img);
					battimg.setVisibility(ImageView.VISIBLE);
					switch(battlife/20){
					case 5: battimg.setBackgroundResource(R.drawable.bat_img_05); break;
					case 4: battimg.setBackgroundResource(R.drawable.bat_img_04); break;
					case 3: battimg.setBackgroundResource(R.drawable.bat_img_03); break;
					case 2: battimg.setBackgroundResource(R.drawable.bat_img_02); break;
					default: battimg.setBackgroundResource(R.drawable.bat_img_01); break;
					}
				}
			});
		}
	}
}
