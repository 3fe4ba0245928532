/*
 * Starts Intro against a local VersionServer whose URL goes into the version.url property. The
 * server reports either the app's own versionName and versionCode, or ones raised by ".1" and +1.
 * start() runs the main looper for half a second, then waits until Intro finishes or the 업데이트안내
 * dialog appears, and always closes the server. The tests then check where Intro went: to Auth or
 * Login for the same version, or to the dialog for a different one.
 */
package com.seldelia.swipe.braveto;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;

import host.VersionServer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IntroTest {
	private Intro start(boolean sameVersion) throws Exception {
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		// Uses the installed package's own PackageInfo, so the same-version server reports exactly
		// what the app itself holds.
		PackageInfo info = RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(pkg, 0);
		VersionServer page = sameVersion ? new VersionServer(pkg, info.versionName, info.versionCode)
				: new VersionServer(pkg, info.versionName + ".1", info.versionCode + 1);
		// The property is set before the activity is built, so Intro reads this server's URL.
		System.setProperty("version.url", page.start().url());
		try {
			Intro intro = Robolectric.buildActivity(Intro.class).setup().get();
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
			// Waits for either outcome, so one helper serves both the matching and the differing
			// version.
			AuthTest.until(() -> intro.isFinishing() || "업데이트안내".equals(AuthTest.dialogTitle()));
			return intro;
		} finally {
			// Closed only after the wait, so the server stays up while Intro queries it.
			page.close();
		}
	}

	@Test
	public void sameVersionGoesOnToAuth() throws Exception {
		Intro intro = start(true);
		Intent next = shadowOf(intro).getNextStartedActivity();
		// When no activity was started, the dialog title is compared instead, so a failure shows
		// what Intro displayed.
		assertEquals(Auth.class.getName(), next == null ? AuthTest.dialogTitle() : next.getComponent().getClassName());
	}

	@Test
	public void registeredTerminalGoesOnToLogin() throws Exception {
		AuthTest.registered("1234");
		Intro intro = start(true);
		assertEquals(Login.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void otherVersionAsksForUpdate() throws Exception {
		Intro intro = start(false);
		assertEquals("업데이트안내", AuthTest.dialogTitle());
		assertFalse(intro.isFinishing());
	}
}
