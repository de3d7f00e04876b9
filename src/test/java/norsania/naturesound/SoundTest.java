/*
 * Follows a tap in the sound drawer through NatureSoundActivity's intents to SoundPlayer. It
 * covers picking the root with SetSoundRoot, listing subfolders as groups and their files as
 * children, playing, replacing and stopping sounds, and setting volume by dragging on the earth.
 * Most tests begin with remembered, which writes folderPath before the screen starts, so the list
 * fills at once and no help appears. tap then delivers whatever the screen started, after which
 * player reads that slot.
 */
package norsania.naturesound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.SlidingDrawer;

import java.io.File;
import java.util.Properties;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

public class SoundTest extends AppTest {
	/**
	 * Set by remembered; tests delete them to make a listed file go missing.
	 */
	private File rain, wind;

	/* The sounds on the storage card, and the main screen started with their folder remembered. */
	private NatureSoundActivity remembered() throws Exception {
		rain = sound("rain", "rain.mp3");
		wind = sound("wind", "wind.ogg");
		Properties prop = new Properties();
		// The folder whose subfolders become groups; folderPath is the key the screen reads back.
		prop.put("folderPath", new File(storage, "sounds").getPath());
		ConfigFile.saveConfig(RuntimeEnvironment.getApplication(), confile(), prop);
		return startMain();
	}

	private static String confile() {
		// The same file AppTest deletes before each test, so a config saved here does not reach
		// the next test.
		return System.getenv("ANDROID_DATA") + "/data/norsania.naturesound/ConfigFile.txt";
	}

	/* Opens the drawer with a tap on the earth, taps the sound and hands the intent to the service. */
	private void tap(NatureSoundActivity main, String group, String name) {
		// With a folder remembered, this tap opens the drawer; without one it starts SetSoundRoot
		// instead.
		main.findViewById(R.id.earthBtn).performClick();
		idle();
		ExpandableListView list = (ExpandableListView) main.findViewById(R.id.soundList);
		ExpandableAdapter adapter = (ExpandableAdapter) list.getExpandableListAdapter();
		for (int g = 0; g < adapter.getGroupCount(); g++)
			for (int c = 0; c < adapter.getChildrenCount(g); c++)
				if (adapter.getGroup(g).equals(group) && adapter.getChild(g, c).equals(name)) {
					list.expandGroup(g);
					list.performItemClick(null,
							list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), 0);
				}
		deliver();
	}

	/* A touch 10 px inside the earth's top or bottom edge. */
	private static void drag(NatureSoundActivity main, int action, boolean top) {
		View earth = main.findViewById(R.id.earthBtn);
		// Uses the layout height, not a measured one; a move near the top raises the volume and
		// one near the bottom lowers it.
		int y = top ? 10 : earth.getLayoutParams().height - 10;
		earth.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 10, y, 0));
	}

	private static int row(ListView list, String name) {
		for (int i = 0; i < list.getCount(); i++)
			if (list.getItemAtPosition(i).equals(name))
				return i;
		throw new AssertionError(name + " not listed");
	}

	private static ListView folders(Activity picker) {
		// Entering a folder replaces this ListView, so it must be fetched again after each click.
		return (ListView) shadowOf(picker).getContentView();
	}

	@Test
	public void menuPicksSoundRoot() throws Exception {
		sound("rain", "rain.mp3");
		NatureSoundActivity main = startMain();
		shadowOf(main).clickMenuItem(1);
		ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
		SetSoundRoot picker = Robolectric.buildActivity(SetSoundRoot.class, request.intent).setup().get();
		ListView list = folders(picker);
		// A long click selects a folder, while a plain click enters it.
		list.getOnItemLongClickListener().onItemLongClick(list, null, row(list, "sounds"), 0);
		assertTrue(picker.isFinishing());

		// Results are not passed between separately built activities, so the picker's result is
		// handed to the main screen by hand.
		shadowOf(main).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		idle();
		String root = new File(storage, "sounds").getPath();
		assertEquals("已选中目录: " + root, ShadowToast.getTextOfLatestToast());
		assertEquals(root, ConfigFile.loadConfig(main, confile()).getProperty("folderPath"));
		assertTrue(((SlidingDrawer) main.findViewById(R.id.soundDrawer)).isOpened());
		ExpandableListView sounds = (ExpandableListView) main.findViewById(R.id.soundList);
		assertEquals("rain", sounds.getExpandableListAdapter().getGroup(0));
		assertEquals("rain.mp3", sounds.getExpandableListAdapter().getChild(0, 0));
	}

	@Test
	public void pickerEntersGoesBackAndCanBeLeft() throws Exception {
		sound("rain", "rain.mp3");
		NatureSoundActivity main = startMain();
		main.findViewById(R.id.earthBtn).performClick();
		ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(SetSoundRoot.class.getName(), request.intent.getComponent().getClassName());
		SetSoundRoot picker = Robolectric.buildActivity(SetSoundRoot.class, request.intent).setup().get();

		ListView list = folders(picker);
		list.performItemClick(null, row(list, "sounds"), 0);
		list = folders(picker);
		// Row 0 inside a folder goes up one level.
		assertEquals("--- 返回上一层目录 ---", list.getItemAtPosition(0));
		assertEquals("rain", list.getItemAtPosition(1));
		list.performItemClick(null, 0, 0);
		list = folders(picker);
		// Serves as an assertion that the listing is back at the storage root.
		row(list, "sounds");
		// A long click on the up row selects the parent of the current folder, which is storage's
		// parent.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		assertEquals(storage.getParent(), shadowOf(picker).getResultIntent().getStringExtra("folderPath"));

		shadowOf(main).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
		assertEquals("您没有选择音乐所在目录", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void rememberedFolderIsListed() throws Exception {
		NatureSoundActivity main = remembered();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		ExpandableListView list = (ExpandableListView) main.findViewById(R.id.soundList);
		assertEquals(2, list.getExpandableListAdapter().getGroupCount());
	}

	@Test
	public void tapPlaysSoundLooping() throws Exception {
		// Made before remembered, so the wind group has two children and two files named rain.mp3
		// exist.
		File windRain = sound("wind", "rain.mp3");
		NatureSoundActivity main = remembered();
		tap(main, "wind", "wind.ogg");

		assertEquals(labels("wind.ogg", "wind", "E1M1"), text(main, R.id.tv1));
		MediaPlayer player = player(0);
		assertTrue(player.isPlaying());
		assertTrue(player.isLooping());
		assertEquals(0.5f, shadowOf(player).getLeftVolume(), 0.001f);

		// The slot's next sound replaces its player; a same-named file plays from its own folder.
		tap(main, "rain", "rain.mp3");
		// The slot's previous player is released before the new one starts.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
		assertEquals(DataSource.toDataSource(rain.getPath()), shadowOf(player(0)).getDataSource());
		tap(main, "wind", "rain.mp3");
		assertEquals(DataSource.toDataSource(windRain.getPath()), shadowOf(player(0)).getDataSource());
	}

	@Test
	public void secondSlotPlaysBesideFirstAndMissingFileToasts() throws Exception {
		NatureSoundActivity main = remembered();
		tap(main, "rain", "rain.mp3");
		// Selects slot index 1; both players then loop side by side.
		main.findViewById(R.id.moonBtn2).performClick();
		tap(main, "wind", "wind.ogg");
		assertTrue(player(0).isPlaying());
		assertTrue(player(1).isPlaying());

		main.findViewById(R.id.moonBtn3).performClick();
		// Deleted after the list is built, so the row is still there to tap.
		rain.delete();
		tap(main, "rain", "rain.mp3");
		assertEquals("播放: 音乐文件不存在", ShadowToast.getTextOfLatestToast());
		assertFalse(player(2).isPlaying());
	}

	@Test
	public void dragSetsVolume() throws Exception {
		NatureSoundActivity main = remembered();
		EarthButton earth = (EarthButton) main.findViewById(R.id.earthBtn);
		tap(main, "rain", "rain.mp3");

		// Each move near the top adds 2 and each near the bottom takes 2: two top moves give 54,
		// then one bottom move gives 52. The player gets that value over 100, 0.54 and then 0.52.
		drag(main, MotionEvent.ACTION_MOVE, true);
		assertEquals("音量: 50", text(main, R.id.volTv));
		drag(main, MotionEvent.ACTION_MOVE, true);
		// Volume changes reach the player only once the service receives their intent.
		deliver();
		assertEquals(54, earth.earthVolume[0]);
		assertEquals(0.54f, shadowOf(player(0)).getLeftVolume(), 0.001f);
		assertEquals(159, earth.getBackground().getAlpha());

		drag(main, MotionEvent.ACTION_MOVE, false);
		deliver();
		assertEquals(52, earth.earthVolume[0]);
		assertEquals(0.52f, shadowOf(player(0)).getLeftVolume(), 0.001f);
		drag(main, MotionEvent.ACTION_UP, false);
		// Lifting the finger clears the volume text.
		assertEquals("", text(main, R.id.volTv));
	}

	@Test
	public void volumeStaysWithin0And100() throws Exception {
		NatureSoundActivity main = remembered();
		EarthButton earth = (EarthButton) main.findViewById(R.id.earthBtn);
		tap(main, "rain", "rain.mp3");
		// 40 moves of 2 would pass 100 from 50, so the volume stops at 100 and the alpha at 255.
		// Next, 80 moves down would pass 0, leaving 0 and alpha 55.
		for (int i = 0; i < 40; i++)
			drag(main, MotionEvent.ACTION_MOVE, true);
		deliver();
		assertEquals(100, earth.earthVolume[0]);
		assertEquals(255, earth.earthAlpha[0]);
		assertEquals(1f, shadowOf(player(0)).getLeftVolume(), 0.001f);
		for (int i = 0; i < 80; i++)
			drag(main, MotionEvent.ACTION_MOVE, false);
		deliver();
		assertEquals(0, earth.earthVolume[0]);
		assertEquals(55, earth.earthAlpha[0]);
		assertEquals(0f, shadowOf(player(0)).getLeftVolume(), 0.001f);
	}

	@Test
	public void longPressStopsSlot() throws Exception {
		NatureSoundActivity main = remembered();
		tap(main, "rain", "rain.mp3");
		MediaPlayer player = player(0);

		main.findViewById(R.id.earthBtn).performLongClick();
		deliver();
		assertEquals(labels("未播放", "未播放", "E1M1"), text(main, R.id.tv1));
		// A long press vibrates for 50 ms, releases the slot's player and empties the slot.
		assertEquals(50, shadowOf((Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
		assertNull(player(0));
	}

	@Test
	public void stopWithNothingPlayingToasts() throws Exception {
		NatureSoundActivity main = remembered();
		View earth = main.findViewById(R.id.earthBtn);
		// Slot index 1 has never played, so stopping it only toasts.
		main.findViewById(R.id.moonBtn2).performClick();
		earth.performLongClick();
		deliver();
		assertEquals("停止: 请先播放音乐", ShadowToast.getTextOfLatestToast());

		// A slot whose file went missing holds an idle player.
		wind.delete();
		tap(main, "wind", "wind.ogg");
		// Clears the earlier toast so the assert below sees a new one.
		ShadowToast.reset();
		earth.performLongClick();
		deliver();
		assertEquals("停止: 请先播放音乐", ShadowToast.getTextOfLatestToast());
	}
}
