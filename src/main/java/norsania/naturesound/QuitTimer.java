/*
 * Lets the user set a delay in minutes after which the whole process exits. Submitting starts a
 * thread that sleeps for the delay, then calls System.exit. The thread is held in a static field,
 * so a later submit, even from a new QuitTimer, interrupts a still-running timer before starting
 * another; an interrupted timer ends without exiting.
 */
package norsania.naturesound;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.math.BigInteger;

public class QuitTimer extends Activity{

	private EditText timeEdt = null;
	private Button quitTimerBtn = null;
	private static Thread quitTimerThread = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.quittimer);
		timeEdt = (EditText)findViewById(R.id.timeedt);
		quitTimerBtn = (Button)findViewById(R.id.quittimerbtn);
		quitTimerBtn.setOnClickListener(new QuitTimerBtnClick());
	}

	private void showMsg(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}
	
	class QuitTimerBtnClick implements View.OnClickListener
	{
		private int time = 0;
		@Override
		public void onClick(View v) {
			
			if(timeEdt.getText().toString().matches("[0-9]+"))
			{
				// BigInteger avoids overflow on long digit strings; the cap then gives e.g. "5000"
				// → 999, so the sleep is at most 999 * 60000 = 59,940,000 ms, within int range.
				time = new BigInteger(timeEdt.getText().toString()).min(BigInteger.valueOf(Integer.MAX_VALUE)).intValue();
				if(time>999)
					time = 999;
				if(quitTimerThread != null)
				{
					if(quitTimerThread.isAlive())
						quitTimerThread.interrupt();
					quitTimerThread = null;
				}
				quitTimerThread = new Thread(new Runnable(){
					@Override
					public void run() {
						try {
							// time is in minutes
							Thread.sleep(time * 60 * 1000);
							System.exit(0);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				});
				quitTimerThread.start();
				showMsg("程序将于" + time + "分钟后退出");
				QuitTimer.this.finish();
			}
			else
			{
				showMsg("请输入数字");
			}
		}
	}
}
