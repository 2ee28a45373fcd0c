package com.garridex.pinesweeper.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.garridex.pinesweeper.PineSweeperActivity;
import com.garridex.pinesweeper.R;
import com.garridex.pinesweeper.awt.Graphics;
import com.garridex.pinesweeper.awt.Scaler;
import com.garridex.pinesweeper.awt.SoundManager;

/**
 * Shows a static help image, and any touch returns to the intro screen.
 */
public class LearnView extends View {
  
  private static final float MAX_WIDTH = 480.0f, MAX_HEIGHT = 640.0f;
  
  private static final int BTN_NONE = 0;
  private static final int BTN_PLAY = 1;
  private static final int BTN_LEARN = 2;
  private static final int BTN_OPTIONS = 3;
  
  private Bitmap background, buttonPlay, buttonLearn, buttonOptions;
  private final Scaler scaler = new Scaler();
	private int buttonMode = BTN_NONE;
  
	/**
	 * Constructor for the view
	 * @param context The application context. 
	 * 
	 * @param attrs The attributes associated with the view.
	 * @param defStyle The style id for resource.
	 */
  public LearnView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  	// Sound setup runs here as well as in IntroView.
  	SoundManager.initSounds(context);
    initGraphics(context);
  }
  
  /**
   * Constructor if no style for the view.
   * @param context The application context. 
   * @param attrs The attributes associated with the view.
   */
  public LearnView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  /**
   * We need the context to get a reference to the resources and 
   * read the images.
   * @param context The application context
   */
  private void initGraphics(Context context) {
    Resources res = context.getResources();
    
    // Decode the images without density scaling.
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inScaled = false;
    
    // Only the background image is loaded for this screen.
    background = BitmapFactory.decodeResource(res, R.drawable.learn, options);
    buttonMode = BTN_NONE;
  }
  
	@Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    Graphics g = new Graphics(canvas, scaler);
    
    g.drawImage(background, 0, 0);
  }
  
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // This runs on every touch event, not just the press, so one gesture can call the navigation
    // more than once.
    gotoIntroFromLearn();
    invalidate();
    // Consuming the press means the view receives the rest of the gesture as well.
    return true;
  }
  
  /**
   * Any touch goes back to the intro.
   */
  private void gotoIntroFromLearn() {
    // Outside a PineSweeperActivity the touch does nothing.
    if (PineSweeperActivity.class.isInstance(getContext())) {
      ((PineSweeperActivity)getContext()).gotoIntroFromLearn();
    }    
  }
  
  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    scaler.onSizeChanged(MAX_WIDTH, MAX_HEIGHT, w, h);
  }

}
