/*
 * Picks one of three printer drivers by the printer type string that AppPay stores, then checks or
 * opens that driver's connection. connect starts an attempt only when the chosen driver is not
 * already connected, and registers this object for that driver's callback. connectOk or
 * connectFail later passes the outcome on to the IPrinterConnect given through setListener. Any
 * type other than ZENRATO, SPP-R200 or SH2000 makes connect do nothing and isConnected return
 * false.
 */
package kr.co.gallevel.apppay.common.printer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import kr.co.gallevel.apppay.common.AppPay;
import kr.co.gallevel.apppay.common.IZenratoConnect;
import kr.co.gallevel.apppay.common.ZenratoDriver;
import kr.co.gallevel.common.driver.bixolon.BixolonDriver;
import kr.co.gallevel.common.driver.bixolon.IMsrListener;
import kr.co.gallevel.common.driver.seoro.ISeoroListener;
import kr.co.gallevel.common.driver.seoro.SeoroDriver;

public class PrinterConnection implements IZenratoConnect, IMsrListener, ISeoroListener{
	private IPrinterConnect listener;
	private Context context;
	private Handler handler;
	public PrinterConnection(Context context) {
		this.context = context;
		// The no-argument Handler binds to the constructing thread's Looper, so the constructor
		// has to run on a thread that has one, such as the main thread.
		this.handler = new Handler();
	}

	/**
	 * Returns this so calls can be chained, as in new
	 * PrinterConnection(ctx).setListener(l).connect(); set the listener before connect, because a
	 * callback that arrives while it is null is dropped.
	 */
	public PrinterConnection setListener(IPrinterConnect listener) {
		this.listener = listener;
		return this;
	}

	public boolean isConnected()  {
		String 프린터기= AppPay.getInstance(context).getTypePrinter();
		return 프린터기.equals("ZENRATO")?ZenratoDriver.getInstance().isConnected()
				:프린터기.equals("SPP-R200")?BixolonDriver.getInstance(context).isConnected()
				:프린터기.equals("SH2000")?SeoroDriver.getInstance(context).isConnected()
				:false;
	}

	public void connect() {
		if(AppPay.getInstance(context).getTypePrinter().equals("ZENRATO") ) {
			if(!ZenratoDriver.getInstance().isConnected()) {
				ZenratoDriver.getInstance().setObserver(this);
				// Zenrato's connect runs on its own thread with a prepared Looper, so anything
				// that call posts to this thread's queue is handled here; Looper.loop blocks,
				// which keeps the thread alive after connect returns.
				new Thread() {
					@Override
					public void run() {
						Looper.prepare();
						ZenratoDriver.getInstance().connect(context);
						Looper.loop();
					}
				}.start();
			}
		}else if(AppPay.getInstance(context).getTypePrinter().equals("SPP-R200") ) {
			if(!BixolonDriver.getInstance(context).isConnected()) {
				// Registering before connect means the result callback cannot arrive before this
				// object is listening.
				BixolonDriver.getInstance(context).addListener(this);
				BixolonDriver.getInstance(context).connect();
			}			
		}else if(AppPay.getInstance(context).getTypePrinter().equals("SH2000") ) {
			if(!SeoroDriver.getInstance(context).isConnected()) {
				SeoroDriver.getInstance(context).connect();
				SeoroDriver.getInstance(context).setListener(this);				
			}						
		}
	}

	public void readMsr(String infoMsr) {
	}

	public void connectOk() {
		// Every outcome unregisters from BixolonDriver, whichever printer type is set, so this
		// object stops getting Bixolon callbacks after one result.
		BixolonDriver.getInstance(context).removeListener(this);

		if(listener != null)
			listener.connectOk();
	}

	public void connectFail() {
		BixolonDriver.getInstance(context).removeListener(this);

		if(listener != null)
			listener.connectFail();
	}
}
