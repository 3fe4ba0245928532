/*
 * Fills the identifier field on CashBack from a card, for a cash receipt stored through
 * CashPayTest.store, with both readers: the audio-jack swipe reader woken by a headset-plug
 * broadcast, and the SPP-R200 reader chosen by the 카드리더기 preference and started from the 카드입력
 * button. Reads complete on other threads, so await advances the main looper's clock and polls for
 * the result. One test checks that the swipe handler puts back the user's music volume and
 * sound-effect setting when it is destroyed.
 */
package com.seldelia.swipe.braveto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import java.time.Duration;
import java.util.concurrent.Callable;

import com.seldelia.handler.SwipeHandler;

import kr.co.gallevel.common.driver.swipe.SwipeDriver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The card reads on CashBack: the swipe reader and the SPP-R200 reader. */
@RunWith(RobolectricTestRunner.class)
public class CashSlipsTest {
	private Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		AuthTest.registered("1234");
	}

	private void pref(String key, String value) {
		// commit writes synchronously, so the value is in place before the screen reads it.
		app.getSharedPreferences("AppPayUserPrefs", 0).edit().putString(key, value).commit();
	}

	/** CashBack for a stored cash receipt issued to the given identifier. */
	private CashBack cashBack(String tidn) throws Exception {
		// The 11,000 won receipt row exists before CashBack opens and reads it by seqnNmbr.
		String seqnNmbr = CashPayTest.store(11000, tidn);
		return Robolectric.buildActivity(CashBack.class, new Intent(app, CashBack.class).putExtra("seqnNmbr", seqnNmbr)).setup().get();
	}

	/** Runs the main looper (and its clock) until done says so, for up to ten seconds. */
	private static boolean await(Callable<Boolean> done) throws Exception {
		// At most 100 rounds, each moving the clock 100 ms and sleeping 100 ms, so about ten
		// seconds; false on timeout.
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (done.call()) {
				return true;
			}
			Thread.sleep(100);
		}
		return false;
	}

	private static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void swipeReaderFillsIdentifier() throws Exception {
		// Sixteen digits: 9410, then the time's last twelve digits zero-padded, so each run uses a
		// different number.
		String pan = String.format("9410%012d", System.currentTimeMillis() % 1000000000000L);
		System.setProperty("card.track", pan + "=2512101");
		TextView field = (TextView) cashBack(pan).findViewById(R.id.식별번호);
		// A headset plug with a microphone is how the swipe reader announces itself.
		app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1).putExtra("microphone", 1));
		assertTrue(await(() -> pan.equals(field.getText().toString())));
	}

	@Test
	public void swipeReaderGivesBackUserVolumeAfterPlug() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		// Values the handler must leave as they were once it is destroyed.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
		Settings.System.putInt(activity.getContentResolver(), Settings.System.SOUND_EFFECTS_ENABLED, 1);
		SwipeHandler handler = new SwipeHandler(activity);
		try {
			handler.SetDecodeType((byte) 1);
			handler.HookAction(activity);
			handler.StartWatching();
			activity.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
			shadowOf(Looper.getMainLooper()).idle();
			handler.Destroy();
			assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
			assertEquals(1, Settings.System.getInt(activity.getContentResolver(), Settings.System.SOUND_EFFECTS_ENABLED));
		} finally {
			// FreeAction runs even when an assertion fails, so later tests find the reader
			// unhooked.
			handler.FreeAction(activity);
			// the reader answers the driver's handler again
			SwipeDriver.swipe.jniSetModel(Build.MODEL);
		}
	}

	@Test
	public void bixolonReadKeepsLastDigit() throws Exception {
		pref("카드리더기", "SPP-R200");
		System.setProperty("card.track", "9410123456789012=2512101");
		CashBack back = cashBack("9410123456789012");
		back.findViewById(R.id.카드입력).performClick();
		confirm();
		TextView field = (TextView) back.findViewById(R.id.식별번호);
		// The whole 16-digit number, with its final 2, must reach the field.
		assertTrue(await(() -> "9410123456789012".equals(field.getText().toString())));
	}
}
