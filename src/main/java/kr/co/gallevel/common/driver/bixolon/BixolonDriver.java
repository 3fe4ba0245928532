/*
 * Singleton wrapper around a BxlService card reader that passes connection results and track 2
 * reads to every registered IMsrListener. connect and close run the blocking service calls on new
 * threads. Callbacks are posted through a Handler built in the constructor, so they run on the
 * thread that first called getInstance. startReadingMsr starts a thread that polls track 2 every
 * two seconds while 카드읽기시작 stays true and isConnected holds. stopReadingMsr or a lost connection
 * ends that loop.
 */
package kr.co.gallevel.common.driver.bixolon;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.bixolon.android.library.BxlService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BixolonDriver {
	/**
	 * The first caller's context and thread are kept for every later call, since later contexts
	 * are ignored.
	 */
	private static BixolonDriver instance = null;
	/**
	 * Key and value are the same listener, so the map acts as a set and adding a listener twice
	 * keeps one entry.
	 */
	private Map<IMsrListener, IMsrListener> map = null;
	private Context context;
	private BxlService mBxlService;
	private IMsrListener msrListener = null;
	private boolean 카드읽기시작;
	private byte[] data;
	private String 읽은값;
	private boolean isNoError;
	private Handler handler;
	private boolean 연결시도중 ;

	/**
	 * 생성자
	 */
	private BixolonDriver(Context context) {
		// Worker threads copy the listeners while the main thread adds and removes them.
		map = new ConcurrentHashMap<IMsrListener, IMsrListener>();
		this.context = context;
		mBxlService = new BxlService();
		// Binds to the constructing thread's Looper, so getInstance must first be called on a
		// thread that has one.
		handler = new Handler();
	}

	/**
	 * 객체생성
	 */
	public static BixolonDriver getInstance(Context context) {
		if (instance == null) {
			instance = new BixolonDriver(context);
		}
		return instance;
	}

	public BxlService getSourceDriver() {
		return mBxlService;
	}

	/**
	 * 장치와 연결
	 */
	public void connect() {
		// Set before the thread starts, so isConnecting is true as soon as connect returns.
		연결시도중 = true;
		new Thread() {
			public void run() {
				// Gives this worker thread a Looper so it can create and show Toasts.
				Looper.prepare();
				// Disconnecting first makes a repeated connect start from a closed link.
				mBxlService.Disconnect();
				int 결과 = mBxlService.Connect();
				// Any nonzero result is a failure, and the toast shows its code.
				if (결과 != 0) {
					isNoError = false;
					Toast toast = Toast.makeText(context, "블루투스장비에 연결할 수 없습니다.(" + 결과 + ")",
							2000);
					toast.show();

					// A snapshot copy, so listeners removed during delivery do not disturb this
					// loop.
					List<IMsrListener> list = new ArrayList<IMsrListener>(
							map.values());

					for (int i = 0; i < list.size(); i++) {
						try {
							final IMsrListener target = list.get(i);
							msrListener = target;
							handler.post(new Runnable() {
								@Override
								public void run() {
									target.connectFail();
								}
							});
						} catch (Exception e) {
							// Drops the listener whose post threw, which is the one last stored in
							// msrListener.
							removeListener(msrListener);
						}
					}

				} else {
					isNoError = true;
					Toast toast = Toast.makeText(context, "기기가 연결되었습니다.",
							2000);
					toast.show();

					List<IMsrListener> list = new ArrayList<IMsrListener>(
							map.values());
					for (int i = 0; i < list.size(); i++) {
						try {
							final IMsrListener target = list.get(i);
							msrListener = target;
							handler.post(new Runnable() {
								@Override
								public void run() {
									target.connectOk();
								}
							});
						} catch (Exception e) {
							removeListener(msrListener);
						}
					}
				}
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
		// True only when a Bluetooth adapter exists and is on, the last connect succeeded, and the
		// service reports status 0.
		return BluetoothAdapter.getDefaultAdapter() != null && BluetoothAdapter.getDefaultAdapter().isEnabled() && isNoError && mBxlService.GetStatus() == 0;
	}

	/**
	 * Skips a new close while a previous close thread is still disconnecting.
	 */
	boolean 종료중 = false;

	/**
	 * 연결 종료
	 */
	public void close() {
		if (종료중 == false) {

			new Thread() {
				public void run() {
					Looper.prepare();
					종료중 = true;
					mBxlService.Disconnect();
					종료중 = false;
					Looper.myLooper().quit();
				}
			}.start();

		}

	}

	/**
	 * 이벤트 등록
	 */
	public void addListener(IMsrListener listener) {
		map.put(listener, listener);
	}

	/**
	 * 이벤트 제거
	 */
	public void removeListener(IMsrListener listener) {
		map.remove(listener);
	}

	public void startReadingMsr() {
		// Arms the reader before the polling thread starts.
		mBxlService.MsrReady();
		new CardRead().start();
	}

	public void stopReadingMsr() {
		카드읽기시작 = false;
	}

	class CardRead extends Thread {
		public CardRead() {
			// Set on the caller's thread before run starts, so stopReadingMsr called right after
			// startReadingMsr still stops the loop. The track read in the constructor is
			// discarded, along with any exception.
			카드읽기시작 = true;
			try {
				mBxlService.MsrTrack2();
			} catch (Exception e) {
			}
		}

		public void run() {
			Looper.prepare();
			while (카드읽기시작) {
				try {
					// Poll interval of 2000 ms, which also delays the first read.
					Thread.sleep(2000);
				} catch (Exception e) {
				}

				if (isConnected()) {
					data = mBxlService.MsrTrack2();
					// Null means no card was swiped since the last poll.
					if (data != null) {
						final byte[] 읽은데이터 = data;
						List<IMsrListener> list = new ArrayList<IMsrListener>(
								map.values());
						for (int i = 0; i < list.size(); i++) {
							try {
								final IMsrListener target = list.get(i);
								msrListener = target;
								handler.post(new Runnable() {
									@Override
									public void run() {
										// The track of this poll, whatever a later poll reads.
										읽은값 = new String(읽은데이터);
										// The bytes are decoded with the platform default charset
										// and then trimmed.
										읽은값 = 읽은값.trim();
										target.readMsr(읽은값);

									}
								});
							} catch (Exception e) {
								removeListener(msrListener);
							}
						}
					}
				} else {
					// Losing the connection ends polling, and reading resumes only through another
					// startReadingMsr.
					카드읽기시작 = false;
				}
			}
			// Nothing here uses the looper, so the thread ends once polling stops.
			Looper.myLooper().quit();
		}
	}

}
