/*
 * Drives NatureSoundActivity's moon buttons, menu, back key and the quit timer. Because AppTest's
 * statics are the process's memory, a second startMain in the same test sees what the first screen
 * left behind.
 */
package norsania.naturesound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SlidingDrawer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MainScreenTest extends AppTest {
	/**
	 * Moon button ids in slot order, so index i is slot i.
	 */
	private static final int[] MOONS = { R.id.moonBtn1, R.id.moonBtn2, R.id.moonBtn3, R.id.moonBtn4 };

	private static int background(NatureSoundActivity main, int id) {
		// Gives the drawable resource a background was loaded from, so backgrounds compare as
		// R.drawable ids.
		return shadowOf(main.findViewById(id).getBackground()).getCreatedFromResId();
	}

	@Test
	public void firstStartShowsSlotOneAndHelp() {
		NatureSoundActivity main = startMain();
		DisplayMetrics screen = main.getResources().getDisplayMetrics();

		assertEquals(labels("未播放", "未播放", "E1M1"), text(main, R.id.tv1));
		assertEquals(R.drawable.moon_50_foc, background(main, R.id.moonBtn1));
		assertEquals(R.drawable.moon_50, background(main, R.id.moonBtn2));
		// The earth is the screen width less a fifth of its height, e.g. 480x800 gives 480 - 160 =
		// 320.
		assertEquals(screen.widthPixels - screen.heightPixels / 5,
				main.findViewById(R.id.earthBtn).getLayoutParams().width);
		AlertDialog help = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(help.isShowing());
		assertEquals(main.getString(R.string.help_msg), shadowOf(help).getMessage().toString());
	}

	@Test
	public void moonSelectsItsSlot() {
		// Set before startMain because the screen reads these statics when it is built; index 2
		// shows as E1M3, since the label id counts from 1.
		SoundPlayer.soundName[2] = "rain.mp3";
		SoundPlayer.groupName[2] = "rain";
		SoundPlayer.earthAlpha[2] = 99;
		NatureSoundActivity main = startMain();

		main.findViewById(R.id.moonBtn3).performClick();
		for (int i = 0; i < 4; i++)
			assertEquals(i == 2 ? R.drawable.moon_50_foc : R.drawable.moon_50, background(main, MOONS[i]));
		assertEquals(labels("rain.mp3", "rain", "E1M3"), text(main, R.id.tv1));
		assertEquals(99, main.findViewById(R.id.earthBtn).getBackground().getAlpha());
	}

	@Test
	public void helpMenuShowsHelp() {
		NatureSoundActivity main = startMain();
		AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
		first.dismiss();

		// Menu item 2 opens help, item 3 the quit timer, item 1 the folder picker.
		shadowOf(main).clickMenuItem(2);
		AlertDialog help = ShadowAlertDialog.getLatestAlertDialog();
		// Proves a new dialog was shown, not the dismissed first one again.
		assertNotSame(first, help);
		assertTrue(help.isShowing());
		assertEquals(main.getString(R.string.help_msg), shadowOf(help).getMessage().toString());
	}

	@Test
	public void backClosesDrawerThenMinimizeKeepsState() {
		NatureSoundActivity main = startMain();
		SlidingDrawer drawer = (SlidingDrawer) main.findViewById(R.id.soundDrawer);
		main.findViewById(R.id.earthBtn).performClick();
		idle();
		assertTrue(drawer.isOpened());
		// With the drawer open, Back only closes it and does not ask about quitting.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
		assertFalse(drawer.isOpened());

		main.findViewById(R.id.moonBtn2).performClick();
		View earth = main.findViewById(R.id.earthBtn);
		// One move near the top edge changes slot index 1 away from its defaults, so the reopened
		// screen can show 52 and 159 instead of 50 and 155.
		earth.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 10, 10, 0));
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您是要？", shadowOf(dialog).getTitle().toString());
		// The positive button finishes the activity while the statics keep slot index 1 selected
		// along with its volume.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(main.isFinishing());

		NatureSoundActivity again = startMain();
		EarthButton earthAgain = (EarthButton) again.findViewById(R.id.earthBtn);
		assertEquals(labels("未播放", "未播放", "E1M2"), text(again, R.id.tv1));
		assertEquals(R.drawable.moon_50_foc, background(again, R.id.moonBtn2));
		assertEquals(52, earthAgain.earthVolume[1]);
		assertEquals(159, earthAgain.getBackground().getAlpha());
	}

	@Test
	public void quitTimerTakesMinutesUpTo999() throws Exception {
		NatureSoundActivity main = startMain();
		shadowOf(main).clickMenuItem(3);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(QuitTimer.class.getName(), intent.getComponent().getClassName());
		QuitTimer timer = Robolectric.buildActivity(QuitTimer.class, intent).setup().get();
		EditText minutes = (EditText) timer.findViewById(R.id.timeedt);
		View ok = timer.findViewById(R.id.quittimerbtn);

		// Empty, non-numeric and negative input each give the same toast and leave the timer open.
		for (String wrong : new String[] { "", "abc", "-5" }) {
			minutes.setText(wrong);
			ok.performClick();
			assertEquals("请输入数字", ShadowToast.getTextOfLatestToast());
			assertFalse(timer.isFinishing());
		}
		// Never a small number: the timer's end calls System.exit.
		minutes.setText("1000");
		ok.performClick();
		assertEquals("程序将于999分钟后退出", ShadowToast.getTextOfLatestToast());
		assertTrue(timer.isFinishing());

		// A timer set again replaces the pending one.
		timer = Robolectric.buildActivity(QuitTimer.class, intent).setup().get();
		((EditText) timer.findViewById(R.id.timeedt)).setText("998");
		timer.findViewById(R.id.quittimerbtn).performClick();
		// Only one timer thread is alive, so the second setting ended the first.
		assertEquals(1, running(QuitTimer.class));
	}
}
