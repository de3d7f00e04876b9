/*
 * Abstract base for an entry screen. onCreate loads every bitmap in the "bgimgs" assets folder,
 * picks one at random and shows it in a Logo. After 3000 ms the subclass's showMain runs. A
 * LogoThread sleeps off the UI thread and then sends a message to the Handler, which handles it on
 * the thread that created the activity.
 */
package norsania.util;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;

/*
 * 用于Logo
 */
public abstract class LogoActivity extends Activity {
	private final int SHOWMAIN_MESSAGE = 1;
	private final int SHOWLOGO_TIME = 3000;
	private Bitmap bgimage = null;
	Logo logo = null;
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOWMAIN_MESSAGE:
				   // alpha is a static field shared by every Logo, so this reset lets a later
				   // splash fade from full again.
				   logo.alpha = 255;   //在下一个Activity的时候的背景透明度应该初始化为255
				showMain();
				break;
			}
			super.handleMessage(msg);
		}
	};
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showLogo();
	}
	public void showLogo() {
		AssetManager assetMgr = this.getAssets();
		InputStream is = null;
		Bitmap[] bgimgs = null;
		try {
			String[] strs = assetMgr.list("bgimgs");
			bgimgs = new Bitmap[strs.length];
			for (int i = 0; i < strs.length; i++) {
				is = assetMgr.open("bgimgs/" + strs[i]);
				// Each asset is read into one byte array sized by available() and then decoded.
				byte[] datas = new byte[is.available()];
				is.read(datas);
				is.close();
				bgimgs[i] = BitmapFactory.decodeByteArray(datas, 0, datas.length);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Math.random() lies in [0,1), so with 4 images 0.9 gives index 3. The folder must hold at
		// least one image.
		int randomNum = (int)(Math.random()*bgimgs.length);
		bgimage = bgimgs[randomNum];
		logo = new Logo(this, bgimage);
		setContentView(logo);
		new Thread(new LogoThread()).start();
	}
	class LogoThread implements Runnable {
		public void run() {
			try {
				// An interrupt only shortens the wait; the message is still sent.
				Thread.sleep(SHOWLOGO_TIME);
			} catch (InterruptedException ie) {
				Thread.currentThread().interrupt();
			}
			Message msg = new Message();
			msg.what = SHOWMAIN_MESSAGE;
			handler.sendMessage(msg);
		}
	}

	public abstract void showMain();
}
