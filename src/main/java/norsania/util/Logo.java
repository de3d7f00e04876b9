/*
 * Splash view that fades a tiled background bitmap and draws two text lines sized from the screen
 * width. The constructor starts a thread that calls postInvalidate about every 10 ms. Each onDraw
 * lowers the static alpha by 3 until it reaches 0. Detaching from the window interrupts the
 * thread.
 */
package norsania.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

/*
 * 闪屏
 */
public class Logo extends View implements Runnable{
	private Paint paint = null;
	private Bitmap bgImage = null;
	private Activity activity = null;
	private Typeface font = null;
	private int ScreenWidth = 0;
	private int ScreenHeight = 0;
	public static int alpha = 255;
	private Thread redraw = null;
	public Logo(Context context, Bitmap bgImage)
	{
		super(context);
		// The context must be an Activity, since it is cast and used for assets and screen size.
		activity = (Activity)context;
		font = Typeface.createFromAsset(activity.getAssets(), "fonts/blazed.ttf");
		Screen screen = new Screen(activity);
		ScreenWidth   = screen.getWidth();
		ScreenHeight  = screen.getHeight();
		this.bgImage  = bgImage;
		paint = new Paint();
		redraw = new Thread(this);
		redraw.start();
	}
	/* The redraw thread ends with the view. */
	protected void onDetachedFromWindow() {
		redraw.interrupt();
		super.onDetachedFromWindow();
	}
	public void run() {
		while (!Thread.currentThread().isInterrupted()) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException ie) {
				// The caught interrupt clears the flag, so setting it again makes the loop end
				// after one more postInvalidate.
				Thread.currentThread().interrupt();
			}
			postInvalidate();
		}
	}
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		BitmapDrawable background = new BitmapDrawable(this.bgImage);
        background.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        background.setDither(true);
		// Alpha runs 255, 252, …, 3, which takes 85 frames; the last background set keeps alpha 3
		// once alpha hits 0.
		if(alpha>0)
		{
	        background.setAlpha(alpha);
	        alpha=alpha-3;
	        setBackgroundDrawable(background);
		}

		paint.setColor(Color.BLACK);
		paint.setShadowLayer(3, 2, 2, Color.RED);
		paint.setAntiAlias(true);
		paint.setTypeface(font);
        // With width 480, the small text is 30 px at x 96 and y height/2−75, and the large text is
        // 75 px at x 16.
        paint.setTextSize(ScreenWidth/16);  
		canvas.drawText("simple & smart",ScreenWidth/5,((float)ScreenHeight/2)-(float)(ScreenWidth/6.4),paint);
		paint.setTextSize((float)(ScreenWidth/6.4));
		canvas.drawText("AndLife",ScreenWidth/30,ScreenHeight/2,paint);
		//字体大小的设置是和屏幕的宽度有关
	}
}
