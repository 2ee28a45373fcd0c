/*
 * Base for drawable, touchable game objects, each placed at a logical position with one bitmap;
 * drawing and hit testing both go through a Scaler shared by all instances.
 */
package com.garridex.pinesweeper.awt;

import android.graphics.Bitmap;

import java.util.List;

public class ScreenObject {
	
	//Define Protected Variables
    protected Bitmap srcImage;
    protected int x;
    protected int y;
    /**
     * Static, so setScaler changes the factors for every object at once.
     */
    protected static Scaler scaler = new Scaler();

    public ScreenObject(Bitmap bitmap, int x, int y) {
        this.x = x;
        this.y = y;
        this.srcImage = bitmap;
    }

    public static void setScaler(Scaler scaler) {
        ScreenObject.scaler = scaler;
    }
    
    public static void show(Graphics g, List<?> list) {
        for(ScreenObject s : (List<ScreenObject>)list) s.show(g);
    }

    public void show(Graphics g) {
        g.drawImage(srcImage, x, y);
    }

    /**
     * Uses |= rather than || so every object gets the touch, even after one is hit.
     */
    public static boolean onMouseDown(List<?> list, float mouseX, float mouseY) {
    	boolean b = false;
    	//Passes the click to every object and reports whether any was hit
        for(ScreenObject s : (List<ScreenObject>)list) {
        	b |= s.onMouseDown(mouseX, mouseY);
        }
        return b;
    }

    /**
     * Strict comparisons mean a touch exactly on an edge misses; the bounds are scaled, while the
     * touch is compared as given.
     */
    public boolean onMouseDown(float mouseX, float mouseY) {
        return mouseX > scaler.getX(x) && mouseX < scaler.getX(x + srcImage.getWidth()) &&
                mouseY > scaler.getY(y) && mouseY < scaler.getY(y + srcImage.getHeight());
    }

}
