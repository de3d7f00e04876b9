/*
 * An earth-shaped image button that acts as a per-planet volume control. Drags over its top third
 * step the volume up, drags over its bottom third step it down, and each step is sent to
 * SoundPlayer through startService. The volume and the button alpha are kept for each planet in
 * two public arrays indexed by planetId. Four state bitmaps are loaded once and swapped in as the
 * background. setSize and setTextView must be called before touches arrive, because the touch
 * handler divides earthSize and writes to tv.
 */
package norsania.naturesound;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

public class EarthButton extends ImageButton {
    
    /**
     * Alpha moves between 55 and 255 in steps of 4, and volume between 0 and 100 in steps of 2,
     * with one step for each move event.
     */
    private final int MAX_ALPHA      = 255;
    private final int MIN_ALPHA      = 55;
    private final int STEP_ALPHA     = 4;
    private final int MAX_VOLUME     = 100;
    private final int MIN_VOLUME     = 0;
    private final int STEP_VOLUME    = 2;
    private final int EARTH_DRAW_NORMAL = R.drawable.earth_500;
    private final int EARTH_DRAW_ADD    = R.drawable.earth_500_add;
    private final int EARTH_DRAW_CENTER = R.drawable.earth_500_cen;
    private final int EARTH_DRAW_DEC    = R.drawable.earth_500_dec;
    
    private int earthSize;
    /**
     * The starting alpha is 255 - 4*25 = 155.
     */
    private int ALPHA = MAX_ALPHA - STEP_ALPHA * 25;
    /**
     * Both arrays are indexed by planetId, so valid ids are 0 to 3.
     */
    public int [] earthAlpha = {ALPHA,ALPHA,ALPHA,ALPHA};
    /**
     * Every planet starts at volume 50.
     */
    public int [] earthVolume = {MAX_VOLUME/2, MAX_VOLUME/2, MAX_VOLUME/2, MAX_VOLUME/2};
    /**
     * Holds a resource id, not a drawable, and setDrawable maps it to one of the preloaded
     * bitmaps.
     */
    private int curDrawable = R.drawable.earth_500;
    private BitmapDrawable earthNorDraw    = null;
    private BitmapDrawable earthAddDraw    = null;
    private BitmapDrawable earthCenDraw    = null;
    private BitmapDrawable earthDecDraw    = null;
    private BitmapDrawable drawable        = null;
    private TextView tv     = null;
    private Intent intent   = null;
    private Bundle bundle   = null;
    private Context context = null;
    private int planetId    = 0;
    
	public EarthButton(Context context) {
		super(context);
        init(context);
	}
	
	public EarthButton(Context context, AttributeSet attrs){
		super(context, attrs);
        init(context);
	}
	
	public EarthButton(Context context, AttributeSet attrs,
			int defStyle){
		super(context, attrs, defStyle);
        init(context);
    }
	
    private void init(Context context){
        this.context = context;
        Resources res = context.getResources();
        // The bitmaps are decoded once here, so touch handling only swaps objects that already
        // exist.
        earthNorDraw = new BitmapDrawable(BitmapFactory.decodeResource(res, EARTH_DRAW_NORMAL));
        earthAddDraw = new BitmapDrawable(BitmapFactory.decodeResource(res, EARTH_DRAW_ADD));
        earthCenDraw = new BitmapDrawable(BitmapFactory.decodeResource(res, EARTH_DRAW_CENTER));
        earthDecDraw = new BitmapDrawable(BitmapFactory.decodeResource(res, EARTH_DRAW_DEC));
        // This must run before setEarthBtnAlpha, because drawable stays null until a case matches.
        setDrawable(curDrawable);
        setEarthBtnAlpha();
        setOnTouchListener(new EarthOnTouch());
        // One intent and one bundle are reused for every volume message sent to SoundPlayer.
        intent = new Intent(context, SoundPlayer.class);
        bundle = new Bundle();
    }
    
    private void setDrawable(int curDrawable){
        // An id matching no case leaves the current drawable unchanged.
        switch(curDrawable){
            case EARTH_DRAW_NORMAL:
                drawable = earthNorDraw;
                break;
            case EARTH_DRAW_ADD:
                drawable = earthAddDraw;
                break;
            case EARTH_DRAW_CENTER:
                drawable = earthCenDraw;
                break;
            case EARTH_DRAW_DEC:
                drawable = earthDecDraw;
                break;
            default:
                break;
        }
    }
    
    public void setEarthBtnAlpha(){
        // Applies the selected planet's alpha to the current state bitmap and sets that bitmap as
        // the background.
        drawable.setAlpha(earthAlpha[planetId]);
        setBackgroundDrawable(drawable);
    }
    
    public void setSize(int size){
        earthSize = size;
        // The view must already have layout params, for example from its parent layout. The size
        // also sets the thirds used by the touch handler.
        ViewGroup.LayoutParams layout = getLayoutParams();
        layout.width = size;
        layout.height = size;
        setLayoutParams(layout);
    }
    
    /**
     * Only chooses which array slots later touches read and write; it does not redraw the button.
     */
    public void setPlanetId(int planetId){
        this.planetId = planetId;
    }
    
    public void setTextView(TextView tv){
        this.tv = tv;
    }
    
    // Dragging in the top third raises the volume, in the bottom third lowers it;
    // the middle third is left to the normal click handling.
    class EarthOnTouch implements View.OnTouchListener{
        @Override
        public boolean onTouch(View view, MotionEvent event){
            boolean flag = false;
            // With earthSize 300, increSize is 100: y up to 100 raises the volume, y from 101 to
            // 199 is the centre, and y from 200 to 299 lowers it. Integer division drops any
            // remainder.
            final int increSize = earthSize / 3;
            int y = (int)event.getY();

            // Both bounds are exclusive, so y equal to 0 or earthSize counts as outside.
            if(y > 0 && y < earthSize){
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    if(y > increSize && y < 2 * increSize){
                        flag = false;
                    }
                    else{
                        // Returning true consumes the event, so the button's own onTouchEvent
                        // never starts a press from the outer thirds.
                        flag = true;
                    }
                }
                else if(event.getAction() == MotionEvent.ACTION_MOVE){
                    if(y <= increSize){
                        tv.setText("音量: " + earthVolume[planetId]);
                        flag = true;
                        if(curDrawable != EARTH_DRAW_ADD){
                            curDrawable = EARTH_DRAW_ADD;
                            setDrawable(curDrawable);
                        }
                        // The alpha is drawn before it is stepped, so the visible alpha lags one
                        // step behind the stored value.
                        setEarthBtnAlpha();
                        earthAlpha[planetId] += STEP_ALPHA;
                        // Example: alpha 253 plus 4 is 257, which is clamped to 255.
                        if(earthAlpha[planetId] > MAX_ALPHA){
                            earthAlpha[planetId] = MAX_ALPHA;
                        }
                        // At volume 100 this still adds 2, giving 102, and the next check clamps
                        // it back to 100.
                        if(earthVolume[planetId] <= MAX_VOLUME){
                            earthVolume[planetId] += STEP_VOLUME;
                        }
                        if(earthVolume[planetId] > MAX_VOLUME){
                            earthVolume[planetId] = MAX_VOLUME;
                        }
                        // The bundle and intent are reused, so each move overwrites these keys;
                        // the service receives CTRL_INCVOL here and CTRL_DECVOL when lowering.
                        bundle.putInt("planetId", planetId);
                        bundle.putInt("ctrlId", SoundPlayer.CTRL_INCVOL);
                        bundle.putInt("soundVol", earthVolume[planetId]);
                        intent.putExtras(bundle);
                        context.startService(intent);
                    }
                    else if(y > increSize && y < 2 * increSize){
                        flag = false;
                        if(curDrawable != EARTH_DRAW_CENTER){
                            curDrawable = EARTH_DRAW_CENTER;
                            setDrawable(curDrawable);
                        }
                        // The centre only swaps the image; it sends nothing to the service and
                        // leaves the volume as it is.
                        setEarthBtnAlpha();
                    }
                    else{
                        tv.setText("音量: " + earthVolume[planetId]);
                        flag = true;
                        if(curDrawable != EARTH_DRAW_DEC){
                            curDrawable = EARTH_DRAW_DEC;
                            setDrawable(curDrawable);
                        }
                        setEarthBtnAlpha();
                        earthAlpha[planetId] -= STEP_ALPHA;
                        if(earthAlpha[planetId] < MIN_ALPHA){
                            earthAlpha[planetId] = MIN_ALPHA;
                        }
                        // At volume 0 this still subtracts 2, giving -2, and the next check raises
                        // it back to 0.
                        if(earthVolume[planetId] >= MIN_VOLUME){
                            earthVolume[planetId] -= STEP_VOLUME;
                        }
                        if(earthVolume[planetId] < MIN_VOLUME){
                            earthVolume[planetId] = MIN_VOLUME;
                        }
                        bundle.putInt("planetId", planetId);
                        // The stored volume is sent even when clamping left it unchanged, so the
                        // service may receive repeated values.
                        bundle.putInt("ctrlId", SoundPlayer.CTRL_DECVOL);
                        bundle.putInt("soundVol", earthVolume[planetId]);
                        intent.putExtras(bundle);
                        context.startService(intent);
                    }
                }
                else if(event.getAction() == MotionEvent.ACTION_UP){
                    // Clears the volume label that moves in the outer thirds display.
                    tv.setText("");
                    if(curDrawable != EARTH_DRAW_NORMAL){
                        curDrawable = EARTH_DRAW_NORMAL;
                        setDrawable(curDrawable);
                    }
                    setEarthBtnAlpha();
                    // Uses the same split as ACTION_DOWN, so a release over the middle third is
                    // not consumed.
                    if(y > increSize && y < 2 * increSize){
                        flag = false;
                    }
                    else
                    {
                        flag = true;
                    }
                }
            }
            else{
                // A touch outside the button's height restores the normal image and is never
                // consumed.
                if(curDrawable != EARTH_DRAW_NORMAL){
                    curDrawable = EARTH_DRAW_NORMAL;
                    setDrawable(curDrawable);
                }
                setEarthBtnAlpha();
                flag = false;
            }
            return flag;
        }
    }

}
