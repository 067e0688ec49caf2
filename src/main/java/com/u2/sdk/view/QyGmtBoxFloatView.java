/*
 * Draws a draggable square icon, 52 dp wide, inside a view that uses its whole measured size as
 * the drag area. A drag moves the icon within that area. On release the icon snaps to the nearer
 * left or right edge, and its side and top are saved in the "gmtbox_float" FastKV store. Three
 * seconds after the last touch, the icon slides half off that edge. onMeasure reads the saved side
 * and top back, so a new instance starts where the last one was left. A short tap calls the
 * listener stored by setOnClickListener, and timed steps run on the Handler created with the view.
 */
package com.u2.sdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.u2.sdk.util.MResource;

import third.fastkv.FastKV;

public class QyGmtBoxFloatView extends View {
    /**
     * This field is static but reassigned in every constructor, so all instances draw with
     * whichever Paint was created last.
     */
    private static Paint paint = new Paint();
    private Bitmap mBitmap = null;
    /**
     * Icon bounds in this view's coordinates. While asleep the icon lies half outside the view, so
     * left can be negative.
     */
    private Rect mRect;
    private int mWidth;
    private BitmapDrawable mBDNormal;
    private BitmapDrawable mBDSleep;
    private View.OnClickListener mClickListener;
    /**
     * mStartX and mStartY hold the touch-down point, used to tell a tap from a drag. deltaX and
     * deltaY hold the finger's offset inside the icon, so a drag keeps the grab point under the
     * finger.
     */
    private int mStartX;
    private int mStartY;
    private int deltaX;
    private int deltaY;
    private Handler mHandler = new Handler();
    private Context mContext;
    private int mScreenWidth;
    private int mScreenHeight;
    /**
     * Set by any instance built as a game float and never cleared in this class.
     */
    public static boolean isAddGameFloat = false;
    private boolean isGameFloat = true;
    private FastKV kv;
    private String keyAlign = "GMTBOX_DRAG_VIEW_ALIGN_RIGHT";
    private String keyPosition = "GMTBOX_DRAG_VIEW_POSITION_TOP";

    public QyGmtBoxFloatView(Context context, AttributeSet attrs, boolean isGameFloat) {
        super(context, attrs);
        mContext = context;
        kv = new FastKV.Builder(mContext, "gmtbox_float").build();

        ready(isGameFloat);

        // mWidth is still 0 while ready() runs above, and mRect is still null. update() therefore
        // only loads the drawables at that point.
        mWidth = dp2px(52);
        mRect = new Rect(0, 0, mWidth, mWidth);
        paint = new Paint();

        // The first active() runs 500 ms after construction, after the constructor has returned.
        // It shows the icon and picks a side, and a sleep is then queued for 3 s later.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                active();
                mHandler.postDelayed(mSleepRunnable, 3000);
            }

        }, 500);
    }

    private void ready(boolean isGameFloat) {
        if (isGameFloat) {
            isAddGameFloat = true;
            update();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap != null) {
            Rect src = new Rect();
            src.set(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
            canvas.drawBitmap(mBitmap, src, mRect, paint);
        } else {
            paint.setColor(Color.WHITE);
            canvas.drawRect(mRect, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);

        mScreenWidth = width;
        mScreenHeight = height;

        // With nothing saved, the icon starts on the left at a quarter of the height, for example
        // top 480 in a 1920 px view. Each measure pass rebuilds mRect from storage, so a position
        // active() has not yet saved is replaced.
        boolean isRight = kv.getBoolean(keyAlign, false);
        int top = kv.getInt(keyPosition, mScreenHeight / 4);

        mRect = new Rect(
                isRight ? mScreenWidth - mWidth : 0
                , top
                , isRight ? mScreenWidth : mWidth
                , top + mWidth);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();

        Rect dirtyRect;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A down outside the icon returns false, so that touch passes to views below.
                // After a down inside, the rest of the gesture is consumed.
                if (mRect.contains(x, y)) {
                    mStartX = x;
                    mStartY = y;
                    deltaX = x - mRect.left;
                    deltaY = y - mRect.top;

                } else {
                    return false;
                }
                active();
                break;
            case MotionEvent.ACTION_MOVE:
                // The old and new bounds are unioned, so one invalidate repaints both where the
                // icon was and where it now is.
                dirtyRect = new Rect(mRect);
                mRect.left = x - deltaX;
                if (mRect.left < 0) {
                    mRect.left = 0;
                }
                mRect.top = y - deltaY;
                if (mRect.top < 0) {
                    mRect.top = 0;
                }
                mRect.right = mRect.left + mWidth;
                // Example: with width 1080, mWidth 156, finger x 1070 and deltaX 20, left is 1050
                // and right 1206. Right is clamped to 1080, and left becomes 924.
                if (mRect.right > mScreenWidth) {
                    mRect.right = mScreenWidth;
                    mRect.left = mScreenWidth - mWidth;
                }

                mRect.bottom = mRect.top + mWidth;
                if (mRect.bottom > mScreenHeight) {
                    mRect.bottom = mScreenHeight;
                    mRect.top = mScreenHeight - mWidth;
                }
                dirtyRect.union(mRect);
                invalidate(dirtyRect);
                break;
            case MotionEvent.ACTION_UP:
                // active() snaps the icon and cancels any pending sleep, so this queues the only
                // sleep, due 3 s after release.
                active();
                mHandler.postDelayed(mSleepRunnable, 3000);

                // These locals shadow the offset fields. A release counts as a tap only when the
                // finger moved under 10 px on both axes from the down point.
                int deltaX = mStartX - x;
                int deltaY = y - mStartY;
                if (Math.abs(deltaX) < 10 && Math.abs(deltaY) < 10 && null != mClickListener) {
                    mClickListener.onClick(this);
                }


                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture queues a sleep without snapping, so the icon sleeps wherever
                // the drag left it.
                mHandler.postDelayed(mSleepRunnable, 3000);
                break;
        }
        return true;
    }

    // Shows the normal icon and snaps the view to the nearest side, remembering that side and the top position.
    private void active() {
        Rect dirtyRect;
        try {
            // The snap sits in finally, so it happens even if mBDNormal is null or cropping
            // throws.
            setBitmap(mBDNormal.getBitmap());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dirtyRect = new Rect(mRect);
            // The side is chosen by comparing the icon centre with the screen centre. For example,
            // with width 1080 and mWidth 156, left 400 gives centre 478, which is under 540, so
            // the icon goes left. The saved top is the current top, because only left and right
            // change here.
            if (mRect.left + mWidth / 2 < mScreenWidth / 2) {
                kv.putBoolean(keyAlign, false);
                kv.putInt(keyPosition, mRect.top);
                mRect.left = 0;
                mRect.right = mWidth;
            } else {
                kv.putBoolean(keyAlign, true);
                kv.putInt(keyPosition, mRect.top);
                mRect.left = mScreenWidth - mWidth;
                mRect.right = mScreenWidth;
            }
            dirtyRect.union(mRect);
            invalidate(dirtyRect);
            mHandler.removeCallbacks(mSleepRunnable);
        }
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        mClickListener = l;
    }

    /**
     * Stores a square crop rather than the given bitmap. onDraw then scales it into mRect,
     * whatever its pixel size.
     */
    public void setBitmap(Bitmap bitmap) {
        int bmpWidth = bitmap.getWidth();
        int bmpHeight = bitmap.getHeight();
        int pad;
        // Crops a centred square. For a 312x208 bitmap: 312 >= 208, pad 52, and a
        // 208x208 crop from x 52.
        if (bmpWidth >= bmpHeight) {

            pad = (bmpWidth - bmpHeight) / 2;
            mBitmap = Bitmap.createBitmap(bitmap, pad, 0, bmpHeight, bmpHeight);
        } else {

            pad = (bmpHeight - bmpWidth) / 2;
            mBitmap = Bitmap.createBitmap(bitmap, 0, pad, bmpWidth, bmpWidth);
        }

        invalidate();
    }

    public void setImageResource(String path) {
        // Loads the image as a classpath resource under /res/drawable-xhdpi/ through the context's
        // class, not through Android resources. The crop repeats setBitmap's logic.
        final Bitmap bitmap = BitmapFactory.decodeStream(getContext().getClass().getResourceAsStream("/res/drawable" +
                "-xhdpi/" + path));
        int bmpWidth = bitmap.getWidth();
        int bmpHeight = bitmap.getHeight();
        int pad;
        if (bmpWidth >= bmpHeight) {

            pad = (bmpWidth - bmpHeight) / 2;
            mBitmap = Bitmap.createBitmap(bitmap, pad, 0, bmpHeight, bmpHeight);
        } else {

            pad = (bmpHeight - bmpWidth) / 2;
            mBitmap = Bitmap.createBitmap(bitmap, 0, pad, bmpWidth, bmpWidth);
        }
        invalidate();
    }

    private int dp2px(int dp) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        // Adds 0.5 before truncating so the result rounds: 52 dp at density 3.0 gives 156.5, which
        // becomes 156.
        return (int) (dp * scale + 0.5);
    }

    private final Runnable mSleepRunnable = new Runnable() {

        @Override
        public void run() {
            sleep();
        }
    };

    // Shows the sleep icon and moves the view half off the nearest side.
    public void sleep() {
        Rect dirtyRect;
        try {
            // The sleep bitmap is applied only for a game float, but the move in finally always
            // happens.
            if (isGameFloat) {
                setBitmap(mBDSleep.getBitmap());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dirtyRect = new Rect(mRect);
            // Uses the same centre test as active(), but keeps top and saves nothing. With mWidth
            // 156 on a 1080 screen, the icon spans -78..78 or 1002..1158, so half of it stays
            // visible.
            if (mRect.left + mWidth / 2 < mScreenWidth / 2) {
                mRect.left = -(mWidth / 2);
                mRect.right = mWidth / 2;
            } else {
                mRect.left = mScreenWidth - mWidth / 2;
                mRect.right = mScreenWidth + mWidth / 2;
            }
            dirtyRect.union(mRect);
            invalidate(dirtyRect);
        }

    }

    public void update() {
        try {
            // Both drawables come from the same id, looked up by name. Any failure here hides the
            // whole view, including a missing resource or a drawable that is not a BitmapDrawable
            // (the cast throws).
            int id = MResource.getIdByName(mContext, "drawable", "u2_gmt_box");
            mBDNormal = (BitmapDrawable) mContext.getResources().getDrawable(id);
            mBDSleep = (BitmapDrawable) mContext.getResources().getDrawable(id);

            // From the constructor there is no icon rect yet: the delayed first active() shows it.
            if (mRect != null) {
                active();
            }

        } catch (Exception e) {
            setVisibility(View.GONE);
        }
    }
}
