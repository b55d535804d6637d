/* Stand-in for Baidu's adp library (outside code): an image held as a Bitmap. */
package com.baidu.adp.widget.ImageView;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

public class BdImage {

    private final Bitmap bitmap;

    private final boolean gif;

    private final String url;

    public BdImage(Bitmap bitmap) {
        this(bitmap, false, null);
    }

    public BdImage(Bitmap bitmap, boolean gif, String url) {
        this.bitmap = bitmap;
        this.gif = gif;
        this.url = url;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public boolean isGif() {
        return gif;
    }

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return bitmap == null ? 0 : bitmap.getWidth();
    }

    public int getHeight() {
        return bitmap == null ? 0 : bitmap.getHeight();
    }

    /** Bytes the bitmap holds. */
    public int getSize() {
        return bitmap == null ? 0 : bitmap.getByteCount();
    }

    /** Shows the image in the view. */
    public void drawImageAsBackgroundResource(android.widget.ImageView view) {
        view.setImageBitmap(bitmap);
    }

    /** Shows the image in the view. */
    public void drawImageTo(android.widget.ImageView view) {
        view.setImageBitmap(bitmap);
    }

    public void drawImageTo(Canvas canvas, Matrix matrix, Paint paint) {
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, matrix, paint);
        }
    }

    public void drawImageTo(Canvas canvas, float x, float y, Paint paint) {
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, x, y, paint);
        }
    }
}
