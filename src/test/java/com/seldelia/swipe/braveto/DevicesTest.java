package com.seldelia.swipe.braveto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.widget.TextView;

import com.android.bluetoothlib.BlueToothLib;
import com.bixolon.android.library.ImageProcessor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import kr.co.gallevel.common.driver.bixolon.BixolonDriver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Card readers and the SPP-R200 printer, through the app's screens and the stand-ins; the printers' image paths. */
@RunWith(RobolectricTestRunner.class)
public class DevicesTest {
	private Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		AuthTest.registered("1234");
	}

	private void reader(String type) {
		app.getSharedPreferences("AppPayUserPrefs", 0).edit().putString("카드리더기", type).commit();
	}

	/** Runs the main looper until the field shows text, for up to ten seconds. */
	private String waitText(TextView view) throws InterruptedException {
		for (int i = 0; i < 100 && view.getText().length() == 0; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return view.getText().toString();
	}

	private String track(String pan) {
		System.setProperty("card.track", pan + "=2512101");
		return pan;
	}

	@Test
	public void swipeReaderHandsTrackToCashPay() throws Exception {
		reader("swipe");
		Robolectric.buildActivity(Login.class).setup();
		String pan = track(String.format("9410%012d", System.currentTimeMillis() % 1000000000000L));
		Activity pay = Robolectric.buildActivity(CashPay.class).setup().get();
		pay.findViewById(R.id.radio1).performClick();
		// The reader is plugged into the audio jack.
		app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1).putExtra("microphone", 1));
		assertEquals(pan, waitText((TextView) pay.findViewById(R.id.editText1)));
	}

	@Test
	public void bixolonReaderHandsTrackToCashPay() throws Exception {
		reader("SPP-R200");
		Robolectric.buildActivity(Login.class).setup();
		for (int i = 0; i < 50 && !BixolonDriver.getInstance(app).isConnected(); i++) {
			Thread.sleep(100);
		}
		assertTrue(BixolonDriver.getInstance(app).isConnected());
		String pan = track("9410123456789012");
		Activity pay = Robolectric.buildActivity(CashPay.class).setup().get();
		pay.findViewById(R.id.radio1).performClick();
		pay.findViewById(R.id.button1).performClick();
		assertEquals(pan, waitText((TextView) pay.findViewById(R.id.editText1)));
	}

	/** A PNG file of this size in one colour. */
	private String png(int width, int height, int color) throws Exception {
		Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		image.eraseColor(color);
		File file = File.createTempFile("image", ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			image.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file.getPath();
	}

	/** Pairs an SH2000 and plays it on its socket, answering DLE EOT n as ReprintTest's does; gives what it was sent. */
	private ByteArrayOutputStream sh2000() throws Exception {
		String answers = ReflectionHelpers.getStaticField(ReprintTest.class, "SH2000");
		BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
		BluetoothDevice printer = bt.getRemoteDevice("00:11:22:33:44:50");
		shadowOf(printer).setName("SH2000");
		shadowOf(bt).setBondedDevices(Collections.singleton(printer));
		BluetoothSocket socket = printer.createRfcommSocketToServiceRecord(null);
		InputStream in = shadowOf(socket).getOutputStreamSink();
		OutputStream out = shadowOf(socket).getInputStreamFeeder();
		ByteArrayOutputStream sent = new ByteArrayOutputStream();
		Thread device = new Thread(() -> {
			try {
				for (int a = 0, b = 0, c; (c = in.read()) >= 0; a = b, b = c) {
					sent.write(c);
					if (a == 0x10 && b == 4) {
						out.write(c == 4 ? 0x12 : answers.charAt(c - 0x21));
						out.flush();
					}
				}
			} catch (Exception e) {
			}
		});
		device.setDaemon(true);
		device.start();
		return sent;
	}

	@Test
	public void sh2000PrintsSmallImage() throws Exception {
		ByteArrayOutputStream sent = sh2000();
		BlueToothLib printer = new BlueToothLib();
		assertEquals(0, printer.InitPort());
		assertEquals(0, printer.PrintBitMap(png(20, 20, Color.BLACK), -1));
		// GS v 0 with 3 bytes a row and 20 rows, each row ff ff f0
		String raster = "\u001dv0\u0000\u0003\u0000\u0014\u0000" + "\u00ff\u00ff\u00f0".repeat(20) + "\u001ba\u0000";
		AuthTest.until(() -> new String(sent.toByteArray(), StandardCharsets.ISO_8859_1).contains(raster));
		assertTrue(new String(sent.toByteArray(), StandardCharsets.ISO_8859_1).contains(raster));
	}

	@Test
	public void imageProcessorEncodesTallImage() throws Exception {
		// grey dithers into bytes that no run shortens, more than the encoder once held
		byte[] encoded = new ImageProcessor().printImage(png(512, 3000, Color.GRAY), -1, 0, 50, 0);
		assertTrue(encoded.length > 172032);
	}

	@Test
	public void imageProcessorTakesImageWithAlpha() throws Exception {
		// a device's decoder keeps ARGB_8888 for an image with alpha, whatever RGB_565 asks
		assertNotNull(new ImageProcessor().printImage(png(20, 20, 0x80000000), -2, 0, 0, 0));
	}
}
