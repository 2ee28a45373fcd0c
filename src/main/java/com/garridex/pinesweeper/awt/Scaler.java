/*
 * Holds the ratio between the current view size and the size the game was laid out for, and
 * multiplies logical coordinates by it.
 */
package com.garridex.pinesweeper.awt;

public class Scaler {

    private float widthScaler = 1.0f;
    private float heightScaler = 1.0f;

    public void onSizeChanged(float oldWidth, float oldHeight, float newWidth, float newHeight) {
        // E.g. a width going from 480 to 960 gives a width factor of 2.0.
        widthScaler = newWidth / oldWidth;
        heightScaler = newHeight / oldHeight;
    }

    public float getX(float x) {
        return widthScaler * x;
    }

    public float getY(float y) {
        return heightScaler * y;
    }

    public int getIntX(float x) { //scaled and rounded to the nearest int
        return Math.round(getX(x));
    }

    public int getIntY(float y) {
        return Math.round(getY(y));
    }
}
