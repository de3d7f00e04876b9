/*
 * Before each test the SoundPlayer statics are reset and the config file is deleted, since these
 * outlive activities within one process. Subclasses build the screen with startMain, create
 * playable files with sound, and call deliver after any action that starts the service. The
 * service controller is created on the first delivered intent and kept, so player always reads
 * that one instance's players.
 */
package norsania.naturesound;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/*
 * The host's part for the app's tests: a fresh process, mounted storage, and Android's hand-off of
 * started intents to the one running SoundPlayer.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected File storage;
	protected ServiceController<SoundPlayer> service;
	/**
	 * Counts up across all deliveries, so every startCommand gets a new id, as Android gives.
	 */
	private int startId = 0;

	@Before
	public void freshProcess() {
		// Four entries each, one per slot, matching the four moon buttons; tests expect these
		// values on a first start, e.g. volume 50 becomes player volume 0.5.
		SoundPlayer.groupName = new String[] { "未播放", "未播放", "未播放", "未播放" };
		SoundPlayer.soundName = new String[] { "未播放", "未播放", "未播放", "未播放" };
		SoundPlayer.earthAlpha = new int[] { 155, 155, 155, 155 };
		SoundPlayer.earthVolume = new int[] { 50, 50, 50, 50 };
		SoundPlayer.planetId = 0;
		// This file holds the remembered sound folder. Deleting it makes every test a first start,
		// with the help dialog shown and nothing listed.
		new File(System.getenv("ANDROID_DATA"), "data/norsania.naturesound/ConfigFile.txt").delete();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		storage = Environment.getExternalStorageDirectory();
	}

	protected NatureSoundActivity startMain() {
		NatureSoundActivity main = Robolectric.buildActivity(NatureSoundActivity.class).setup().get();
		idle();
		return main;
	}

	protected static void idle() {
		// Advances the paused main looper by one second and runs everything due by then, so short
		// delayed posts run as well.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/* A sound file that the device's decoder can play. */
	protected File sound(String group, String name) throws IOException {
		File file = new File(storage, "sounds/" + group + "/" + name);
		file.getParentFile().mkdirs();
		// An empty file is enough: the shadow player takes its 60000 ms length from the media info
		// registered next, not from the file's bytes. Without that entry the shadow player rejects
		// the data source.
		new FileOutputStream(file).close();
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()),
				new ShadowMediaPlayer.MediaInfo(60000, 0));
		return file;
	}

	/* Hands every started intent to SoundPlayer, as Android does. */
	protected void deliver() {
		Intent intent;
		// Keeps polling until the queue is empty, so intents started while another is being
		// handled are delivered too.
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			if (service == null)
				service = Robolectric.buildService(SoundPlayer.class).create();
			service.withIntent(intent).startCommand(0, ++startId);
		}
	}

	protected MediaPlayer player(int slot) {
		// Reads the private mp array by reflection; slot is 0 to 3. service is still null until
		// deliver has handed over an intent.
		return ReflectionHelpers.<MediaPlayer[]>getField(service.get(), "mp")[slot];
	}

	/* Live threads that run code of this class, a moment after any was told to end. */
	protected static int running(Class<?> type) throws InterruptedException {
		// The pause gives threads that were told to stop time to end. The break counts each thread
		// once, and the prefix match also counts nested classes such as Type$1.
		Thread.sleep(100);
		int count = 0;
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
			for (StackTraceElement frame : stack)
				if (frame.getClassName().startsWith(type.getName())) {
					count++;
					break;
				}
		return count;
	}

	protected static String text(NatureSoundActivity main, int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	protected static String labels(String sound, String group, String planet) {
		// The three-line tv1 label, e.g. labels("rain.mp3", "rain", "E1M3") for slot index 2.
		return "S: " + sound + "\nG: " + group + "\nID: " + planet;
	}
}
