/*
 * Drives the Auth registration screen against a local VAN server under Robolectric. host starts
 * the server and points the app at it through system properties; registered resets the app's
 * singletons and brings the app to a registered, password-set state, from which the other test
 * classes start. register only fills and submits the form, so until pumps the main looper while
 * the reply arrives on another thread, and dialogTitle reads the latest alert.
 */
package com.seldelia.swipe.braveto;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.SharedPreferences;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import host.VanServer;
import kr.co.gallevel.apppay.common.AppPay;
import kr.co.gallevel.common.driver.bixolon.BixolonDriver;
import kr.co.gallevel.common.driver.swipe.SwipeDriver;
import kr.co.gallevel.common.van.braveto.BravetoVan;

import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AuthTest {
	@BeforeClass
	public static void host() throws Exception {
		// left running: BravetoVan is a singleton that keeps the first van.port it reads
		VanServer van = new VanServer(0).start();
		// Set before any BravetoVan exists, so the one created afterwards reads this server's
		// port.
		System.setProperty("van.ip", "127.0.0.1");
		System.setProperty("van.port", "" + van.getPort());
	}

	/**
	 * Where every other test begins: the app's singletons (which keep the first Context they saw) afresh, Bluetooth on, a VAN stand-in of its own, the terminal
	 * registered through Auth and, unless password is null, the password set through PWSet.
	 */
	static void registered(String password) throws Exception {
		// Each call starts another server; clearing bravetoVan just below makes the new instance
		// take its port.
		host();
		// Nulling these statics makes each singleton rebuild with this test's Context on its next
		// use.
		ReflectionHelpers.setStaticField(AppPay.class, "appPay", null);
		ReflectionHelpers.setStaticField(BravetoVan.class, "bravetoVan", null);
		ReflectionHelpers.setStaticField(SwipeDriver.class, "instance", null);
		ReflectionHelpers.setStaticField(BixolonDriver.class, "instance", null);
		BluetoothAdapter.getDefaultAdapter().enable();
		Auth auth = register("1234567890");
		// Auth finishes itself once registration succeeds, which is the signal to go on.
		until(auth::isFinishing);
		if (password != null) {
			PWSet set = Robolectric.buildActivity(PWSet.class).setup().get();
			((EditText) set.findViewById(R.id.editText1)).setText(password);
			((EditText) set.findViewById(R.id.editText2)).setText(password);
			// Both fields hold the same text, so pwCheck is expected to accept it.
			set.pwCheck(null);
		}
		// what these screens started and showed is not the test's own
		while (shadowOf(auth.getApplication()).getNextStartedActivity() != null) {
		}
		// getNextStartedActivity removes each intent it returns, so the empty loop empties the
		// queue; toasts are cleared too, leaving the caller a clean slate.
		ShadowToast.reset();
	}

	private static Auth register(String bizNo) {
		Auth auth = Robolectric.buildActivity(Auth.class).setup().get();
		((EditText) auth.findViewById(R.id.editText1)).setText(bizNo);
		((EditText) auth.findViewById(R.id.editText2)).setText("0710000001");
		((EditText) auth.findViewById(R.id.editText3)).setText("1001");
		((EditText) auth.findViewById(R.id.editText3)).onEditorAction(EditorInfo.IME_ACTION_DONE);
		// Returns straight away; the host's answer comes later, so callers poll with until.
		return auth;
	}

	static void until(BooleanSupplier done) throws InterruptedException {
		// At most 400 rounds of 25 ms, about ten seconds; a timeout returns quietly and the
		// caller's assertions report it.
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			Thread.sleep(25);
			shadowOf(getMainLooper()).idle();
		}
	}

	static String dialogTitle() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Null when no alert has been shown.
		return dialog == null ? null : String.valueOf(shadowOf(dialog).getTitle());
	}

	@Test
	public void registersWithTheHostAndGoesToPWSet() throws Exception {
		Auth auth = register("1234567890");
		until(auth::isFinishing);
		SharedPreferences prefs = auth.getSharedPreferences(Auth.USER_PREFERENCES, 0);
		// These values come from the server's reply, stored by Auth under these preference keys.
		assertEquals("테스트상점|홍길동|서울특별시 중구 예시로 1|02-123-4567|1234567890|0710000001",
				String.join("|", prefs.getString("FranchiseID", ""), prefs.getString("Representative", ""),
						prefs.getString("FranchiseAddress", ""), prefs.getString("FranchiseTel", ""),
						prefs.getString("FranchiseNum", ""), prefs.getString("Dpt_Id", "")));
		assertEquals(PWSet.class.getName(), shadowOf(auth).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void refusedRegistrationShowsItsError() throws Exception {
		// The server refuses this number, so nothing may be stored and no screen opened.
		Auth auth = register("12345");
		until(() -> "인증실패!".equals(dialogTitle()));
		assertEquals("인증실패!", dialogTitle());
		assertNull(auth.getSharedPreferences(Auth.USER_PREFERENCES, 0).getString("FranchiseID", null));
		assertNull(shadowOf(auth).getNextStartedActivity());
	}
}
