/*
 * Launcher splash: showMain opens NatureSoundActivity and finishes the splash, so Back does not
 * return to it.
 */
package norsania.naturesound;

import android.content.Intent;

import norsania.util.LogoActivity;

/*
 * 程序入口: 显示闪屏后打开主界面
 */
public class NatureSoundLogo extends LogoActivity {
	@Override
	public void showMain() {
		startActivity(new Intent(this, NatureSoundActivity.class));
		finish();
	}
}
