/*
 * Follows the launch intent to the splash, then follows the activity the splash started once real
 * time has passed. It saves each window's decor view as a PNG and prints tv1 and whether help is
 * showing, without asserting anything.
 */
package norsania.naturesound;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/*
 * Starts the app in Robolectric as a user does, from the launcher (README: "mvn test -Dtest=StartApp"),
 * and writes screenshots to target/screens/. It does the host's part only.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("norsania.naturesound");
		Activity splash = launch(launch);
		shot(splash.getWindow().getDecorView(), "splash.png");

		// Real time past the splash's three-second wait.
		Thread.sleep(3200);
		idle();
		Activity main = launch(shadowOf(splash).getNextStartedActivity());
		shot(main.getWindow().getDecorView(), "main.png");

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// No dialog may have been shown at all, so null counts as closed.
		boolean helpOpen = dialog != null && dialog.isShowing();
		if (helpOpen)
			shot(dialog.getWindow().getDecorView(), "help.png");
		System.out.println("tv1: " + ((TextView) main.findViewById(R.id.tv1)).getText());
		System.out.println("help dialog open: " + helpOpen);
	}

	private static Activity launch(Intent intent) throws Exception {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return activity;
	}

	private static void idle() {
		// Runs only 100 ms of looper time, which is less than AppTest's one second.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	private static void shot(View view, String name) throws Exception {
		// Sized from the view's laid-out size; a zero width or height makes createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		// Twice, as the screen redraws: the splash sets its picture during its first draw.
		view.draw(new Canvas(bitmap));
		view.draw(new Canvas(bitmap));
		File file = new File("target/screens", name);
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: " + file);
	}
}
