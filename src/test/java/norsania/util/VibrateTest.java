/*
 * Checks that Vibrate.play blocks for at least its duration, vibrates for that long and then
 * stops, and that a zero duration returns instead of hanging.
 */
package norsania.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VibrateTest {
	@Test
	public void playVibratesThenCancels() throws Exception {
		Activity activity = Robolectric.setupActivity(Activity.class);
		long start = System.currentTimeMillis();
		new Vibrate(activity).play(200);

		// At least 200 ms passed, so play waits out the vibration before it returns.
		assertFalse(System.currentTimeMillis() - start < 200);
		Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		assertEquals(200, shadowOf(vibrator).getMilliseconds());
		assertFalse(shadowOf(vibrator).isVibrating());

		// Runs on a daemon thread joined for two seconds, so a hang fails the assert instead of
		// stalling the whole test run.
		Thread noTime = new Thread(() -> new Vibrate(activity).play(0));
		noTime.setDaemon(true);
		noTime.start();
		noTime.join(2000);
		assertFalse(noTime.isAlive());
	}
}
