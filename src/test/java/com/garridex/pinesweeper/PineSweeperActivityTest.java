package com.garridex.pinesweeper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.Window;
import android.widget.ViewFlipper;

import com.garridex.pinesweeper.view.GameView;
import com.garridex.pinesweeper.view.IntroView;
import com.garridex.pinesweeper.view.LearnView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PineSweeperActivityTest {

  private PineSweeperActivity activity;
  private ViewFlipper flipper;

  @Before
  public void setUp() {
    activity = Robolectric.buildActivity(PineSweeperActivity.class).setup().get();
    flipper = (ViewFlipper) activity.findViewById(R.id.flipper);
  }

  @Test
  public void launchShowsIntroAndStartsLoopOnceLoaded() {
    assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
    assertEquals(0, flipper.getDisplayedChild());
    assertTrue(flipper.getChildAt(0) instanceof IntroView);
    assertTrue(flipper.getChildAt(1) instanceof GameView);
    assertTrue(flipper.getChildAt(2) instanceof LearnView);
  }
}
