/*
 * Drives the card-reader and printer paths through Robolectric. Each reader test stores the reader
 * type in the AppPayUserPrefs preferences, opens Login, then opens CashPay and triggers a read. It
 * then polls the card field until the PAN from the track shows up. The track reaches the app
 * through the card.track system property, which track() sets before CashPay is built. The
 * ImageProcessor tests write one-colour PNGs to temp files with png() and check what printImage
 * returns for a tall grey image and for one with alpha.
 */
package com.seldelia.swipe.braveto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.widget.TextView;

import com.bixolon.android.library.ImageProcessor;

import java.io.File;
import java.io.FileOutputStream;

import kr.co.gallevel.common.driver.bixolon.BixolonDriver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Card readers and the SPP-R200 printer, through the app's screens and the stand-ins; the SPP-R200's image path. */
@RunWith(RobolectricTestRunner.class)
public class DevicesTest {
	/**
	 * Robolectric's application, fetched again in setUp for every test, and used to write
	 * preferences and send broadcasts.
	 */
	private Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		AuthTest.registered("1234");
	}

	private void reader(String type) {
		// Mode 0 is MODE_PRIVATE, and commit() writes synchronously, so the reader type is stored
		// before Login is built.
		app.getSharedPreferences("AppPayUserPrefs", 0).edit().putString("카드리더기", type).commit();
	}

	/** Runs the main looper until the field shows text, for up to ten seconds. */
	private String waitText(TextView view) throws InterruptedException {
		// Runs at most 100 rounds of 100 ms. The sleep gives background threads time to post, and
		// idle() runs what they posted to the main looper. The text is returned as it stands after
		// the loop, which can still be empty.
		for (int i = 0; i < 100 && view.getText().length() == 0; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return view.getText().toString();
	}

	private String track(String pan) {
		// The track is the PAN, '=' and a fixed suffix, so 9410123456789012 becomes
		// 9410123456789012=2512101. Only the PAN is returned, because that is what the field is
		// expected to show.
		System.setProperty("card.track", pan + "=2512101");
		return pan;
	}

	@Test
	public void swipeReaderHandsTrackToCashPay() throws Exception {
		reader("swipe");
		Robolectric.buildActivity(Login.class).setup();
		// Builds a 16-digit PAN from 9410 and the clock's last twelve digits, zero-padded, so each
		// run uses a new number. For example, millis 1700000000123 mod 10^12 gives 700000000123,
		// and the PAN is 9410700000000123.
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
		// Polls at most 50 × 100 ms for the driver to connect after Login. The assert then stops
		// the test instead of reading with no connection.
		for (int i = 0; i < 50 && !BixolonDriver.getInstance(app).isConnected(); i++) {
			Thread.sleep(100);
		}
		assertTrue(BixolonDriver.getInstance(app).isConnected());
		String pan = track("9410123456789012");
		Activity pay = Robolectric.buildActivity(CashPay.class).setup().get();
		pay.findViewById(R.id.radio1).performClick();
		// On this path button1 starts the read, whereas the swipe test starts it with the
		// headset-plug broadcast.
		pay.findViewById(R.id.button1).performClick();
		assertEquals(pan, waitText((TextView) pay.findViewById(R.id.editText1)));
	}

	/** A PNG file of this size in one colour. */
	static String png(int width, int height, int color) throws Exception {
		// ARGB_8888 keeps an alpha channel, which the alpha test depends on.
		Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		image.eraseColor(color);
		// The temp file is left in place, and only its path goes back to the caller. PNG is
		// lossless, so the quality of 100 has no effect.
		File file = File.createTempFile("image", ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			image.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file.getPath();
	}

	@Test
	public void imageProcessorEncodesTallImage() throws Exception {
		// grey dithers into bytes that no run shortens, more than the encoder once held
		byte[] encoded = new ImageProcessor().printImage(png(512, 3000, Color.GRAY), -1, 0, 50, 0);
		// 172032 is 168 × 1024 bytes; the encoded image must be larger than that.
		assertTrue(encoded.length > 172032);
	}

	@Test
	public void imageProcessorTakesImageWithAlpha() throws Exception {
		// a device's decoder keeps ARGB_8888 for an image with alpha, whatever RGB_565 asks
		assertNotNull(new ImageProcessor().printImage(png(20, 20, 0x80000000), -2, 0, 0, 0));
	}
}
