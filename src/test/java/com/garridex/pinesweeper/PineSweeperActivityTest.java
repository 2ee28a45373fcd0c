/*
 * Drives the whole activity under Robolectric: each test builds a fresh activity and works its
 * intro, game and learn views with touches given as points of the 480x640 design. Results are read
 * from the flipper's shown child, from private game and box fields read by reflection, and from
 * the sounds that a shadow SoundPool records. Board tests first call arrange, which puts owls on
 * chosen boxes so every revealed count is known in advance, and then tap boxes at their own screen
 * positions. The shadow numbers its streams in play order, so a test can tell which sound was
 * stopped.
 */
package com.garridex.pinesweeper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.SoundPool;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ViewFlipper;

import com.garridex.pinesweeper.awt.Graphics;
import com.garridex.pinesweeper.awt.Scaler;
import com.garridex.pinesweeper.awt.ScreenObject;
import com.garridex.pinesweeper.awt.SoundManager;
import com.garridex.pinesweeper.view.GameView;
import com.garridex.pinesweeper.view.IntroView;
import com.garridex.pinesweeper.view.LearnView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSoundPool;

/**
 * The game as the activity joins it, worked with touches at points of the
 * 480x640 design scaled to each view's real size.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PineSweeperActivityTest.StreamSoundPool.class)
public class PineSweeperActivityTest {

  // PineBox's states and GameView's modes
  private static final int STATE_DEFAULT = 0, STATE_OWL_HIDDEN = 2, STATE_EMPTY = 6;
  private static final int MODE_RUNNING = 0, MODE_WIN = 1, MODE_LOST = 2;

  private ActivityController<PineSweeperActivity> controller;
  private PineSweeperActivity activity;
  private ViewFlipper flipper;
  private GameView game;

  @Before
  public void setUp() {
    // setup() carries the activity through create, start, resume and visible, so its views are
    // attached and sized before touch scales points by their width and height.
    controller = Robolectric.buildActivity(PineSweeperActivity.class).setup();
    activity = controller.get();
    flipper = (ViewFlipper) activity.findViewById(R.id.flipper);
    game = (GameView) activity.findViewById(R.id.gameView);
  }

  @Test
  public void launchShowsIntroAndStartsLoopOnceLoaded() throws Exception {
    assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
    assertEquals(0, flipper.getDisplayedChild());
    assertTrue(flipper.getChildAt(0) instanceof IntroView);
    assertTrue(flipper.getChildAt(1) instanceof GameView);
    assertTrue(flipper.getChildAt(2) instanceof LearnView);

    // The loop is played only once the pool reports it loaded; a loop value of -1 asks SoundPool
    // to repeat it without end.
    assertFalse(sounds().wasResourcePlayed(R.raw.loop));
    sounds().notifyResourceLoaded(R.raw.loop, true);
    assertEquals(-1, sounds().getResourcePlaybacks(R.raw.loop).get(0).loop);
  }

  @Test
  public void playButtonStartsNewGame() throws Exception {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    View intro = flipper.getChildAt(0);
    touch(intro, MotionEvent.ACTION_DOWN, 240, 260);
    // The whack sounds on the press while the intro stays shown; the switch to the game waits for
    // the release.
    assertTrue(sounds().wasResourcePlayed(R.raw.whack));
    assertEquals(0, flipper.getDisplayedChild());

    sounds().notifyResourceLoaded(R.raw.loop, true); // the loop starts after the whack
    touch(intro, MotionEvent.ACTION_UP, 240, 260);
    assertEquals(1, flipper.getDisplayedChild());
    assertEquals(0, get(GameView.class, game, "time"));
    // Streams are numbered in play order: the whack took 1 and the loop took 2, so starting the
    // game stopped exactly the loop.
    assertEquals(Arrays.asList(2), sounds().stopped);
  }

  @Test
  public void learnButtonShowsLearnAndAnyTouchReturns() {
    View intro = flipper.getChildAt(0);
    touch(intro, MotionEvent.ACTION_DOWN, 240, 380);
    touch(intro, MotionEvent.ACTION_UP, 240, 380);
    assertEquals(2, flipper.getDisplayedChild());

    // A single press anywhere on the learn view returns to the intro, with no release needed.
    touch(flipper.getChildAt(2), MotionEvent.ACTION_DOWN, 240, 320);
    assertEquals(0, flipper.getDisplayedChild());
  }

  @Test
  public void touchOutsideIntroButtonsChangesNothing() throws Exception {
    View intro = flipper.getChildAt(0);
    // Between the buttons, then beside the play button
    for (float[] point : new float[][] { { 240, 320 }, { 40, 260 } }) {
      touch(intro, MotionEvent.ACTION_DOWN, point[0], point[1]);
      touch(intro, MotionEvent.ACTION_UP, point[0], point[1]);
    }
    assertEquals(0, flipper.getDisplayedChild());
    assertFalse(sounds().wasResourcePlayed(R.raw.whack));
  }

  @Test
  public void tapOnTreeRevealsCountOrBlankRegion() throws Exception {
    startGame();
    arrange(3, 11, 19, 24, 25, 26, 27); // owls walling in the top left corner
    tap(10);
    // Box 10's neighbours 1, 2, 3, 9, 11, 17, 18 and 19 hold the owls 3, 11 and 19, so it shows
    // the count-3 image.
    assertSame(PineBox.nearOwl3, drawn(10));
    assertTrue(sounds().wasResourcePlayed(R.raw.whack));

    // Box 0 touches no owl, so the tap opens the blank region 0, 1, 8, 9 and the numbered boxes
    // around it, and the wall of owls stops it from spreading further.
    tap(0);
    Bitmap[] expected = new Bitmap[64];
    Arrays.fill(expected, (Bitmap) get(GameView.class, game, "tree"));
    for (int blank : new int[] { 0, 1, 8, 9 }) expected[blank] = null;
    // Traced counts: box 2 sees owls 3 and 11, box 16 sees 24 and 25, box 17 sees 24, 25 and 26,
    // and box 18 sees 11, 19, 25, 26 and 27.
    expected[2] = expected[16] = PineBox.nearOwl2;
    expected[10] = expected[17] = PineBox.nearOwl3;
    expected[18] = PineBox.nearOwl5;
    for (int i = 0; i < 64; i++) {
      assertSame("box " + i, expected[i], drawn(i));
    }

    // A tap on an open box changes nothing
    sounds().clearPlayed();
    tap(0);
    tap(10);
    assertNull(drawn(0));
    assertSame(PineBox.nearOwl3, drawn(10));
    assertFalse(sounds().wasResourcePlayed(R.raw.whack));
  }

  @Test
  public void flagModePlantsAndTakesOffFlagForOneTap() throws Exception {
    startGame();
    // A single owl, far from box 0, so no tap on box 0 can hit one.
    arrange(63);
    // The point (100, 126) is the flag button; each press toggles useFlag, a static field read
    // through the class.
    touch(game, MotionEvent.ACTION_DOWN, 100, 126);
    assertTrue(GameView.useFlag);
    touch(game, MotionEvent.ACTION_DOWN, 100, 126);
    assertFalse(GameView.useFlag);

    flag(0);
    assertSame(PineBox.flag, drawn(0));
    // Planting the flag turns flag mode back off, so the next tap is a plain one, and a flagged
    // box ignores it.
    assertFalse(GameView.useFlag);
    tap(0);
    assertSame(PineBox.flag, drawn(0));

    flag(0);
    assertSame(get(GameView.class, game, "tree"), drawn(0));
    assertFalse(GameView.useFlag);
  }

  @Test
  public void tapOnOwlLosesGame() throws Exception {
    startGame();
    arrange(0, 1, 2);
    flag(1);
    // Box 1 holds an owl under a flag, so after the losing tap the hit owl, the flagged owl and
    // the plain owl each draw their own image.
    tap(0);
    assertSame(PineBox.owlHit, drawn(0));
    assertSame(PineBox.owlKeep, drawn(1));
    assertSame(PineBox.owl, drawn(2));
    assertGameEnds(MODE_LOST);
  }

  @Test
  public void openingEveryTreeWinsGame() throws Exception {
    startGame();
    arrange(0, 2);
    flag(0); // a flagged owl does not hold back the win
    flag(1); // a flagged tree does
    tap(63);
    // The tap on 63 leaves box 1 closed under its flag, so the game keeps running.
    assertEquals(MODE_RUNNING, get(GameView.class, game, "gameMode"));

    flag(1);
    // Box 1, now without its flag, is the last closed tree, and opening it wins.
    tap(1);
    assertGameEnds(MODE_WIN);
  }

  @Test
  public void timerCountsSecondsWhileGameRuns() throws Exception {
    startGame();
    // idleFor moves the main looper's clock forward, so three seconds of ticks count to 3.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    assertEquals(3, get(GameView.class, game, "time"));

    arrange(0);
    tap(0);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    // After the loss the count stays at 3 while time passes.
    assertEquals(3, get(GameView.class, game, "time"));

    touch(game, MotionEvent.ACTION_DOWN, 240, 320);
    startGame();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1000));
    // A thousand seconds stop the count at 999, which it never goes past.
    assertEquals(999, get(GameView.class, game, "time"));

    // The timer of a destroyed activity's game stops
    touch(game, MotionEvent.ACTION_DOWN, 450, 610);
    startGame();
    controller.pause().stop().destroy();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    // Two more seconds after destroy leave the new game's time at 0, so its ticks no longer run.
    assertEquals(0, get(GameView.class, game, "time"));
  }

  @Test
  public void bottomRightCornerReturnsToIntro() throws Exception {
    startGame();
    touch(game, MotionEvent.ACTION_DOWN, 450, 610);
    assertEquals(0, flipper.getDisplayedChild());
  }

  @Test
  public void addOwlsPlacesOwlsAndCountsNeighbours() throws Exception {
    List<PineBox> boxes = boxes();
    int owls = 0;
    for (PineBox box : boxes) {
      if (get(PineBox.class, box, "state").equals(STATE_OWL_HIDDEN)) owls++;
    }
    // The launch board already holds ten hidden owls.
    assertEquals(10, owls);
    assertOwlCounts(boxes);

    // A board full of owls: corners count 3, edges 5, the rest 8
    int[] all = new int[64];
    for (int i = 0; i < 64; i++) all[i] = i;
    arrange(all);
    assertOwlCounts(boxes);
  }

  /** The game ends in the mode with timber played, and the next touch returns to the intro. */
  private void assertGameEnds(int mode) throws Exception {
    assertEquals(mode, get(GameView.class, game, "gameMode"));
    assertTrue(sounds().wasResourcePlayed(R.raw.timber));

    // After the end, any press on the game goes back to the intro.
    touch(game, MotionEvent.ACTION_DOWN, 240, 320);
    assertEquals(0, flipper.getDisplayedChild());
  }

  private void assertOwlCounts(List<PineBox> boxes) throws Exception {
    for (int i = 0; i < 64; i++) {
      int count = 0;
      for (int j = 0; j < 64; j++) {
        // Box j is a neighbour when it differs from i and lies at most one column (index mod 8)
        // and one row (index / 8) away; for i = 0 that gives 1, 8 and 9.
        boolean near = j != i && Math.abs(j % 8 - i % 8) <= 1 && Math.abs(j / 8 - i / 8) <= 1;
        if (near && get(PineBox.class, boxes.get(j), "state").equals(STATE_OWL_HIDDEN)) count++;
      }
      // Checks the owlCount that addOwls stored against the count worked out here.
      assertEquals("box " + i, count, get(PineBox.class, boxes.get(i), "owlCount"));
    }
  }

  /** Touches the view at a point of the design, scaled to the view's size, and lets it settle. */
  private static void touch(View view, int action, float x, float y) {
    // Coordinates are scaled to the view, so on a view 960 pixels wide the design x of 240 becomes
    // 480.
    view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action,
        x * view.getWidth() / 480f, y * view.getHeight() / 640f, 0));
    // Idling runs any work the touch posted to the main looper before the caller makes its checks.
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Starts a game through the play button, and forgets the sounds played so far. */
  private void startGame() throws Exception {
    View intro = flipper.getChildAt(0);
    touch(intro, MotionEvent.ACTION_DOWN, 240, 260);
    touch(intro, MotionEvent.ACTION_UP, 240, 260);
    // Clearing the record lets later assertions see only the sounds that the game itself plays.
    sounds().clearPlayed();
  }

  /** Taps the middle of a box of the board. */
  private void tap(int index) throws Exception {
    PineBox box = boxes().get(index);
    // x and y are declared on ScreenObject, and the offsets move inward from the box's top-left
    // corner in design units.
    touch(game, MotionEvent.ACTION_DOWN, (Integer) get(ScreenObject.class, box, "x") + 23,
        (Integer) get(ScreenObject.class, box, "y") + 20);
  }

  /** Plants or takes off a flag through the flag button. */
  private void flag(int index) throws Exception {
    // Arms flag mode first, so the following tap plants or removes a flag instead of opening the
    // box.
    touch(game, MotionEvent.ACTION_DOWN, 100, 126);
    tap(index);
  }

  /** Puts the board's owls on the given boxes, leaving addOwls no other box to pick. */
  private void arrange(int... owls) throws Exception {
    List<PineBox> boxes = boxes();
    // Counts go to zero and every box is held out as empty, so only the chosen boxes stay free for
    // owls.
    for (PineBox box : boxes) {
      set(PineBox.class, box, "owlCount", 0);
      set(PineBox.class, box, "state", STATE_EMPTY);
    }
    for (int owl : owls) set(PineBox.class, boxes.get(owl), "state", STATE_DEFAULT);
    // With owls.length owls asked for and exactly that many free boxes, each chosen box gets an
    // owl, and the counts are filled in around them.
    PineBox.addOwls(boxes, owls.length);
    // Boxes held out as empty return to default, so they play as closed trees.
    for (PineBox box : boxes) {
      if (get(PineBox.class, box, "state").equals(STATE_EMPTY)) set(PineBox.class, box, "state", STATE_DEFAULT);
    }
  }

  /** The bitmap that the box draws, or null when it draws nothing. */
  private Bitmap drawn(int index) throws Exception {
    // A one-element array lets the anonymous Graphics pass its result back; the last drawImage
    // call wins, and none at all leaves null.
    final Bitmap[] drawn = new Bitmap[1];
    boxes().get(index).show(new Graphics(new Canvas(), new Scaler()) {
      @Override
      public void drawImage(Bitmap bitmap, float x, float y) {
        drawn[0] = bitmap;
      }
    });
    return drawn[0];
  }

  @SuppressWarnings("unchecked")
  private List<PineBox> boxes() throws Exception {
    return (List<PineBox>) get(GameView.class, game, "boxes");
  }

  private static StreamSoundPool sounds() throws Exception {
    // mSoundPool is static, so it is read with a null object, and Shadow.extract returns the
    // StreamSoundPool that Robolectric placed behind it.
    return Shadow.extract(get(SoundManager.class, null, "mSoundPool"));
  }

  /** A SoundPool that numbers its streams from 1 in the order they are played, and keeps those stopped. */
  @Implements(SoundPool.class)
  public static class StreamSoundPool extends ShadowSoundPool {
    /**
     * Stream ids passed to stop, in call order.
     */
    final List<Integer> stopped = new ArrayList<Integer>();
    private int streams;

    @Override
    protected int _play(int soundID, float leftVolume, float rightVolume, int priority, int loop, float rate) {
      // The super call keeps the playback record that wasResourcePlayed and getResourcePlaybacks
      // read, while the returned id comes from the local counter.
      super._play(soundID, leftVolume, rightVolume, priority, loop, rate);
      return ++streams;
    }

    @Implementation
    protected void stop(int streamID) {
      // The id is only recorded here.
      stopped.add(streamID);
    }
  }

  private static Field field(Class<?> type, String name) throws Exception {
    // getDeclaredField sees only fields declared on the type itself, so callers must name the
    // declaring class, and setAccessible opens private fields.
    Field field = type.getDeclaredField(name);
    field.setAccessible(true);
    return field;
  }

  private static Object get(Class<?> type, Object object, String name) throws Exception {
    return field(type, name).get(object);
  }

  private static void set(Class<?> type, Object object, String name, Object value) throws Exception {
    field(type, name).set(object, value);
  }
}
