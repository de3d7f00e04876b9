/*
 * Wraps the system vibrator and runs a vibration of a given length that blocks the caller.
 */
package norsania.util;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;

/* 
 * 振动控制类
 */
public class Vibrate {

	private Vibrator vibrator = null;// 需要加入访问振动的权限
	
	/* 构造函数 */
	public Vibrate(Activity activity){
		vibrator = (Vibrator)activity.getSystemService(Context.VIBRATOR_SERVICE);
	}
	
	/* 设定振动时间 */
	public void play(int milliseconds){
		if(vibrator!=null){
			vibrator.vibrate(milliseconds);
			try {
				// wait() 需要持有对象锁
				synchronized (vibrator) {
					// wait(0) would block forever, so lengths of 0 or less skip the wait and
					// cancel at once.
					if (milliseconds > 0)
						vibrator.wait(milliseconds);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			vibrator.cancel(); // 取消振动
		}
	}
}
