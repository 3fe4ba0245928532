// Stand-in for the phone that hosts the app: Robolectric launches the launcher activity (Intro), with the
// payment-host and version-page stand-ins running on this machine, follows each screen that the app starts,
// and prints what each screen shows.
package host;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seldelia.swipe.braveto.Intro;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.time.Duration;

public class Start {
	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(Run.class);
		result.getFailures().forEach(f -> System.out.println(f.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	public static class Run {
		@Test
		public void start() throws Exception {
			Activity activity = Robolectric.buildActivity(Intro.class).setup().get();
			PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
			VanServer van = new VanServer(0);
			van.start();
			VersionServer page = new VersionServer(activity.getPackageName(), info.versionName, info.versionCode);
			page.start();
			System.setProperty("van.ip", "127.0.0.1");
			System.setProperty("van.port", "" + van.getPort());
			System.setProperty("version.url", page.url());
			while (activity != null) {
				show(activity);
				Intent next = null;
				for (int i = 0; i < 50 && next == null && !activity.isFinishing(); i++) {
					Thread.sleep(100);
					Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
					next = Shadows.shadowOf(activity).getNextStartedActivity();
				}
				if (next == null) {
					next = Shadows.shadowOf(activity).getNextStartedActivity();
				}
				activity = next == null ? null
						: Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
			}
			van.close();
			page.close();
		}

		private static void show(Activity activity) {
			StringBuilder text = new StringBuilder();
			collect(activity.getWindow().getDecorView(), text);
			System.out.println("[" + activity.getClass().getSimpleName() + "]" + text);
		}

		private static void collect(View view, StringBuilder text) {
			if (view.getVisibility() != View.VISIBLE) return;
			if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
				text.append(" | ").append(((TextView) view).getText());
			}
			if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					collect(((ViewGroup) view).getChildAt(i), text);
				}
			}
		}
	}
}
