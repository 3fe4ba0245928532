package com.seldelia.swipe.braveto;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.graphics.Color;

import com.android.bluetoothlib.BlueToothLib;
import com.zenrato.android.ZenratoPrinter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import kr.co.gallevel.apppay.common.ZenratoDriver;
import kr.co.gallevel.apppay.common.printer.PrinterConnection;
import kr.co.gallevel.common.driver.seoro.SeoroDriver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Receipt reprint from CashOK on the Bluetooth printers ZENRATO and SH2000, paired through Robolectric's Bluetooth. */
@RunWith(RobolectricTestRunner.class)
public class ReprintTest {
	/** The SH2000's answer to its check request DLE EOT n, for n = 0x21..0x7e. */
	private static final String SH2000 = "3Zmc@xV2Kr<7By9bP+UG\\\u0006zgvARN\"{dF4%f_ t\u0007J}k|Wo(l:,^a*Y>1jQ!6C~/qTiE$shAu&\u007fwp'S8e#O?M5H]Dn[0-=IX";
	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	private Application app;
	private BluetoothSocket socket;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		AuthTest.registered("1234");
		ReflectionHelpers.setStaticField(ZenratoDriver.class, "printerDriver", null);
		ReflectionHelpers.setStaticField(SeoroDriver.class, "instance", null);
	}

	/** Pairs devices of these names and plays the printer on the socket they share here. */
	private void pair(String printer, String... names) throws Exception {
		app.getSharedPreferences("AppPayUserPrefs", 0).edit().putString("print", printer).commit();
		BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
		Set<BluetoothDevice> devices = new HashSet<>();
		for (int i = 0; i < names.length; i++) {
			BluetoothDevice d = bt.getRemoteDevice("00:11:22:33:44:5" + i);
			shadowOf(d).setName(names[i]);
			shadowOf(d).setBondState(BluetoothDevice.BOND_BONDED);
			devices.add(d);
		}
		shadowOf(bt).setBondedDevices(devices);
		socket = bt.getRemoteDevice("00:11:22:33:44:50").createRfcommSocketToServiceRecord(null);
		InputStream in = shadowOf(socket).getOutputStreamSink();
		OutputStream out = shadowOf(socket).getInputStreamFeeder();
		Thread device = new Thread(() -> {
			try {
				for (int a = 0, b = 0, c; (c = in.read()) >= 0; a = b, b = c) {
					printed.write(c);
					if (a == 0x10 && b == 4) {
						out.write(c == 4 ? 0x12 : SH2000.charAt(c - 0x21));
						out.flush();
					}
				}
			} catch (Exception e) {
			}
		});
		device.setDaemon(true);
		device.start();
	}

	/** CashOK for the second of two cash receipts, as CashPay opens it. */
	private CashOK cashOk() throws Exception {
		CashPayTest.store(3000, "01012345678");
		String seqnNmbr = CashPayTest.store(11000, "01012345678");
		Intent i = new Intent(app, CashOK.class).putExtra("payAmount", "11000").putExtra("phoneNumber", "01012345678")
				.putExtra("authNum", "12345678").putExtra("seqnNmbr", seqnNmbr);
		return Robolectric.buildActivity(CashOK.class, i).setup().get();
	}

	private String printed(CashOK ok) throws Exception {
		ok.rePrint(null);
		String seqn = ok.getIntent().getStringExtra("seqnNmbr");
		AuthTest.until(() -> {
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
			return printed.toString().contains(seqn);
		});
		return printed.toString("EUC-KR");
	}

	@Test
	public void zenratoPrintsReceipt() throws Exception {
		pair("ZENRATO", "ZENRATO", "Phone");
		String text = printed(cashOk());
		assertTrue(text, text.contains("(소득공제)") && text.contains("결제금액: 11,000\r\n") && text.contains("승인번호: 12345678\r\n"));
	}

	/** A paired ZENRATO printer, connected as the driver connects it, in plain or framed mode. */
	private ZenratoPrinter zenrato(boolean framed) throws Exception {
		pair("ZENRATO", "ZENRATO");
		ZenratoPrinter printer = new ZenratoPrinter();
		assertEquals(1, printer.BTConnection("00:11:22:33:44:50", framed));
		return printer;
	}

	/** Runs the call from half a second before midnight, local time; it must end within 5 seconds. */
	private int nearMidnight(Callable<Integer> call) throws Exception {
		TimeZone zone = TimeZone.getDefault();
		long day = 86_400_000L, offset = (day - 500 - System.currentTimeMillis() % day) % day;
		TimeZone.setDefault(new SimpleTimeZone((int) (offset > day / 2 ? offset - day : offset), "nearMidnight"));
		FutureTask<Integer> task = new FutureTask<>(call);
		Thread thread = new Thread(task);
		thread.setDaemon(true);
		thread.start();
		try {
			return task.get(5, TimeUnit.SECONDS);
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void zenratoStaysConnectedUntilClosed() throws Exception {
		pair("ZENRATO", "ZENRATO");
		new PrinterConnection(app).connect();
		AuthTest.until(() -> new PrinterConnection(app).isConnected());
		assertTrue(new PrinterConnection(app).isConnected());
		ZenratoDriver.getInstance().close();
		assertFalse(new PrinterConnection(app).isConnected());
	}

	/** Text, an image or a frame that does not fit gives BUFFER_OVERFLOW (-3) and leaves the spool as it was. */
	@Test
	public void zenratoSpoolNearFullOverflows() throws Exception {
		ZenratoPrinter printer = zenrato(true);
		assertEquals(19990, printer.controlCommand(new byte[19990], 19990));
		assertEquals(-3, printer.printBitmap(DevicesTest.png(8, 8, 0)));
		assertEquals(19996, printer.controlCommand(new byte[6], 6));
		assertEquals(-3, printer.saveSpool("A", 0, false));
		assertEquals(-3, printer.printSpool(false));
		assertEquals(19996, printer.controlCommand(new byte[0], 0));
	}

	/** A failed write gives FAIL (-2), and after the link drops the port is closed (-7), not SUCCESS (1). */
	@Test
	public void zenratoBrokenLinkFailsThePrint() throws Exception {
		ZenratoPrinter printer = zenrato(false);
		shadowOf(socket).getOutputStreamSink().close();
		printer.saveSpool("A", 0, false);
		assertEquals(-2, printer.printSpool(true));
		Thread drop = new Thread(() -> {
			try {
				shadowOf(socket).getInputStreamFeeder().write(0);
			} catch (IOException e) {
			}
		});
		drop.start();
		drop.join();
		AuthTest.until(() -> printer.saveSpool("A", 0, false) < 0);
		assertEquals(-7, printer.printSpool(true));
	}

	/** A framed print and a card read that pass midnight still time out (-1) after their second. */
	@Test
	public void zenratoTimesOutAcrossMidnight() throws Exception {
		ZenratoPrinter printer = zenrato(true);
		printer.saveSpool("A", 0, false);
		assertEquals(-1, nearMidnight(() -> printer.printSpool(true)));
		assertEquals(-1, nearMidnight(() -> printer.cardRead(0, 1, new byte[64], 1)));
	}

	@Test
	public void sh2000PrintsSmallImage() throws Exception {
		pair("SH2000", "SH2000");
		BlueToothLib printer = new BlueToothLib();
		assertEquals(0, printer.InitPort());
		assertEquals(0, printer.PrintBitMap(DevicesTest.png(20, 20, Color.BLACK), -1));
		// GS v 0 with 3 bytes a row and 20 rows, each row ff ff f0
		String raster = "\u001dv0\u0000\u0003\u0000\u0014\u0000" + "\u00ff\u00ff\u00f0".repeat(20) + "\u001ba\u0000";
		AuthTest.until(() -> printed.toString(StandardCharsets.ISO_8859_1).contains(raster));
		assertTrue(printed.toString(StandardCharsets.ISO_8859_1).contains(raster));
	}

	@Test
	public void sh2000PrintsReceipt() throws Exception {
		pair("SH2000", "SH2000", "Phone");
		String text = printed(cashOk());
		assertTrue(text, text.contains("(소득공제)") && text.contains("결제금액: 11,000\n") && text.contains("승인번호: 12345678\n"));
	}

	@Test
	public void sh2000RefusesTwoPairedPrinters() throws Exception {
		pair("SH2000", "SH2000", "SEORO");
		CashOK ok = cashOk();
		ok.rePrint(null);
		AuthTest.until(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("페어링된 프린터가 1개이상입니다.", ShadowToast.getTextOfLatestToast());
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(0, printed.size());
	}
}
