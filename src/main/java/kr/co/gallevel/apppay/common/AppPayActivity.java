/*
 * Base screen for payment activities that connects a Bluetooth printer or card reader before work
 * that needs it. onCreate sets up the shared AppPay object, a main-thread handler and one
 * non-cancelable spinner dialog. connectDevice records which device is wanted. If Bluetooth is
 * off, it asks the system to enable it, and onActivityResult resumes the same connection using the
 * recorded type. The printer connection reports back through connectOk and connectFail, which
 * close the spinner; only success goes on to the subclass's printable.
 */
package kr.co.gallevel.apppay.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import kr.co.gallevel.apppay.common.printer.IPrinterConnect;
import kr.co.gallevel.apppay.common.printer.PrinterConnection;
import kr.co.gallevel.common.driver.bixolon.BixolonDriver;

public abstract class AppPayActivity extends Activity implements
		IPrinterConnect {

	protected AppPay appPay;
	protected Handler handler;
	private ProgressDialog loadingDialog;
	private boolean isSmartro = false;
	private int REQUEST_ENABLE_BT = 2;
	/**
	 * Set by connectDevice and read again in onActivityResult, so the device choice survives the
	 * round trip through the enable-Bluetooth screen.
	 */
	private int bloothType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appPay = AppPay.getInstance(this);
		handler = new Handler();
		loadingDialog = new ProgressDialog(this);
		loadingDialog.setCancelable(false);
		loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	}
	
	
	/**
	 * The single dialog is reused, so each call replaces the previous message.
	 */
	public void startLoadingDialog(String msg){
		loadingDialog.setMessage(msg);
		loadingDialog.show();
	}
	
	/**
	 * The handler was made in onCreate, so the dismiss is posted to that thread's looper and
	 * connection callbacks may call this from elsewhere; failures while dismissing are ignored.
	 */
	public void stopLoadingDialog(){
		handler.post(new java.lang.Runnable() {
			@Override
			public void run() {
				try{
					loadingDialog.dismiss();
				} catch(Exception e) {
				}
			}
		});
	}

	public AppPay getAppPay() {
		return appPay;
	}

	public void setSmartro(boolean setVal) {
		this.isSmartro = setVal;
	}

	public abstract void printable();

	public void connectDevice(int bloothType) {
		this.bloothType = bloothType;
		if (this.bloothType == AppPay.BLUETOOTH_TYPE_PRINTER) {
			if (BluetoothAdapter.getDefaultAdapter() == null) { // isSupportBluetooth
				
				Toast toast = Toast.makeText(AppPayActivity.this,
						"블루투스를 지원하지 않는 기기입니다.", 2000);
				toast.show();
			} else {

				if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {

					// A printer that is not yet connected gets a spinner and a connection with
					// this activity as listener, and connectOk later calls printable; an already
					// connected printer goes straight to printable after 500 ms.
					if (!new PrinterConnection(AppPayActivity.this)
							.isConnected()) {
						startLoadingDialog("프린터연결중...");
						new PrinterConnection(AppPayActivity.this)
								.setListener(AppPayActivity.this).connect();
					} else {
						handler.postDelayed(new Runnable() {
							public void run() {
								printable();
							}
						}, 500);
					}
				} else {
					Intent enableBtIntent = new Intent(
							BluetoothAdapter.ACTION_REQUEST_ENABLE);
					startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
				}
			}
		} else {

			// Any type other than the printer first asks for confirmation, and after confirming, a
			// connection is only started for the "SPP-R200" reader when the card-reader type was
			// requested.
			AlertDialog.Builder ab = new AlertDialog.Builder(this);
			ab.setTitle("블루투스기기연결");
			ab.setMessage("기기를 연결합니다.");
			ab.setPositiveButton("확인",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (BluetoothAdapter.getDefaultAdapter() == null) { // isSupportBluetooth
								Toast toast = Toast.makeText(AppPayActivity.this,
										"블루투스를 지원하지 않는 기기입니다.", 2000);
								toast.show();
							} else {
								if (BluetoothAdapter.getDefaultAdapter()
										.isEnabled()) {
									// 디바이스 타입에 따라서 객체 생성.
									if (AppPay.getInstance(AppPayActivity.this)
											.getTypeCardReader()
											.equals("SPP-R200")) {
										if (AppPayActivity.this.bloothType == AppPay.BLUETOOTH_TYPE_CARDREADER) {
											// The spinner and connect run only when the driver
											// reports no connection, so a connected reader is left
											// as it is.
											if (!BixolonDriver.getInstance(
													AppPayActivity.this)
													.isConnected()) {
												startLoadingDialog("기기연결중...");
												BixolonDriver
														.getInstance(
																AppPayActivity.this)
														.connect();
											}
										}
									}

								} else {
									Intent enableBtIntent = new Intent(
											BluetoothAdapter.ACTION_REQUEST_ENABLE);
									startActivityForResult(enableBtIntent,
											REQUEST_ENABLE_BT);
								}
							}
						}
					});
			ab.show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result of the enable-Bluetooth request is handled; once Bluetooth is on, the
		// connection recorded in bloothType is started.
		if (requestCode == REQUEST_ENABLE_BT) {
			if (resultCode == RESULT_OK) {
				if (this.bloothType == AppPay.BLUETOOTH_TYPE_CARDREADER) {
					if (AppPay.getInstance(this).getTypeCardReader()
							.equals("SPP-R200")) {

						startLoadingDialog("기기연결중...");
						BixolonDriver.getInstance(this).connect();
					}
				} else if (this.bloothType == AppPay.BLUETOOTH_TYPE_PRINTER) {
					if (!new PrinterConnection(this).isConnected()) {
						startLoadingDialog("프린터연결중...");
						new PrinterConnection(this).setListener(this)
								.connect();
					} else {
						handler.postDelayed(new Runnable() {
							public void run() {
								printable();
							}
						}, 500);
					}
				}
			} else {
				// Refusing or failing to enable Bluetooth leaves the device unconnected and only
				// shows a message.
				Toast toast = Toast.makeText(AppPayActivity.this,
						"블루투스를 활성화하는데 실패했습니다. 기기에 연결할 수 없습니다.", 2000);
				toast.show();
			}
		}
	}

	/**
	 * After a 500 ms delay the spinner is closed and the subclass prints.
	 */
	@Override
	public void connectOk() {
		handler.postDelayed(new Runnable() {
			public void run() {
				stopLoadingDialog();
				printable();
			}
		}, 500);
	}

	/**
	 * Failure only closes the spinner; printable is not called.
	 */
	@Override
	public void connectFail() {
		handler.postDelayed(new Runnable() {
			public void run() {
				stopLoadingDialog();
			}
		}, 500);
	}
}
