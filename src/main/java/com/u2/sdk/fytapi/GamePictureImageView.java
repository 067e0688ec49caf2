/*
 * Recomputes the image matrix whenever the drawable or the view's frame changes, so the image
 * stays fitted and centred.
 */
package com.u2.sdk.fytapi;

import android.app.Activity;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * 翻译结果图片：调用方设为 ScaleType.MATRIX，由本 view 把图片等比缩放后居中放在 view 里
 */
public class GamePictureImageView extends ImageView {

    public GamePictureImageView(Activity activity) {
        super(activity);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitCenter();
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        // A drawable set before layout is skipped because the size is still 0; it gets fitted here
        // once the frame is known.
        fitCenter();
        return changed;
    }

    private void fitCenter() {
        Drawable drawable = getDrawable();
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // There is nothing to fit without a drawable, a laid-out view and a known drawable size;
        // colour drawables report -1.
        if (drawable == null || viewWidth <= 0 || viewHeight <= 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        Matrix matrix = new Matrix();
        // Scales uniformly by the smaller ratio and centres the result. A 200x100 image in a
        // 400x400 area scales by 2 to 400x200 and shifts down 100.
        matrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                new RectF(0, 0, viewWidth, viewHeight), Matrix.ScaleToFit.CENTER);
        setImageMatrix(matrix);
    }
}
