/*
 * Writes sales and cancels straight into the salepayment table with store(), the way the pay and
 * cancel screens do, then reads SalesQuery's screens back as text. The daily test drills down from
 * the status report to the per-card list and then to one card's receipts. It also prints the
 * report and steps back a day. The analysis test runs the daily, weekly, monthly and yearly
 * screens in turn, comparing this period's sum with the previous one, printing it and drawing its
 * charts. All printouts go to the temp file named by bixolon.sink, which printed() reads until it
 * holds the awaited text.
 */
package com.seldelia.swipe.braveto;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;

import kr.co.gallevel.apppay.common.AppPay;
import kr.co.gallevel.apppay.common.OrderCreater;
import kr.co.gallevel.apppay.common.RefundOrderCreater;
import kr.co.gallevel.apppay.common.SQLDbHelper;
import kr.co.gallevel.apppay.common.table.Salepayment;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** SalesQuery and what it opens: the daily sales status with its drill-down, the four analyses, their charts and printed reports. */
@RunWith(RobolectricTestRunner.class)
public class SalesQueryTest {
	/**
	 * Static so that the static printed() helper can read it; each test gets a new file.
	 */
	private static File sink;

	@Before
	public void setUp() throws Exception {
		AuthTest.registered("1234");
		// Printing is routed to the SPP-R200, and its output to a new temp file named in
		// bixolon.sink.
		RuntimeEnvironment.getApplication().getSharedPreferences("AppPayUserPrefs", 0).edit().putString("print", "SPP-R200").commit();
		sink = File.createTempFile("bixolon", ".txt");
		System.setProperty("bixolon.sink", sink.getPath());
	}

	/** Today moved by amount of field, at hour:minute. */
	private static Calendar at(int field, int amount, int hour, int minute) {
		// Only the hour and minute are set; seconds and milliseconds stay as the clock gave them.
		// For example, at(Calendar.DATE, -1, 9, 0) is yesterday at 09:00.
		Calendar c = Calendar.getInstance();
		c.add(field, amount);
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		return c;
	}

	/** Stores a sale (JG, JA) as CashPay and CardPay do, or with sale set its cancel (JJ, JC) as ReceiptDetail and CardBack do. */
	private static String store(String gubn, double amount, String sale, Calendar when, String comp) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Uses the app's own numbering, so these rows are numbered like real sales; vannSeqn is
		// that number with "00" in front.
		String seqnNmbr = AppPay.getInstance(app).createSeqnNmbr();
		ContentValues v = new ContentValues();
		v.put("vannSeqn", "00" + seqnNmbr);
		v.put("seqnNmbr", seqnNmbr);
		v.put("signGubn", gubn);
		// The date is stored as yyMMdd and the time as HHmmss.
		v.put("signDate", new SimpleDateFormat("yyMMdd").format(when.getTime()));
		v.put("signTime", new SimpleDateFormat("HHmmss").format(when.getTime()));
		v.put("compName", comp);
		// Without sale, OrderCreater builds a sale of the given amount. With one,
		// RefundOrderCreater builds its cancel from the stored sale, and amount goes unused.
		if (sale == null) {
			OrderCreater order = new OrderCreater(app);
			order.setBasicItem(amount);
			order.createOrder(v);
		} else {
			RefundOrderCreater order = new RefundOrderCreater(app);
			order.setSalepayment(new Salepayment(app, sale));
			order.createOrder(v);
		}
		return seqnNmbr;
	}

	/** The list rows (textView1..3) and the totals as shown. */
	private static String rows(Activity a) {
		ListAdapter list = ((ListView) a.findViewById(R.id.listView1)).getAdapter();
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < list.getCount(); i++) {
			View row = list.getView(i, null, null);
			for (int id : new int[] {R.id.textView1, R.id.textView2, R.id.textView3}) {
				// Each row gives its three texts joined by spaces and closed by '|', and the two
				// totals follow. For example: "현금매출액 2건 16,000|…|7건 38,000".
				s.append(((TextView) row.findViewById(id)).getText()).append(id == R.id.textView3 ? "|" : " ");
			}
		}
		return s.append(((TextView) a.findViewById(R.id.tvSum1)).getText()).append(" ")
				.append(((TextView) a.findViewById(R.id.tvSum2)).getText()).toString();
	}

	/** The screen that row of a's list opens. */
	private static Activity open(Activity a, int row) throws Exception {
		((ListView) a.findViewById(R.id.listView1)).performItemClick(null, row, 0);
		return CardPayTest.next(a);
	}

	/** What the SPP-R200 has printed, once it holds text; runs the looper meanwhile. */
	private static String printed(String text) throws Exception {
		// A one-element array, because the lambda can only change the contents of an effectively
		// final variable.
		String[] out = {""};
		AuthTest.until(() -> {
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				// Runs of spaces collapse to one, so padded columns compare as "합계 7 38,000".
				out[0] = new String(Files.readAllBytes(sink.toPath()), StandardCharsets.UTF_8).replaceAll(" +", " ");
			} catch (Exception e) {
				// A failed read ends the wait instead of being retried.
				throw new RuntimeException(e);
			}
			return out[0].contains(text);
		});
		return out[0];
	}

	@Test
	public void dailyStatusDrillsDownAndPrints() throws Exception {
		// Today's cash is 11,000 + 5,000, giving 2 sales and 16,000. Cards are 20,000 + 7,000 +
		// 3,000, giving 3 sales and 30,000. Each kind has one cancel, -5,000 and -3,000. That
		// makes 7 rows totalling 38,000, and yesterday's 8,000 stays out.
		store("JG", 11000, null, at(Calendar.DATE, 0, 9, 10), null);
		String cash = store("JG", 5000, null, at(Calendar.DATE, 0, 14, 0), null);
		store("JA", 20000, null, at(Calendar.DATE, 0, 10, 0), "KB카드");
		store("JA", 7000, null, at(Calendar.DATE, 0, 16, 0), "신한카드");
		String card = store("JA", 3000, null, at(Calendar.DATE, 0, 15, 0), "KB카드");
		store("JJ", 0, cash, at(Calendar.DATE, 0, 14, 30), null);
		store("JC", 0, card, at(Calendar.DATE, 0, 15, 10), "KB카드");
		store("JG", 8000, null, at(Calendar.DATE, -1, 9, 0), null);

		DailySalesReport report = (DailySalesReport) open(Robolectric.buildActivity(SalesQuery.class).setup().get(), 0);
		assertEquals("현금매출액 2건 16,000|카드매출액 3건 30,000|현금반품액 1건 -5,000|카드반품액 1건 -3,000|7건 38,000", rows(report));
		Activity byCard = open(report, 1);
		assertTrue(byCard instanceof DailySalesReportCard);
		// KB카드 groups its two sales, 20,000 + 3,000 = 23,000, and its cancel is not counted here.
		assertEquals("신한카드 1건 7,000|KB카드 2건 23,000|3건 30,000", rows(byCard));
		Activity byDay = open(byCard, 1);
		String day = new SimpleDateFormat("MM/dd ").format(Calendar.getInstance().getTime());
		// One card's receipts are listed newest first, numbered 0002 and 0001.
		assertEquals("0002 " + day + "15:00 3,000|0001 " + day + "10:00 20,000|2건 23,000", rows(byDay));

		report.print(null);
		String text = printed("합계");
		assertTrue(text, text.contains("카드매출 3 30,000\n현금반품 1 -5,000\n카드반품 1 -3,000\n") && text.contains("합계 7 38,000\n"));

		// yesterday also holds a card cancel stored without an amount, so its group sums to null
		SQLiteDatabase db = new SQLDbHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
		ContentValues v = new ContentValues();
		v.put("signGubn", "JC");
		v.put("signDate", new SimpleDateFormat("yyMMdd").format(at(Calendar.DATE, -1, 11, 0).getTime()));
		db.insert("salepayment", null, v);
		db.close();
		report.searchPreviousDate(null);
		// The null group sum shows as 0, but its row still counts: 2건 with a total of 8,000.
		assertEquals("현금매출액 1건 8,000|카드매출액 0건 0|현금반품액 0건 0|카드반품액 1건 0|2건 8,000", rows(report));
		assertEquals("0001 " + new SimpleDateFormat("MM/dd ").format(at(Calendar.DATE, -1, 9, 0).getTime()) + "09:00 8,000|1건 8,000",
				rows(open(report, 0)));
	}

	/** The x at which the chart in tab draws value in its current series. */
	private static double xOf(Activity chart, int tab, double value) {
		// Reads the chart view's private dataset field to get the plotted points; each point is an
		// {x, y} pair.
		XYMultipleSeriesDataset data = ReflectionHelpers.getField(((ViewGroup) chart.findViewById(tab)).getChildAt(0), "dataset");
		for (double[] point : data.series.get(0).points) {
			if (point[1] == value) {
				return point[0];
			}
		}
		// Returns -1 when no point has that value.
		return -1;
	}

	@Test
	public void analysesCompareChartAndPrint() throws Exception {
		Activity sales = Robolectric.buildActivity(SalesQuery.class).setup().get();
		// Each screen's printed title, paired with the calendar field whose previous step is the
		// prior period.
		Object[][] screens = {{"일별매출분석", Calendar.DATE}, {"주별매출분석", Calendar.WEEK_OF_YEAR}, {"월별매출분석", Calendar.MONTH}, {"년별매출분석", Calendar.YEAR}};
		for (int i = 0; i < screens.length; i++) {
			// Each round empties the table and the printer file, so the sums and the printout
			// belong to this screen alone.
			SQLiteDatabase db = new SQLDbHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
			db.delete("salepayment", null, null);
			db.close();
			Files.write(sink.toPath(), new byte[0]);
			store("JG", 11000, null, at(Calendar.DATE, 0, 9, 10), null);
			store("JA", 4000, null, at(Calendar.DATE, 0, 9, 40), "KB카드");
			// A 5,000 sale is cancelled right away. The current period sums to 11,000 + 4,000 +
			// 5,000 − 5,000 = 15,000, against the previous period's 8,000.
			store("JJ", 0, store("JG", 5000, null, at(Calendar.DATE, 0, 14, 0), null), at(Calendar.DATE, 0, 14, 30), null);
			store("JG", 8000, null, at((Integer) screens[i][1], -1, 9, 0), null);

			// Rows 1 to 4 of SalesQuery open the four analyses in this order.
			Activity query = open(sales, i + 1);
			assertEquals("15,000 8,000", ((TextView) query.findViewById(R.id.tvSum1)).getText() + " " + ((TextView) query.findViewById(R.id.tvSum2)).getText());
			// the buttons' android:onClick handlers, called by name as the layout does
			query.getClass().getMethod("print", View.class).invoke(query, (View) null);
			String text = printed("합계");
			assertTrue(text, text.contains(screens[i][0] + "\n") && text.contains("합계 15,000 8,000\n"));
			query.getClass().getMethod("chart", View.class).invoke(query, (View) null);
			Activity chart = CardPayTest.next(query);
			for (int tab : new int[] {R.id.tab1, R.id.tab3}) {
				View view = ((ViewGroup) chart.findViewById(tab)).getChildAt(0);
				// Each chart is laid out and drawn once on an off-screen 480×320 bitmap before its
				// dataset is read.
				view.layout(0, 0, 480, 320);
				view.draw(new Canvas(Bitmap.createBitmap(480, 320, Bitmap.Config.ARGB_8888)));
			}
			if (i == 0) { // today's 09시 sum stands over "09"
				assertEquals(9, xOf(chart, R.id.tab3, 15000), 0);
			} else if (i == 3) { // this month's sum stands at this month
				Calendar month = Calendar.getInstance();
				// On the yearly chart x is a time in milliseconds, so it is read back through a
				// Calendar.
				month.setTimeInMillis((long) xOf(chart, R.id.tab1, 15000));
				assertEquals(Calendar.getInstance().get(Calendar.MONTH), month.get(Calendar.MONTH));
			}
		}
	}
}
