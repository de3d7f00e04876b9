/*
 * Wraps an Activity so callers can read the display size in pixels and can set full screen and
 * screen orientation.
 */
package norsania.util;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

/*
 * 屏幕控制类
 */
public class Screen {
	public static final int ORIENTATION_NOSENSOR = ActivityInfo.SCREEN_ORIENTATION_NOSENSOR;

	private Activity activity = null;
	private DisplayMetrics dm = new DisplayMetrics();

	public Screen(Activity activity){
		this.activity = activity;
		// The metrics are read only once, so getWidth and getHeight keep the size from
		// construction even after the screen rotates.
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
	}

	/* 屏幕宽度(像素) */
	public int getWidth(){
		return dm.widthPixels;
	}

	/* 屏幕高度(像素) */
	public int getHeight(){
		return dm.heightPixels;
	}

	/* 设置是否全屏及屏幕方向, 须在 setContentView() 之前调用 */
	public void setScreen(boolean fullScreen, int orientation){
		if(fullScreen){
			// Android throws if a window feature is requested after the content view is set, hence
			// the order rule above.
			activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
			activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		activity.setRequestedOrientation(orientation);
	}
}
