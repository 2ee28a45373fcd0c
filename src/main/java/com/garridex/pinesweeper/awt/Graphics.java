/*
 * Wraps an Android Canvas so game code can draw in logical coordinates, with each position and
 * size passed through the shared Scaler before it reaches the canvas. Images are stretched into
 * the scaled rectangle, and rectangles use one half-transparent red paint made in the constructor.
 * Text sizes scale with the height factor. A static helper also builds and shows a simple OK
 * dialog.
 */
package com.garridex.pinesweeper.awt;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.WindowManager;

public class Graphics extends Canvas {

    private final Canvas g;
    private final Paint mPaint;
    private final Scaler scaler;

    public Graphics(Canvas canvas, Scaler scaler) {
        this.g = canvas;
        this.scaler = scaler;
        this.mPaint = new Paint();
        mPaint.setAntiAlias(true);
        // Alpha 125 of 255 makes rectangles drawn with this paint roughly half transparent.
        mPaint.setARGB(125, 250, 0, 0);
    }


    /**
     * Maps the bitmap's unscaled bounds at (x, y) to screen space; e.g. with both factors 2, a 40
     * by 40 bitmap at (10, 10) fills (20, 20) to (100, 100).
     */
    public void drawImage(Bitmap bitmap, float x, float y) {
        RectF dst = new RectF(scaler.getX(x), scaler.getY(y),
                scaler.getX(x + bitmap.getWidth()), scaler.getY(y + bitmap.getHeight()));
        g.drawBitmap(bitmap, null, dst, null);
    }

    /**
     * Same as the other drawImage, but stretches to the given logical width and height instead of
     * the bitmap's own size.
     */
    public void drawImage(Bitmap bitmap, float x, float y, float w, float h) {
        RectF dst = new RectF(scaler.getX(x), scaler.getY(y),
                scaler.getX(x + w), scaler.getY(y + h));
        g.drawBitmap(bitmap, null, dst, null);
    }

    /**
     * Takes a width and height, not a second corner, and turns them into the corner pair that
     * Canvas.drawRect expects.
     */
    public void drawRect(float x1, float y1, float width, float height) {
        g.drawRect(scaler.getX(x1), scaler.getY(y1),
                scaler.getX(x1 + width), scaler.getY(y1 + height), mPaint);
    }

    public void drawOval(float cx, float cy, float radius) {

        Path path = new Path();
        
        path.addCircle(cx, cy, radius, Path.Direction.CW);

        Paint txtPaint = new Paint();
        txtPaint.setColor(0xFF0000FF);
        txtPaint.setTextSize(30f);
        txtPaint.setAntiAlias(true);
        g.drawTextOnPath("TEXT_HERE", path, 0.0f, 30f, txtPaint);
    }

    public void drawString(String s, float x, float y) {
        Paint paint= new Paint();
        paint.setColor(0xFF9FC7A4);
        paint.setStrokeWidth(2);
        paint.setStyle(Style.FILL);
        paint.setAntiAlias(true);
        // Text size follows the height factor, so 25 logical units become 50 pixels at a factor of
        // 2.
        paint.setTextSize(scaler.getY(25));
        g.drawText(s, scaler.getX(x), scaler.getY(y), paint);
    }

    public void drawStringBig(String s, float x, float y) {
        Paint paint= new Paint();
        paint.setStrokeWidth(2);
        paint.setStyle(Style.FILL);
        paint.setAntiAlias(true);
        paint.setTextSize(scaler.getY(65));

        // The black copy is drawn first, 4 logical units down and right, so the red text drawn
        // over it keeps a drop shadow.
        float shade = 4f;
        paint.setColor(0xFF000000);
        g.drawText(s, scaler.getX(x + shade), scaler.getY(y + shade), paint);

        paint.setColor(0xFFFF0000);
        g.drawText(s, scaler.getX(x), scaler.getY(y), paint);
    }

    /**
     * Shows a dialog whose one OK button calls okListener, then sets dimAmount to 0 so the screen
     * behind isn't darkened and adds a blur-behind flag instead.
     */
    public static void alert(Context context, String title, String msg,
                            DialogInterface.OnClickListener okListener) {

        AlertDialog mAlert = new AlertDialog.Builder(context).create();
        mAlert.setTitle(title);
        mAlert.setMessage(msg);
        mAlert.setButton("OK", okListener);

        mAlert.show();

        WindowManager.LayoutParams wmlp = mAlert.getWindow().getAttributes();
        wmlp.dimAmount = 0.0f;
        mAlert.getWindow().setAttributes(wmlp);
        mAlert.getWindow().addFlags( WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
    }
}
