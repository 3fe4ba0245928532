/*
 * Singleton wrapper around a BlueToothLib printer port that reports connect results to at most one
 * ISeoroListener. connect runs ClosePort then InitPort on a new thread and maps the returned code
 * to a toast, isNoError and a callback. isConnected combines the adapter state with isNoError.
 * close closes the port on another thread and clears isNoError. Unlike the Bixolon driver,
 * listener callbacks run directly on the worker thread instead of being posted.
 */
package kr.co.gallevel.common.driver.seoro;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.android.bluetoothlib.BlueToothLib;

public class SeoroDriver {
	private static SeoroDriver instance = null;
	private Context context;
	private BlueToothLib BT_Printer;
	/**
	 * Only one listener is kept: setListener replaces the previous one, and null means no
	 * callbacks.
	 */
	private ISeoroListener seorolistener = null;
	private Handler handler;
	private boolean isNoError;
	private boolean 연결시도중;
	/**
	 * 생성자
	 */
	private SeoroDriver(Context context) {
		this.context = context;
		BT_Printer = new BlueToothLib();
		handler = new Handler();
	}

	/**
	 * 객체생성
	 */
	public static SeoroDriver getInstance(Context context) {
		if (instance == null) {
			instance = new SeoroDriver(context);
		}
		return instance;
	}

	public BlueToothLib getSourceDriver() {
		return BT_Printer;
	}

	/**
	 * 장치와 연결
	 */
	public void connect() {
		연결시도중 = true;
		new Thread() {
			public void run() {
				Looper.prepare();
				// Closing first makes a repeated connect start from a closed port.
				BT_Printer.ClosePort();
				int 결과 = BT_Printer.InitPort();
				// Each listed code sets isNoError false, shows its own message and calls
				// connectFail. Any other code counts as success.
				if (결과 == 101) {
					isNoError = false;
					Toast.makeText(context, "장치 연결에 실패했습니다.", Toast.LENGTH_SHORT).show();
					if (seorolistener != null) {
						// Called on the worker thread, so listeners must post any UI changes to
						// the main thread.
						seorolistener.connectFail();
					}
				} else if (결과 == 111) {
					isNoError = false;
					Toast.makeText(context, "장치에 이상이 있습니다.", Toast.LENGTH_SHORT).show();
					if (seorolistener != null) {
						seorolistener.connectFail();
					}
				} else if (결과 == 112) {
					isNoError = false;
					Toast.makeText(context, "페어링된 프린터가 없습니다.", Toast.LENGTH_SHORT).show();
					if (seorolistener != null) {
						seorolistener.connectFail();
					}
				} else if (결과 == 113) {
					isNoError = false;
					Toast.makeText(context, "페어링된 프린터가 1개이상입니다.", Toast.LENGTH_SHORT).show();
					if (seorolistener != null) {
						seorolistener.connectFail();
					}
				} else if (결과 == 114) {
					isNoError = false;
					Toast.makeText(context, "휴대폰 블루투스 전원이 off상태입니다.", Toast.LENGTH_SHORT).show();
					if (seorolistener != null) {
						seorolistener.connectFail();
					}
				} else if (결과 == 115) {
					isNoError = false;
					Toast.makeText(context, "이미 연결된 상태입니다.", Toast.LENGTH_SHORT).show();
					if (seorolistener != null) {
						seorolistener.connectFail();
					}
				} else if (결과 == 116) {
					isNoError = false;
					Toast.makeText(context, "현재 연결 시도중입니다.", Toast.LENGTH_SHORT).show();
					if (seorolistener != null) {
						seorolistener.connectFail();
					}
				} else {
					isNoError = true;
					Toast.makeText(context, "기기가 연결되었습니다.", Toast.LENGTH_SHORT).show();
					if (seorolistener != null) {
						seorolistener.connectOk();
					}
				}
				// Cleared only after the callback, so isConnecting stays true while listeners run.
				연결시도중 = false;
				// Blocks here running this thread's queue, which the toasts need in order to
				// display.
				Looper.loop();
			}
		}.start();

	}
	
	public boolean isConnecting() {
		return 연결시도중;
	}

	/**
	 * 장치와 연결 상태 확인
	 * @return boolean
	 */
	public boolean isConnected() {

		if (BluetoothAdapter.getDefaultAdapter() == null || !BluetoothAdapter.getDefaultAdapter().isEnabled()) {
			return false;
		} else {
			// Reflects the last connect or close result and does not ask the printer itself.
			return isNoError;
		}
	}
	boolean 종료중 = false;
	/**
	 * 연결 종료
	 */
	public void close() {
		// Skips a new close while a previous close thread is still running ClosePort.
		if (종료중 == false) {
			new Thread() {
				public void run() {
					Looper.prepare();
					종료중 = true;
					BT_Printer.ClosePort();
					종료중 = false;
					// Makes isConnected false once the port is closed.
					isNoError = false;
					Looper.myLooper().quit();
				}
			}.start();
		}
		
	}

	/**
	 * 이벤트 등록
	 */
	public void setListener(ISeoroListener listener) {
		seorolistener = listener;
	}
}
