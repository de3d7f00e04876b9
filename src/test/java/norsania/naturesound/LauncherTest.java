/*
 * Starts whichever activity the package's launch intent names, as the launcher would. It checks
 * that the splash shows a Logo view, opens the main screen after about three seconds, and leaves
 * no thread running Logo code once destroyed.
 */
package norsania.naturesound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import norsania.util.Logo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class LauncherTest extends AppTest {
	@Test
	public void splashOpensMainScreenAfterThreeSeconds() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("norsania.naturesound");
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
				.setup();
		Activity splash = controller.get();
		assertTrue(shadowOf(splash).getContentView() instanceof Logo);

		// The wait runs on real time rather than looper time, so the test sleeps past three
		// seconds before idle runs what was posted.
		Thread.sleep(3200);
		idle();
		assertEquals(NatureSoundActivity.class.getName(),
				shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
		controller.destroy();
		assertEquals(0, running(Logo.class));
	}
}
