/*
 * Draws a square icon on a full-size view, snaps it to the nearer side edge when it is first shown
 * or touched, and after 3 seconds without a touch slides it half past that edge. A FastKV store
 * keeps the chosen side and top offset: active() writes them on each snap, and onMeasure reads
 * them back to place the icon. Touch handling drags the icon inside the view, and a release close
 * to the press point counts as a click. update() picks the icon image from QyFloatState.TO.
 * mHandler runs both the delayed first show and the sleep runnable, and active() cancels any
 * pending sleep, so the timer only restarts after a release or a cancel.
 */
package com.u2.sdk.fytapi;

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

/**
 * 图片悬浮view
 */
public class QyFanyiFloatView extends View {

    /**
     * Static, so it is shared by every instance; ready() sets it when a game-mode view is built.
     */
    public static boolean isAddGameFloat = false;

    private Context mContext;

    private int mWidth;
    /**
     * Shared by all instances, and each constructor replaces it with a new Paint.
     */
    private static Paint paint = new Paint();
    /**
     * Icon bounds in view coordinates. onMeasure rebuilds it, and dragging, active() and sleep()
     * move it.
     */
    private Rect mRect = null;
    private int mScreenWidth;
    private int mScreenHeight;
    /**
     * Press position from ACTION_DOWN, compared on ACTION_UP to tell a tap from a drag.
     */
    private int mStartX;
    private int mStartY;
    private Bitmap mBitmap = null;
    private View.OnClickListener mClickListener;
    /**
     * Finger offset from the icon's top-left corner at press, kept during a drag so the icon does
     * not jump under the finger.
     */
    private int deltaX;
    private int deltaY;
    private Handler mHandler = new Handler();
    /**
     * Store named "bdlang_float" that holds the last side and top offset.
     */
    private FastKV kv;

    /*是否是游戏内悬浮窗状态*/
    private boolean isGameFloat = true;
    /**
     * @param isGameFloat 是否是游戏模式下的悬浮窗
     */
    public QyFanyiFloatView(Context context, AttributeSet attrs, boolean isGameFloat) {
        super(context, attrs);

        mContext = context;

        kv = new FastKV.Builder(context, "bdlang_float").build();

        // Runs before mRect exists, so update() only loads the drawables here.
        ready(isGameFloat);

        // 悬浮窗图标的长度
        mWidth = dp2px(42);
        // Placeholder at the origin until onMeasure places it. For example, at density 2.0, mWidth
        // is 84 px.
        mRect = new Rect(0, 0, mWidth, mWidth);

        paint = new Paint();

        //初次显示，延时一会
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                active();
                mHandler.postDelayed(mSleepRunnable, WINDOW_SHOW_TIME);
            }
        }, 500);
    }
    /**
     * The align key holds true for the right edge; the position key holds the icon top in pixels.
     */
    private final String keyAlign = "TRANSLATION_API_DRAG_VIEW_ALIGN_RIGHT";
    private final String keyPosition = "TRANSLATION_API_DRAG_VIEW_POSITION_TOP";
    
    /**
     * 窗口切换
     */
    private void active() {
        // If no normal drawable is loaded, the exception is printed and the snap in finally still
        // runs.
        try {
            setBitmap(mBDNormal.getBitmap());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Rect dirtyRect = new Rect(mRect);
            // The side is chosen by comparing the icon centre with the view centre. With width
            // 1080, mWidth 84 and left 500: 500+42=542, which is not below 540, so the icon goes
            // right with left=996.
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
            // Invalidating the union of the old and new rects repaints both the area left behind
            // and the new one.
            dirtyRect.union(mRect);
            invalidate(dirtyRect);
            // Stops a pending sleep; callers that want the icon to tuck away again post the
            // runnable afterwards.
            mHandler.removeCallbacks(mSleepRunnable);
        }
    }

    private int dp2px(int dp) {
        float density = getContext().getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel. For example, 42 dp at density 2.75 gives 115.5+0.5, which
        // becomes 116.
        return (int) (dp * density + 0.5);
    }

    private void ready(boolean isGameFloat) {
        if (isGameFloat) {
            isAddGameFloat = true;
            update();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The whole bitmap is scaled into mRect; with no bitmap, a white square is drawn instead.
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
        // Takes whatever size the parent offers and uses it as the screen size for all edge maths.
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(w, h);

        mScreenWidth = w;
        mScreenHeight = h;
        boolean lastAlignRight = kv.getBoolean(keyAlign, true);
        // On first run the icon sits on the right, with its top at three quarters of the height
        // (for example, 1440 when the height is 1920).
        int lastTopPosition = kv.getInt(keyPosition, mScreenHeight * 3 / 4);

        // Rebuilt on every measure, so any unsaved offset, such as the half-hidden sleep position,
        // gives way to the stored one.
        mRect = new Rect(lastAlignRight ? mScreenWidth - mWidth : 0, lastTopPosition, lastAlignRight ? mScreenWidth : mWidth, lastTopPosition + mWidth);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Returning false for a press outside the icon lets the gesture go to views
                // beneath, and the rest of that gesture is not delivered here.
                if (mRect.contains(x, y)) { //ACTION_DOWN在其他图标上不显示
                    mStartX = x;
                    mStartY = y;
                    deltaX = x - mRect.left;
                    deltaY = y - mRect.top;

                    // Pulls a sleeping icon fully on screen and stops the sleep timer while the
                    // drag lasts.
                    active();
                    break;
                } else {
                    return false;
                }
            case MotionEvent.ACTION_MOVE:
                Rect r = new Rect(mRect);

                // Each edge is clamped: left and top at 0, right and bottom at the view size, with
                // the width kept at mWidth.
                mRect.left = x - deltaX;
                if (mRect.left < 0) {
                    mRect.left = 0;
                }

                mRect.top = y - deltaY;
                if (mRect.top < 0) {
                    mRect.top = 0;
                }

                mRect.right = mRect.left + mWidth;
                if (mRect.right > mScreenWidth) {
                    mRect.right = mScreenWidth;
                    mRect.left = mScreenWidth - mWidth;
                }

                mRect.bottom = mRect.top + mWidth;
                if (mRect.bottom > mScreenHeight) {
                    mRect.bottom = mScreenHeight;
                    mRect.top = mScreenHeight - mWidth;
                }

                r.union(mRect);
                invalidate(r);

                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancel only restarts the sleep timer; it does not snap the icon.
                mHandler.postDelayed(mSleepRunnable, WINDOW_SHOW_TIME);
                break;
            case MotionEvent.ACTION_UP:
                active();
                mHandler.postDelayed(mSleepRunnable, WINDOW_SHOW_TIME);
                // A click is a release within 10 px of the press point on both axes; the icon has
                // already snapped when the listener fires.
                if (Math.abs(mStartX - x) < 10 && Math.abs(y - mStartY) < 10
                        && mClickListener != null) {
                    mClickListener.onClick(this);
                }
                break;
            default:
                break;
        }

        return true;
    }

    /**
     * Crops the centred square of the bitmap. For example, a 120x80 image is cropped from x=20 to
     * 80x80.
     */
    public void setBitmap(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (w >= h) {
            mBitmap = Bitmap.createBitmap(bitmap, (w - h) / 2, 0, h, h);//去除两边
        } else {
            mBitmap = Bitmap.createBitmap(bitmap, 0, (h - w) / 2, w, w);//去除上下
        }
        invalidate();
    }

    /**
     * 根据名字设置本地图片
     */
    public void setImageResource(String name) {
        // Loads the named file from class resources under /res/drawable-xhdpi/, then applies the
        // same centre-square crop.
        Bitmap bitmap = BitmapFactory.decodeStream(getContext().getClass().getResourceAsStream("/res/drawable-xhdpi/" + name));
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (w >= h) {
            mBitmap = Bitmap.createBitmap(bitmap, (w - h) / 2, 0, h, h);//去除两边
        } else {
            mBitmap = Bitmap.createBitmap(bitmap, 0, (h - w) / 2, w, w);//去除上下
        }
        invalidate();
    }

    /**
     * 窗口延时收缩
     */
    private static final int WINDOW_SHOW_TIME = 3000;//3s
    private final Runnable mSleepRunnable = new Runnable() {

        @Override
        public void run() {
            sleep();
        }
    };


    /**
     * Stores the listener without calling View's version, so only the tap test in onTouchEvent
     * invokes it.
     */
    public void setOnClickListener(View.OnClickListener l) {
        this.mClickListener = l;
    }

    /**
     * 窗口收缩
     */
    public void sleep() {
        try {
            if (isGameFloat) {
                setBitmap(mBDSleep.getBitmap());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Rect dirtyRect = new Rect(mRect);
            // Uses the same centre test as active(), but moves the icon half its width past the
            // edge; for example, with mWidth 84 on the left, left=-42 and right=42. The position
            // is not saved.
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

    /**
     * Last value of QyFloatState.TO that was applied; update() returns early when it is unchanged.
     */
    private String lastLang = "";

    /**
     * 更新悬浮窗图标
     */
    public void update() {

        if (lastLang.equals(QyFloatState.TO)) return;
        lastLang = QyFloatState.TO;

        String lang;
        // Maps TO to a drawable-name suffix: cht becomes zhtw and vie becomes vi, jp and kor stay
        // as they are, and anything else becomes en. For example, "vie" yields
        // u2sdk_float_translate_vi.
        if ("cht".equals(QyFloatState.TO)) {
            lang = "zhtw";
        } else if ("vie".equals(QyFloatState.TO)) {
            lang = "vi";
        } else if ("jp".equals(QyFloatState.TO)) {
            lang = "jp";
        } else if ("kor".equals(QyFloatState.TO)) {
            lang = "kor";
        } else {
            lang = "en";
        }

        String imageName = "u2sdk_float_translate_" + lang;

        try {
            // The drawable id is resolved by name at runtime; both the normal and sleep drawables
            // come from that one name.
            mBDNormal = (BitmapDrawable) mContext.getResources().getDrawable(MResource.getIdByName(mContext, "drawable", imageName));
            mBDSleep = (BitmapDrawable) mContext.getResources().getDrawable(MResource.getIdByName(mContext, "drawable", imageName));
            // From the constructor there is no icon rect yet: the delayed first active() shows it.
            if (mRect != null) {
                active();
            }
        } catch (Exception e) {
            // Any failure to find or cast the drawable hides the whole view.
            setVisibility(GONE);
        }
    }

    private BitmapDrawable mBDNormal;
    private BitmapDrawable mBDSleep;
}
