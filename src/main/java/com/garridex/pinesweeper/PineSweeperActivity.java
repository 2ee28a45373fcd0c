package com.garridex.pinesweeper;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.ViewFlipper;

import com.garridex.pinesweeper.awt.AnimationManager;
import com.garridex.pinesweeper.awt.SoundManager;
import com.garridex.pinesweeper.view.GameView;

/**
 * 
 * Description : The Main activity of the game, the views are bound to a view flipper.
 *  
 */

//ACTIVITY class..
public class PineSweeperActivity extends Activity
{
	private String MY_AD_UNIT_ID = "YOUR_AD_UNIT_ID";

	private static final boolean DEBUG = false;

	/** 
	 * The onCreate method, launched at loading of
	 * the App, injects the default layout.
	 */
	@Override
    public void onCreate(Bundle savedInstanceState) {
		
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // get content from the layout defined
        setContentView(R.layout.flipper);
        loadAd();

    }

    /**
     * MyMethod : To Start the game onClick
     * **Reveals the Game Layout**.
     */
	
	public void gotoGame() {

		// The game view is reset before the flip, so every entry to the game starts from a fresh
		// board.
		ViewFlipper flipper = (ViewFlipper) findViewById(R.id.flipper);
		
		AnimationManager manager = new AnimationManager();
		flipper.setInAnimation(manager.inFromRightAnimation());
		flipper.setOutAnimation(manager.outToLeftAnimation());
		GameView gameView = (GameView) findViewById(R.id.gameView);
		gameView.reset();
		flipper.showNext();
	}

	/**
     * MyMethod : Returns from the learn screen to the intro.
     * **Reveals the Main Intro Layout**.
     */
	
	public void gotoIntroFromLearn() {

		ViewFlipper flipper = (ViewFlipper) findViewById(R.id.flipper);
		AnimationManager manager = new AnimationManager();
		flipper.setInAnimation(manager.inFromRightAnimation());
		flipper.setOutAnimation(manager.outToLeftAnimation());
		// Jumps straight to the first child instead of stepping one view back.
		flipper.setDisplayedChild(0); // Set to default (Main start screen)

	}
	
	/**
     * MyMethod : Main Game Intro
     * **Reveals the Game Intro Layout**.
     */

	public void gotoIntro() {

		ViewFlipper flipper = (ViewFlipper) findViewById(R.id.flipper);
		AnimationManager manager = new AnimationManager();
		flipper.setInAnimation(manager.inFromLeftAnimation());
		flipper.setOutAnimation(manager.outToRightAnimation());
		// Steps one child back, with the animations running left to right.
		flipper.showPrevious();
	}

	 /**
     * MyMethod : gotoLearn 
     * **Reveals the Game Learn Layout**.
     */
	public void gotoLearn() {

		ViewFlipper flipper = (ViewFlipper) findViewById(R.id.flipper);
		AnimationManager manager = new AnimationManager();
		flipper.setInAnimation(manager.inFromLeftAnimation());
		flipper.setOutAnimation(manager.outToRightAnimation());
		flipper.showPrevious();
	}

	private void loadAd() {
    }

	/**
	 * Audio stuff
	 * {
	 * onPause, onWindowFocusChanged, onDestroy
	 * }
	 */
	
	@Override
	protected void onPause() {
		super.onPause();
		// Index 1 is the background loop; stopping it here and on focus loss keeps it silent while
		// the activity is hidden.
		SoundManager.stopSound(1); // background loop

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (!hasFocus) {
			SoundManager.stopSound(1); // background loop
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
