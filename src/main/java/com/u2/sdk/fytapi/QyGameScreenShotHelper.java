/*
 * Draws the activity's decor view into a bitmap and writes it as a PNG to one fixed file in the
 * cache directory. It then hands the callback either the file or a failure message. Each shot
 * overwrites the last one, and the work runs on the caller's thread.
 */
package com.u2.sdk.fytapi;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 游戏截屏：把当前界面画成图片，存为缓存目录里的 PNG 文件
 */
public class QyGameScreenShotHelper {

    private static final String SHOT_FILE = "qy_translate_shot.png";
    private static final String FAILURE = "截屏失败，请稍后重试";

    private final Activity mActivity;
    private final QyScreenShotCallback mCallback;

    public QyGameScreenShotHelper(Activity activity, QyScreenShotCallback callback) {
        mActivity = activity;
        mCallback = callback;
    }

    public void doScreenShot() {
        View decorView = mActivity.getWindow().getDecorView();
        File file = new File(mActivity.getCacheDir(), SHOT_FILE);
        Bitmap bitmap = null;
        try {
            // Before layout the size is 0, so createBitmap throws and the call ends in onFailure.
            bitmap = Bitmap.createBitmap(decorView.getWidth(), decorView.getHeight(), Bitmap.Config.ARGB_8888);
            decorView.draw(new Canvas(bitmap));
            boolean written;
            FileOutputStream out = new FileOutputStream(file);
            try {
                written = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
            if (!written) {
                mCallback.onFailure(FAILURE);
                return;
            }
        } catch (Exception | OutOfMemoryError e) {
            e.printStackTrace();
            mCallback.onFailure(FAILURE);
            return;
        } finally {
            // The bitmap is recycled on every path, including the early returns.
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
        // This line is reached only after a successful write; an exception thrown by onSuccess is
        // not caught here.
        mCallback.onSuccess(file);
    }
}
