/*
 * Runs one round of a tap-to-reveal grid game on a fixed 480x640 design canvas. reset() builds 64
 * PineBox cells and places the owls among them. onDraw paints the background, the cells, the
 * elapsed seconds, the flag highlight and any win or lose banner. Each tap first goes to the back
 * button, then the flag toggle, then the cells. After a cell tap the game checks for a loss and
 * then a win. A Handler posts timerTick every second to advance time while play is running.
 */
package com.garridex.pinesweeper.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.garridex.pinesweeper.PineBox;
import com.garridex.pinesweeper.PineSweeperActivity;
import com.garridex.pinesweeper.R;
import com.garridex.pinesweeper.awt.Graphics;
import com.garridex.pinesweeper.awt.Scaler;
import com.garridex.pinesweeper.awt.ScreenObject;
import com.garridex.pinesweeper.awt.SoundManager;

import java.util.ArrayList;
import java.util.List;

public class GameView extends View {
  
  /**
   * Design-space size given to the scaler; every hard-coded draw and hit coordinate below is in
   * this space.
   */
  private static final float MAX_WIDTH = 480.0f, MAX_HEIGHT = 640.0f;
  private static final int OWL_TOTAL = 10; // Number of owls in the game
  
  /**
   * Eight values here and eight in BOX_COL, so createBoxes builds 8 x 8 = 64 boxes.
   */
  private static final int[] BOX_ROW = { 39, 88, 135, 184, 234, 283, 331, 380 };
  private static final int[] BOX_COL = { 193, 234, 274, 315, 355, 396, 437, 479 };
  
  private static final int MODE_RUNNING = 0;
  private static final int MODE_WIN = 1;
  private static final int MODE_LOST = 2;
  
  /**
   * Static, so it is shared by every GameView; reset and any accepted cell tap set it back to
   * false.
   */
  public static boolean useFlag;
  private int flagsUsed;
  
  private int gameMode;
  private int time;
  private List<PineBox> boxes;
  
  private Bitmap background, gameOver, gameWin, tree;
  private final Scaler scaler = new Scaler();
  private Handler handler = new Handler();
  
  /**
   * initGraphics must run before reset, because reset builds the boxes from the decoded tree
   * bitmap; the first timer tick follows one second later.
   */
  public GameView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initGraphics(context);
    reset();
    handler.postDelayed(timerTick, 1000);
  }
  
  public GameView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  private void initGraphics(Context context) {
    Resources res = context.getResources();
    
    // Decode the images without density scaling.
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inScaled = false;
    
    background = BitmapFactory.decodeResource(res, R.drawable.background, options);
    gameOver = BitmapFactory.decodeResource(res, R.drawable.game_over, options);
    gameWin = BitmapFactory.decodeResource(res, R.drawable.game_win, options);
    
    tree = BitmapFactory.decodeResource(res, R.drawable.tree, options);
    PineBox.flag = BitmapFactory.decodeResource(res, R.drawable.flag, options);
    PineBox.owl = BitmapFactory.decodeResource(res, R.drawable.owl, options);
    PineBox.owlHit = BitmapFactory.decodeResource(res, R.drawable.owl_hit, options);
    PineBox.owlKeep = BitmapFactory.decodeResource(res, R.drawable.owl_keep, options);
    PineBox.nearOwl1 = BitmapFactory.decodeResource(res, R.drawable.no1, options);
    PineBox.nearOwl2 = BitmapFactory.decodeResource(res, R.drawable.no2, options);
    PineBox.nearOwl3 = BitmapFactory.decodeResource(res, R.drawable.no3, options);
    PineBox.nearOwl4 = BitmapFactory.decodeResource(res, R.drawable.no4, options);
    PineBox.nearOwl5 = BitmapFactory.decodeResource(res, R.drawable.no5, options);
    PineBox.nearOwl6 = BitmapFactory.decodeResource(res, R.drawable.no6, options);
    PineBox.nearOwl7 = BitmapFactory.decodeResource(res, R.drawable.no7, options);
    PineBox.nearOwl8 = BitmapFactory.decodeResource(res, R.drawable.no8, options);
    PineBox.boxCount = 0;
  }
  
  /**
   * Reset the full game back to it's original state.
   */
  public void reset() {
    // Cleared before a new set of boxes is built, so each board starts its count again.
    PineBox.boxCount = 0;

    boxes = createBoxes(tree);
    time = 0;
    gameMode = MODE_RUNNING;
    useFlag = false;
    
    // Owls are placed only after all 64 boxes exist, so OWL_TOTAL is drawn from that full list.
    PineBox.addOwls(boxes, OWL_TOTAL); // Number of owls.
  }
  
  private List<PineBox> createBoxes(Bitmap tree) {
    // The shared scaler is handed to PineBox before any box is constructed.
    PineBox.setScaler(scaler);
    List<PineBox> boxes = new ArrayList<PineBox>();
    // Columns form the outer loop, so the list is column-major: indexes 0 to 7 all use column 193.
    for (int col : BOX_COL) {
      for (int row : BOX_ROW) {
        boxes.add(new PineBox(tree, row, col));
      }
    }
    return boxes;
  }
  
  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    Graphics g = new Graphics(canvas, scaler);
    
    g.drawImage(background, 0, 0);
 
    ScreenObject.show(g, boxes);
    
    // Shows whole seconds, for example "42s"; timerTick stops counting at 999.
    g.drawString(time + "s", 327, 145);
    
    // Outlines the flag button while flag mode is on.
    if (useFlag) {
      g.drawRect(41, 95, 116, 63);
    }
    
    switch (gameMode) {
      case MODE_LOST:
        g.drawImage(gameOver, 30, 262);
        break;
      case MODE_WIN:
        g.drawImage(gameWin, 30, 262);
        break;
      default:
        break;
    }
  }
  
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // Only a press acts; every other action skips to the redraw and the default handling.
    if(event.getAction() == MotionEvent.ACTION_DOWN) {
      float mouseX = event.getX(); 
      float mouseY = event.getY();
      
      if (gameMode == MODE_LOST || gameMode == MODE_WIN) {
        // If game over or won, return to the intro display on touch
        gotoIntro();
        return true;
      } else {
        // The back button is tested first and consumes the tap. The flag handler always returns
        // false, so the same tap still reaches the cells.
        if (handleBackButton(mouseX, mouseY)) return true;
        if (handleFlagButton(mouseX, mouseY)) return true;
        
        // A cell that accepts the tap also ends flag mode.
        if (PineBox._onMouseDown(boxes, mouseX, mouseY)) {
          useFlag = false;
          SoundManager.playSound(3);
        }

        // Loss is checked before win, so if both held, the later assignment leaves the mode at
        // MODE_WIN.
        if(PineBox.isGameOver(boxes)) {
          PineBox.gameOver(boxes);
          
          gameMode = MODE_LOST;
          SoundManager.playSound(2);
        }

        if(PineBox.isGameWon(boxes)) {
          gameMode = MODE_WIN;
          SoundManager.playSound(2);
        }
      }
    }

    invalidate();
    return super.onTouchEvent(event);
  }

  /**
   * Toggle flag mode if the flag button was clicked.
   * @param mouseX The x position of the touch
   * @param mouseY The y position of the touch
   * @return Always false, so the touch is processed further.
   */
  private boolean handleFlagButton(float mouseX, float mouseY) {
    // Example with an identity scale: a tap at (100, 120) lies inside 41..157 by 95..157 and flips
    // flag mode.
    if (mouseX > scaler.getX(41) && mouseY > scaler.getY(95) && mouseX < scaler.getX(157) && mouseY < scaler.getY(157)) {
      useFlag = !useFlag;
    }
    return false;
  }

  /**
   * Handle the back button.
   * @param mouseX The x position of the touch
   * @param mouseY The y position of the touch
   * @return Returns true if the back button was handled.
   */
  private boolean handleBackButton(float mouseX, float mouseY) {
    // Open-ended corner zone: any tap right of x 421 and below y 575, scaled, counts as back.
    if (mouseX > scaler.getX(421) && mouseY > scaler.getY(575)) {
      gotoIntro();
      return true;
    }
    return false;
  }
  
  /**
   * Return back to the intro page.
   */
  private void gotoIntro() {
    // Does nothing unless the view is hosted by PineSweeperActivity.
    if (PineSweeperActivity.class.isInstance(getContext())) {
      ((PineSweeperActivity)getContext()).gotoIntro();
    }
  }


  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    // Rescales the design space to the new pixel size before the next draw.
    scaler.onSizeChanged(MAX_WIDTH, MAX_HEIGHT, w, h);
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // Without this the runnable would keep reposting itself after the view is gone.
    handler.removeCallbacks(timerTick);
  }
  
  final Runnable timerTick = new Runnable() {
    @Override
    public void run() {
      // Once won or lost, time freezes and no redraw is asked for, but the tick keeps
      // rescheduling.
      if (gameMode == MODE_RUNNING) {
        if (time < 999) time++;
        invalidate();
      }
      handler.postDelayed(this, 1000);
    }
  };

}
