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
 * Draws the intro screen and turns a press followed by a release on a button into navigation.
 */
public class IntroView extends View {
  
  private static final float MAX_WIDTH = 480.0f, MAX_HEIGHT = 640.0f;
  
  /**
   * Records which button is currently pressed; only that one is drawn highlighted.
   */
  private static final int BTN_NONE = 0;
  private static final int BTN_PLAY = 1;
  private static final int BTN_LEARN = 2;
  
  private Bitmap background, buttonPlay, buttonLearn;
  private final Scaler scaler = new Scaler();
	private int buttonMode = BTN_NONE;
  
	/**
	 * Constructor for the view
	 * @param context The application context. 
	 * 
	 * @param attrs The attributes associated with the view.
	 * @param defStyle The style id for resource.
	 */
  public IntroView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  	SoundManager.initSounds(context);
    initGraphics(context);
  }
  
  /**
   * Constructor if no style for the view.
   * @param context The application context. 
   * @param attrs The attributes associated with the view.
   */
  public IntroView(Context context, AttributeSet attrs) {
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
    
    background = BitmapFactory.decodeResource(res, R.drawable.intro, options);
    buttonPlay = BitmapFactory.decodeResource(res, R.drawable.button_play, options);
    buttonLearn = BitmapFactory.decodeResource(res, R.drawable.button_learn, options);
    buttonMode = BTN_NONE;
  }
  
  @SuppressWarnings("incomplete-switch")
	@Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    Graphics g = new Graphics(canvas, scaler);
    
    g.drawImage(background, 0, 0);
    if (buttonMode != BTN_NONE) {
    	// BTN_NONE is excluded above, which is why the incomplete switch warning is suppressed.
    	switch (buttonMode) {
    		case BTN_PLAY:
    			g.drawImage(buttonPlay, 87, 229);
    			break;
    		case BTN_LEARN:
    			g.drawImage(buttonLearn, 87, 348);
    	}
    }
  }
  
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    float mouseX = event.getX(); 
    float mouseY = event.getY();
    
    // A cancel is treated like a release. Navigation needs the release to fall in the same
    // vertical band as the press, and the horizontal bounds are not checked again.
    if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
    	if (buttonMode == BTN_PLAY && mouseY > scaler.getY(232) && mouseY < scaler.getY(295)) {
    		// Stops sound 1 before leaving the intro screen.
    		SoundManager.stopSound(1);
    		gotoGame();
    	} else if (buttonMode == BTN_LEARN && mouseY > scaler.getY(351) && mouseY < scaler.getY(415)) {
    		SoundManager.stopSound(1);
    		gotoLearn();
    	}
    	
    	// Any release or cancel clears the highlight, whether or not it navigated.
    	buttonMode = BTN_NONE;
    } else if(event.getAction() == MotionEvent.ACTION_DOWN) {
    	// A press must be between 89 and 405 across. The Play band runs from 232 to 295 and the
    	// Learn band from 351 to 415, all in design units.
    	if (event.getX() > scaler.getX(89) && event.getX() < scaler.getX(405)) {
    		if (event.getY() > scaler.getY(232) && event.getY() < scaler.getY(295)) {
    			buttonMode = BTN_PLAY;
    			SoundManager.playSound(3);
    		} else if (event.getY() > scaler.getY(351) && event.getY() < scaler.getY(415)) {
    			buttonMode = BTN_LEARN;
    			SoundManager.playSound(3);
    		} else {
    			buttonMode = BTN_NONE;
    		}
    	} else {
    		buttonMode = BTN_NONE;
    	}
    } 
    
    invalidate();
    // Always consuming the event means this view keeps receiving the release for the same gesture.
    return true;
  }
  
  /**
	 * Navigate to the learn activity.
	 */
	private void gotoLearn() {
		if (PineSweeperActivity.class.isInstance(getContext())) {
      ((PineSweeperActivity)getContext()).gotoLearn();
    }
	}
  
  /**
	 * Navigate to the game activity.
	 */
	private void gotoGame() {
		if (PineSweeperActivity.class.isInstance(getContext())) {
      ((PineSweeperActivity)getContext()).gotoGame();
    }
	}
  
  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    scaler.onSizeChanged(MAX_WIDTH, MAX_HEIGHT, w, h);
  }

}
