/*
 * Shares one lazily created driver that owns a ZenratoPrinter and tracks whether a Bluetooth link
 * to it is open. Callers set an observer and then call connect. connect tries the paired devices
 * synchronously, reports the outcome to the observer once, and clears it, so the observer must be
 * set again before every connect. close drops the link and resets the flag, so the next connect
 * tries again.
 */
package kr.co.gallevel.apppay.common;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;

import com.zenrato.android.ZenratoPrinter;

import java.util.Set;

public class ZenratoDriver {
	private static ZenratoDriver printerDriver = null;
	private ZenratoPrinter _zenrato = new ZenratoPrinter();
	private Handler handler = new Handler();
	private Context context;
	private boolean isConnected = false;
	private IZenratoConnect observer;

	private ZenratoDriver() {
	}

	public static ZenratoDriver getInstance() {
		if (printerDriver == null) {
			printerDriver = new ZenratoDriver();
		}

		return printerDriver;
	}

	public void setObserver(IZenratoConnect observer) {
		this.observer = observer;
	}


	public ZenratoPrinter getZenratoPrinter() {
		return _zenrato;
	}

	public void connect(Context context) {
		// While already connected, this does nothing and notifies no observer.
		if (!isConnected) {
			this.context = context;

			String DEVICE_NAME = "ZENRATO";

			int connectState = -1;

			BluetoothAdapter bta = BluetoothAdapter.getDefaultAdapter();

			Set<BluetoothDevice> devices = bta.getBondedDevices();

			if (devices.size() > 0) {
				for (BluetoothDevice d : devices) {
					// Only bonded devices named exactly "ZENRATO" are tried. With several, the last
					// attempt decides; with none, connectState stays -1 and failure is reported.
					if (DEVICE_NAME.equals(d.getName())) {
						connectState = _zenrato.BTConnection(d.getAddress(),
								false);
					}
				}
			}

			// Only a BTConnection result of 1 counts as connected.
			if (connectState != 1) {
				observer.connectFail();
				observer = null;
				isConnected = false;
			} else {
				isConnected = true;
				observer.connectOk();
				observer = null;
			}
		}
	}

	public void close() {
		isConnected = false;
		_zenrato.closeConnection();
	}

	public boolean isConnected() {
		return isConnected;
	}

}
