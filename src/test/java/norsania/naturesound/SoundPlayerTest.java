/*
 * Talks to SoundPlayer only through start intents carrying planetId (slot 0 to 3), ctrlId,
 * soundVol (0 to 100) and soundPath, as the screen does, and then inspects each slot's MediaPlayer
 * directly.
 */
package norsania.naturesound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

public class SoundPlayerTest extends AppTest {
	private void send(int planetId, int ctrlId, int volume, String path) {
		RuntimeEnvironment.getApplication().startService(new Intent(RuntimeEnvironment.getApplication(), SoundPlayer.class)
				.putExtra("planetId", planetId).putExtra("ctrlId", ctrlId)
				.putExtra("soundVol", volume).putExtra("soundPath", path));
		// Delivers at once, so the service handles intents in the order they are sent.
		deliver();
	}

	@Test
	public void fourSlotsLoopIndependentlyAndAreReleased() throws Exception {
		MediaPlayer[] players = new MediaPlayer[4];
		for (int slot = 0; slot < 4; slot++) {
			send(slot, SoundPlayer.CTRL_PLAY, 10 * (slot + 1), sound("g", "s" + slot + ".mp3").getPath());
			players[slot] = player(slot);
		}
		send(1, SoundPlayer.CTRL_STOP, 0, null);
		send(2, SoundPlayer.CTRL_INCVOL, 80, null);
		for (int slot = 0; slot < 4; slot++) {
			// Stopping slot 1 leaves the other slots playing, and looping stays set even on the
			// stopped player.
			assertEquals(slot != 1, players[slot].isPlaying());
			assertTrue(players[slot].isLooping());
		}
		// soundVol is divided by 100: slot 0 was sent 10, giving 0.1, and slot 3 was sent 40,
		// giving 0.4. CTRL_INCVOL with 80 sets 0.8 outright, not 0.3 plus anything.
		assertEquals(0.1f, shadowOf(players[0]).getLeftVolume(), 0.001f);
		assertEquals(0.8f, shadowOf(players[2]).getLeftVolume(), 0.001f);
		assertEquals(0.4f, shadowOf(players[3]).getLeftVolume(), 0.001f);

		// Destroying the service releases every remaining player, which the shadow reports as END.
		service.destroy();
		for (int slot : new int[] { 0, 2, 3 })
			assertEquals(ShadowMediaPlayer.State.END, shadowOf(players[slot]).getState());
	}

	@Test
	public void playWithoutFileToasts() {
		send(0, SoundPlayer.CTRL_PLAY, 50, null);
		assertEquals("播放: 请先选择要播放的音频文件", ShadowToast.getTextOfLatestToast());
	}
}
