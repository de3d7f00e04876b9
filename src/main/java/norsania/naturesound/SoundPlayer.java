/*
 * Background service that loops up to four audio files at once, one MediaPlayer per slot. Each
 * start intent carries planetId, soundVol (0–100) and ctrlId. onStart stores the slot and volume
 * in fields, and then play, stop or setVol act on that slot only. The public static arrays hold
 * per-slot values that this class never reads or writes. onDestroy stops and releases whatever
 * players remain.
 */
package norsania.naturesound;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.Toast;

import java.io.File;

/*
 * 这个类用来播放声音
 * 因此当用户在程序的任何界面播放音乐时程序仍然可以播放
 * 这也是使用Service类的原因
 */
public class SoundPlayer extends Service {
	/*************************** 声明：开始 ******************************/

	private static final int PLAYER_NUM = 4;
	// 播放控制
	public static final int CTRL_PLAY = 1;// 播放音乐
	public static final int CTRL_STOP = 2;// 停止音乐
	public static final int CTRL_INCVOL = 3;// 增大音量
	public static final int CTRL_DECVOL = 4;// 减小音量

	/**
	 * These values 0–3 are exactly the valid slot indices of mp and of the static arrays below.
	 */
	public static final int ID_E1M1 = 0;
	public static final int ID_E1M2 = 1;
	public static final int ID_E1M3 = 2;
	public static final int ID_E1M4 = 3;

	public static String[] groupName = { "未播放", "未播放", "未播放", "未播放", };

	public static String[] soundName = { "未播放", "未播放", "未播放", "未播放" };

	public static int[] earthAlpha = { 155, 155, 155, 155 };// 地球透明度

	/**
	 * Default 50 is on the same 0–100 scale that onStart divides by 100, matching the 0.5f default
	 * of curVolume.
	 */
	public static int[] earthVolume = { 50, 50, 50, 50 };// 地球声音的音量

	public static int planetId = 0;// 当前播放的行星ID
	/*************************** 声明：结束 ******************************/

	// 当前正在播放的行星的ID
	private int curPlanet = 0;
	// 当前要播放的音乐的音量
	private float curVolume = 0.5f;
	// 播放器数组
	private MediaPlayer[] mp = null;

	/**
	 * Returning null means clients cannot bind, so the service is driven through start intents.
	 */
	public IBinder onBind(Intent arg0) {
		return null;
	}

	/* Service第一次被创建的时候 onCreate() 会被调用 */
	public void onCreate() {
		// Slots start as null and are filled only by play.
		if (mp == null) {
			mp = new MediaPlayer[PLAYER_NUM];
		}
	}

	/* Service 被销毁时候 onDestroy() 会被调用 */
	public void onDestroy() {
		if (mp != null) {
			for (int i = 0; i < PLAYER_NUM; i++) {
				if (mp[i] != null) {
					if (mp[i].isPlaying()) {
						mp[i].stop();
					}

					mp[i].release(); // 释放音乐资源
				}
			}
		}

		return;
	}

	/**
	 * Example: soundVol 30 gives curVolume 0.3f. Missing keys read as 0, so ctrlId 0 matches no
	 * case and nothing happens. planetId indexes mp directly and must be 0–3.
	 */
	public void onStart(Intent intent, int startId) {
		if (intent != null) {
			// 从Intent中得到控制信息
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				// 取得当前要播放音乐且操作的行星的ID
				curPlanet = bundle.getInt("planetId");

				// 取得当前要播放的音乐的音量
				curVolume = bundle.getInt("soundVol") / 100.0f;

				// 取得控制播放的ID
				int ctrlId = bundle.getInt("ctrlId");

				// 判断播放控制编号然后进行相应操作
				switch (ctrlId) {
				case CTRL_PLAY:
					// 取得要播放的音乐
					String soundPath = bundle.getString("soundPath");
					play(soundPath);
					break;
				case CTRL_STOP:
					stop();
					break;
				// Increase and decrease both just apply curVolume, so the new level comes from
				// soundVol and not from ctrlId.
				case CTRL_INCVOL:
					setVol();
					break;
				case CTRL_DECVOL:
					setVol();
					break;
				}
			}
		}

		return;
	}

	/* 显示消息 */
	private void showMsg(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/* 播放音频文件 */
	private void play(String soundPath) {
		// 如果已经在播放音乐，则停止
		if (mp[curPlanet] != null) {
			// Only a playing player is stopped here. Either way it is released before a new player
			// takes the slot.
			if (mp[curPlanet].isPlaying()) {
				mp[curPlanet].stop();
			}
			mp[curPlanet].release();
			mp[curPlanet] = null;
		}

		// 新建一个播放器
		mp[curPlanet] = new MediaPlayer();
		// 设置播放循环
		mp[curPlanet].setLooping(true);
		// 设置播放音量
		mp[curPlanet].setVolume(curVolume, curVolume);

		// Any exception is only printed, and the fresh, unstarted player stays in the slot. A
		// later stop then reports that nothing is playing.
		try {
			if (soundPath != null) {
				// 用File对象来判断文件是否存在
				File file = new File(soundPath);
				// Checking existence first gives the user a message instead of a setDataSource
				// failure.
				if (file.exists() && file.isFile()) {
					mp[curPlanet].setDataSource(soundPath);
					mp[curPlanet].prepare(); // 准备
					mp[curPlanet].start(); // 开始
				} else {
					// 显示指定的音频文件不存在
					showMsg("播放: 音乐文件不存在");
				}
			} else {
				// 显示没有选择音频文件
				showMsg("播放: 请先选择要播放的音频文件");
			}

		}
		// 播放出错时
		catch (Exception e) {
			// 处理异常
			e.printStackTrace();
		}
	}

	/* 停止播放 */
	private void stop() {
		// Only a playing player is released here; an unstarted one stays in its slot until the
		// next play or onDestroy.
		if (mp[curPlanet] != null) {
			if (mp[curPlanet].isPlaying()) {
				mp[curPlanet].stop(); // 停止播放
				mp[curPlanet].release(); // 释放音乐资源
				mp[curPlanet] = null;
			} else {
				// 还没有进行播放
				showMsg("停止: 请先播放音乐");
			}
		} else {
			// 还没有进行播放
			showMsg("停止: 请先播放音乐");
		}
	}

	/* 设置音量 */
	private void setVol() {
		// A slot that is not playing ignores the change, but play applies curVolume anyway when it
		// next starts.
		if (mp[curPlanet] != null) {
			if (mp[curPlanet].isPlaying()) {
				mp[curPlanet].setVolume(curVolume, curVolume); // 修改音量
			}
		}
	}
}
