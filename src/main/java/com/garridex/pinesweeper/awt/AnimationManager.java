/*
 * Each public method returns a new horizontal TranslateAnimation built by slide. The in-animations
 * start a full parent width off one side and end at rest. The out-animations start at rest and end
 * a width off one side. All of them last 500 ms.
 */
package com.garridex.pinesweeper.awt;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * The slides of the view flipper when the screen changes,
 * each across the width of the parent.
 */
public class AnimationManager {

    private static final long DURATION = 500;

    public Animation inFromRightAnimation() {
        return slide(1.0f, 0.0f);
    }

    public Animation outToLeftAnimation() {
        return slide(0.0f, -1.0f);
    }

    public Animation inFromLeftAnimation() {
        return slide(-1.0f, 0.0f);
    }

    public Animation outToRightAnimation() {
        return slide(0.0f, 1.0f);
    }

    /**
     * Offsets are fractions of the parent's width, so -1.0 puts the view one whole width left.
     */
    private Animation slide(float fromX, float toX) {
        Animation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, fromX, Animation.RELATIVE_TO_PARENT, toX,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
        animation.setDuration(DURATION);
        return animation;
    }
}
