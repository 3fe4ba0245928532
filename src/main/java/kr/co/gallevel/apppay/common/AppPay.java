/*
 * Process-wide singleton that reads payment settings from the "AppPayUserPrefs" shared
 * preferences, keeps an untyped key/value map that screens use to hand objects to each other, and
 * builds receipt numbers from the salepayment table. getInstance builds the object on its first
 * call and returns that same object afterwards. Receipt numbers are a yyMMdd prefix for the
 * current day followed by a four-digit counter.
 */
package kr.co.gallevel.apppay.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import kr.co.gallevel.common.string.DataFormat;

public class AppPay {
	public static final int BLUETOOTH_TYPE_PRINTER = 1;
	public static final int BLUETOOTH_TYPE_CARDREADER = 2;

	public static final int DEVICE_TYPE_ZENRATO = 1;
	public static final int DEVICE_TYPE_SWIPE = 2;
	public static final int DEVICE_TYPE_BIXOLON = 4;

	/**
	 * Created once by getInstance; the context passed on that first call is the one kept for the
	 * life of the process, and contexts passed later are ignored.
	 */
	private static AppPay appPay;
	private Context context;
	@SuppressWarnings("rawtypes")
	private Map map = null;

	private AppPay(Context context) {
		this.context = context;
		this.map = new HashMap();
	}

	@SuppressWarnings("rawtypes")
	public static AppPay getInstance(Context context) {
		if (appPay == null) {
			appPay = new AppPay(context);
		}
		return appPay;
	}

	public String getDptId() {
		SharedPreferences mUserSettings = context
				.getSharedPreferences("AppPayUserPrefs",
						android.content.Context.MODE_PRIVATE);
		return mUserSettings.getString("Dpt_Id", "");
	}

	@SuppressWarnings("unchecked")
	public void putParameter(String key, Object obj) {
		this.map.put(key, obj);
	}

	@SuppressWarnings("unchecked")
	public Object getParameter(String key) {
		return this.map.get(key);
	}

	@SuppressWarnings("unchecked")
	public void removeParameter(String key) {
		this.map.remove(key);
	}

	/**
	 * Finds the largest seqnNmbr beginning with today's prefix and returns it plus one, formatted
	 * without grouping, so yyMMdd0007 becomes yyMMdd0008; when the lookup gives no positive value,
	 * the day starts at yyMMdd0001.
	 */
	public String createSeqnNmbr() {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd");
			String 날자시드 = sdf.format(new Date());
			SQLDbHelper helper = new SQLDbHelper(context);
			db = helper.getWritableDatabase();
			String 조회SQL = "SELECT max(seqnNmbr) FROM salepayment WHERE seqnNmbr LIKE '"
					+ 날자시드 + "%'";
			cursor = db.rawQuery(조회SQL, null);
			cursor.moveToFirst();
			long 접수번호 = cursor.getLong(0);
			if (접수번호 > 0) {
				접수번호 = 접수번호 + 1;
				return DataFormat.format(접수번호, "##########");
			} else {
				return 날자시드 + "0001";
			}
		} finally {
			try {
				cursor.close();
			} catch (Exception e) {

			}
			try {
				db.close();
			} catch (Exception e) {

			}
		}
	}

	public String getTypeCardReader() {
		SharedPreferences mUserSettings = context
				.getSharedPreferences("AppPayUserPrefs",
						android.content.Context.MODE_PRIVATE);
		// AppPayActivity compares this value with "SPP-R200" to decide whether to use the Bixolon
		// driver.
		return mUserSettings.getString("카드리더기", "swipe");
	}

	public String getTypePrinter() {
		SharedPreferences mUserSettings = context
				.getSharedPreferences("AppPayUserPrefs",
						android.content.Context.MODE_PRIVATE);
		return mUserSettings.getString("print", "ZENRATO");
	}

	public File getSignImage() {
		return new File(context.getFilesDir(), "sign_image.bmp");
	}
}
