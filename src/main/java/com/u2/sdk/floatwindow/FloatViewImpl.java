/*
 * Keeps one draggable floating button over the host Activity as an attached-dialog window, plus
 * two optional full-size overlay views placed inside the Activity's decor view.
 * getInstance(Activity) builds the singleton once: it inflates the layout, adds it to the
 * WindowManager, wires the touch handling, then shows the overlays according to the saved
 * QyFloatState flags. The layout, its LayoutParams and the WindowManager are static, so the static
 * show, hide and remove helpers act on whatever the latest instance created. A tap removes the
 * button and opens WindowHomePage, whose close callback adds it back; removeFloat detaches it and
 * clears the singleton so the next getInstance(Activity) builds a new one.
 */
package com.u2.sdk.floatwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cydator.app.sdk.GMTBOX;
import com.cydator.sdk.common.base.inerface.GmtFeature;
import com.u2.sdk.core.U2SDKService;
import com.u2.sdk.fytapi.QyFanyiFloatView;
import com.u2.sdk.fytapi.QyFloatState;
import com.u2.sdk.fytapi.QyGameScreenShotEntry;
import com.u2.sdk.sideview.WindowHomePage;
import com.u2.sdk.util.DimensionUtil;
import com.u2.sdk.util.Logger;
import com.u2.sdk.util.MResource;
import com.u2.sdk.view.QyGmtBoxFloatView;

public class FloatViewImpl {
    protected static final String TAG = "FloatView";
    /**
     * Set only by getInstance(Activity) and cleared only by removeFloat; stays null if the
     * constructor throws.
     */
    private static FloatViewImpl instance;
    private static RelativeLayout mFloatLayout;
    private static WindowManager.LayoutParams wmParams;
    private static WindowManager mWindowManager;
    private Activity mContext;
    private QyFanyiFloatView mFyFloat;
    private QyGmtBoxFloatView mGmtFloat;
    private LayoutInflater inflater;
    /**
     * Edge zone of the latest touch event, one of "LEFT", "RIGHT" or "other"; recomputed on every
     * event and acted on at ACTION_UP.
     */
    private String flag = "other";
    private ImageView mFloatView;
    /**
     * Read once, just after the window is added, and used to turn raw screen y into window y.
     */
    private int statusBarHeight = 0;

    private FloatViewImpl(Activity context) {
        init(context);
    }

    public static void CloseFloat() {
        if (mFloatLayout != null) {
            mFloatLayout.setVisibility(View.GONE);
        }
    }

    public static void ShowFloat() {
        if (mFloatLayout != null) {
            mFloatLayout.setVisibility(View.VISIBLE);
        }
    }

    private void createFloatView() {
        wmParams = new WindowManager.LayoutParams();
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Log.e(TAG, "mWindowManager--->" + mWindowManager);
        wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        wmParams.format = PixelFormat.RGBA_8888;

        // A non-focusable window leaves key input and focus with the Activity's own window, and it
        // also lets touches outside the button reach the windows behind it.
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        wmParams.gravity = Gravity.LEFT | Gravity.TOP;
        // 以屏幕左上角为原点，设置x、y初始值
        wmParams.x = 0;
        wmParams.y = 400;
        // 设置悬浮窗口长宽数据
        wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mFloatLayout = (RelativeLayout) inflater
                .inflate(MResource.getIdByName(mContext, "layout", "u2_float_layout"), null);

        // From here the layout belongs to the WindowManager; web(), hidFloat and removeFloat
        // remove or re-add this same view with these same params.
        mWindowManager.addView(mFloatLayout, wmParams);
        statusBarHeight = getStatusBarHeight();

        init();

        // The box overlay is only tried when the service reports it initialised, while the
        // translation overlay is always tried.
        if (U2SDKService.isGmtBoxInit) {
            initGmtBoxFloat();
        }
        initTranslationFloat();
    }

    public static synchronized FloatViewImpl getInstance() {
        return instance;
    }

    /**
     * Only the first call uses the context; later calls return the existing instance. A
     * construction failure is swallowed, so this can return null.
     */
    public static synchronized FloatViewImpl getInstance(Activity context) {
        if (instance == null) {
            try {
                instance = new FloatViewImpl(context);
            } catch (Exception e) {

            }
        }
        return instance;
    }

    /**
     * Visibility survives removal, so when the home page is open the layout is re-added to the
     * WindowManager still GONE.
     */
    public static void hidFloat() {
        if (mFloatLayout != null) {
            mFloatLayout.setVisibility(View.GONE);
        }
        if (WindowHomePage.instance!=null){
            WindowHomePage.GoneView();
            mWindowManager.addView(mFloatLayout, wmParams);

        }
    }

    private void init() {

        mFloatView = mFloatLayout.findViewById(MResource.getIdByName(mContext, "id", "iv_float"));
        // 125 of 255 gives the idle button about half opacity; ACTION_DOWN raises it to full, and
        // docking lowers it again.
        mFloatView.setImageAlpha(125);
        // Measuring with UNSPECIFIED specs makes getMeasuredWidth and getMeasuredHeight usable for
        // centring before any layout pass has run.
        mFloatLayout.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        mFloatView.setOnTouchListener(new View.OnTouchListener() {
            private int lastX;
            private int lastY;
            private long last;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Runs for down, move and up alike: each event recentres the button under the
                // finger, then reclassifies the edge zone.
                wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
                wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                wmParams.alpha = 10.0f;
                wmParams.x = (int) event.getRawX() - mFloatView.getMeasuredWidth() / 2;
                // Raw coordinates are screen-based while the window's y starts below the status
                // bar, so statusBarHeight is subtracted. Half the measured size centres the button under
                // the finger.
                wmParams.y = (int) event.getRawY() - mFloatView.getMeasuredHeight() / 2 - statusBarHeight;
                mWindowManager.updateViewLayout(mFloatLayout, wmParams);
                double right = DimensionUtil.getWidth(mContext) - event.getRawX();
                flag = "other";
                // Zones are a sixth of the screen width. With a width of 1080 the limit is 180, so
                // raw x 950 leaves 130 on the right and gives RIGHT, and raw x 100 gives LEFT.
                // LEFT is tested second, so it wins if both match.
                if (right < DimensionUtil.getWidth(mContext) / 6.0) {
                    flag = "RIGHT";
                }
                if (event.getRawX() < DimensionUtil.getWidth(mContext) / 6f) {
                    flag = "LEFT";
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        last = System.currentTimeMillis();
                        lastX = (int) event.getRawX();
                        lastY = (int) event.getRawY();
                        mFloatView.setImageResource(
                                MResource.getIdByName(mContext, "drawable", "u2_fload"));
                        mFloatView.setImageAlpha(255);

                        break;
                    case MotionEvent.ACTION_UP:

                        // A tap means under 300 ms between down and up, with less than 20 px of
                        // travel on each axis; anything else is treated as a drag.
                        if (System.currentTimeMillis() - last < 300 && Math.abs(event.getRawY() - lastY) < 20
                                && Math.abs(event.getRawX() - lastX) < 20) {
                            Logger.msg("click web ...");
                            web();
                        }
                        mFloatView.setImageResource(
                                MResource.getIdByName(mContext, "drawable", "u2_fload"));
                        if ("LEFT".equals(flag)) {
                            // A negative x pushes the button partly past the left edge so it docks
                            // there; y keeps the finger's last height.
                            wmParams.x = -25;
                            wmParams.y = (int) event.getRawY() - mFloatView.getMeasuredHeight() / 2 - statusBarHeight;
                            mWindowManager.updateViewLayout(mFloatLayout, wmParams);
                            mFloatView.setImageResource(
                                    MResource.getIdByName(mContext, "drawable", "u2_fload_left"));
                            mFloatView.setImageAlpha(125);


                        } else if ("RIGHT".equals(flag)) {
                            // Docks on the right by asking for an x equal to the full screen
                            // width.
                            wmParams.x = DimensionUtil.getWidth(mContext);
                            wmParams.y = (int) event.getRawY() - mFloatView.getMeasuredHeight() / 2 - statusBarHeight;
                            mWindowManager.updateViewLayout(mFloatLayout, wmParams);
                            mFloatView.setImageResource(
                                    MResource.getIdByName(mContext, "drawable", "u2_fload_right"));
                            mFloatView.setImageAlpha(125);
                        }


                        break;
                    default:
                        break;
                }
                // Returning false leaves the event unconsumed, so the view's own click and
                // long-click handling still run.
                return false;
            }
        });
        mFloatView.setOnClickListener(onclick);
        // Consuming the long press with no action stops the following release from also counting
        // as a click.
        mFloatView.setOnLongClickListener(v -> true);
    }

    private void initGmtBoxFloat() {
        if (mContext != null) {
            // The saved state has to be loaded before gmtOPEN is read.
            QyFloatState.resumeGmtBox(mContext);
            if (QyFloatState.gmtOPEN) {
                showGmtBoxFloat();
            }
        }
    }

    private void initTranslationFloat() {
        if (mContext != null) {
            QyFloatState.resumeTranslateOptions(mContext);
            // Both isFYOPEN and fyOPEN must be true before the translation overlay is shown.
            if (!QyFloatState.isFYOPEN) {
                return;
            }

            if (QyFloatState.fyOPEN)
                showTranslateFloat();
        }
    }

    /**
     * This has no effect on the float when it was never created. While the home page is open, or
     * after an earlier call, the float is already out of the window manager.
     */
    public static void removeFloat() {
        if (WindowHomePage.instance!=null){
            WindowHomePage.GoneView();
        }

        if (mFloatLayout != null) {
            if (mFloatLayout.getParent() != null) {
                mWindowManager.removeView(mFloatLayout);
            }
            // The singleton is cleared only when a layout exists. The static layout, params and
            // WindowManager keep pointing at the old objects until createFloatView replaces them.
            instance = null;
        }
    }

    /**
     * Both overlays are hidden without condition; the button is hidden only while
     * U2SDKService.isOpenFloat is set.
     */
    public void floatHideShort() {
        if (mFyFloat != null) mFyFloat.setVisibility(View.GONE);
        if (mGmtFloat != null) mGmtFloat.setVisibility(View.GONE);
        if (U2SDKService.isOpenFloat) {
            if (mFloatLayout != null) {
                mFloatLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * This undoes floatHideShort, but each overlay comes back only if its own open flag is still
     * set.
     */
    public void floatResume() {
        if (QyFloatState.fyOPEN) {
            if (mFyFloat != null) mFyFloat.setVisibility(View.VISIBLE);
        }
        if (QyFloatState.gmtOPEN) {
            if (mGmtFloat != null) mGmtFloat.setVisibility(View.VISIBLE);
        }

        if (U2SDKService.isOpenFloat) {
            if (mFloatLayout != null) {
                mFloatLayout.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * 获取状态栏高度，取不到时为 0
     *
     * @return 顶部状态栏高度
     */
    public int getStatusBarHeight() {
        // Looks up the platform's status_bar_height dimension by name; an id of 0 means it was not
        // found.
        int resourceId = mContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return mContext.getResources().getDimensionPixelSize(resourceId);
        }

        return 0;
    }

    /**
     * 隐藏GmtBox悬浮窗
     */
    public void hideGmtBoxFloat() {
        if (mGmtFloat != null) {
            mGmtFloat.setVisibility(View.GONE);
        }
    }

    /**
     * 隐藏翻译
     */
    public void hideTranslateFloat() {
        if (mFyFloat != null) {
            mFyFloat.setVisibility(View.GONE);
        }
    }

    protected void init(Activity context) {
        mContext = context;

        createFloatView();
    }

    public void showGmtBoxFloat() {
        if (mContext != null) {
            // The overlay is built once, and not at all while QyGmtBoxFloatView.isAddGameFloat is
            // set. It is added at MATCH_PARENT into the decor FrameLayout, so it lies over the
            // Activity content inside the Activity's own window.
            if (mGmtFloat == null && !QyGmtBoxFloatView.isAddGameFloat) {
                mGmtFloat = new QyGmtBoxFloatView(mContext, null,true);
                View decorView = mContext.getWindow().getDecorView();
                if (decorView instanceof FrameLayout) {
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    ((FrameLayout) decorView).addView(mGmtFloat, layoutParams);


                    mGmtFloat.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A click opens the box with five features: speed, simulated click,
                            // picture-in-picture, screen recording and the remote simulated-click
                            // plan.
                            GMTBOX.openBox(new GmtFeature[]{ GmtFeature.SPEED, GmtFeature.SIMULATE_CLICK, GmtFeature.PIP, GmtFeature.SCREEN_RECORD, GmtFeature.SIMULATE_CLICK_REMOTE_PLAN});
                        }
                    });

                }
            }

            // On later calls this only makes the existing overlay visible again.
            if (mGmtFloat != null) {
                mGmtFloat.setVisibility(View.VISIBLE);
            }
        }
    }

    public void showTranslateFloat() {
        if (mContext != null) {
            // When the overlay already exists, or another one has been added, the else branch
            // calls update() on mFyFloat instead of building a new one.
            if (mFyFloat == null && !QyFanyiFloatView.isAddGameFloat) {
                mFyFloat = new QyFanyiFloatView(mContext, null,true);
                View decorView = mContext.getWindow().getDecorView();
                if (decorView instanceof FrameLayout) {
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

                    ((FrameLayout) decorView).addView(mFyFloat, layoutParams);

                    mFyFloat.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            QyGameScreenShotEntry entry = new QyGameScreenShotEntry();
                            // Each click starts a new screenshot translation for the host
                            // Activity.
                            entry.startTranslate(mContext);
                        }
                    });
                }
            } else {
                mFyFloat.update();
            }

            if (mFyFloat != null) {
                mFyFloat.setVisibility(View.VISIBLE);
            }
        }
    }

    public void web() {
        // The home page is given a close callback that re-adds the button, and only then is the
        // button removed, so it stays hidden for as long as the page is open.
        WindowHomePage.getInstance(mContext, isClose -> mWindowManager.addView(mFloatLayout, wmParams));
        mWindowManager.removeView(mFloatLayout);
    }

    private final View.OnClickListener onclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // This listener is attached only to mFloatView, so the id check matches for every
            // click it receives.
            if (v.getId() == mFloatView.getId()) {
                web();

            }
        }
    };
}
