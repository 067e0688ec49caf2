/*
 * Shows an image clipped to a circle or a rounded rectangle, and can load it from a URL. The
 * lookup has two steps: first an on-disk cache keyed by the MD5 hex of the URL, then an OkHttp
 * download in a U2Task background job. The download decodes the image and writes it back to that
 * cache as PNG. lastUrl records the newest request, so a slow download for an older URL cannot
 * replace a newer image. Clipping applies only to bitmaps passed through setImageBitmap; any other
 * image source falls back to plain ImageView drawing.
 */
package com.u2.sdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.u2.sdk.util.NetUtil;
import com.u2.sdk.util.U2Task;
import com.u2.sdk.util.U2TaskCore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class U2XImage extends ImageView {
    private Paint paint ;
    /**
     * Set only by setImageBitmap. While it is non-null, onDraw draws this bitmap itself instead of
     * the ImageView drawable.
     */
    private Bitmap bitmap;
    private Path path;
    /**
     * A radius of 0 gives square corners.
     */
    private float cornerRadius = 0f;
    private boolean isCircle = false;
    private File cacheDir;
    private String lastUrl;

    public U2XImage(Context context) {
        super(context);
        init();
    }

    public U2XImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint = new Paint();
        path = new Path();
        paint.setAntiAlias(true);

        // The cache folder is image_cache under the external cache directory, shared by every
        // instance in the app.
        cacheDir = new File(getContext().getExternalCacheDir(),"image_cache");
        if (!cacheDir.exists()){
            cacheDir.mkdirs();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {

        if(bitmap != null) {
            // The path is rebuilt on every draw, so size changes after layout take effect. The
            // circle uses the shorter side: a 200x120 view gets radius 60, centred at (100, 60).
            path.reset();
            if(isCircle){
                float radius = Math.min(getWidth(), getHeight()) / 2f;
                path.addCircle(getWidth() / 2f, getHeight() / 2f, radius, Path.Direction.CW);
            }else{
                path.addRoundRect(0, 0, getWidth(), getHeight(), cornerRadius, cornerRadius, Path.Direction.CW);
            }
            canvas.clipPath(path);
            // A null source rect means the whole bitmap, stretched to fill the view without
            // keeping its aspect ratio.
            canvas.drawBitmap(bitmap, null, getDrawableBounds(), paint);
        }else{
            super.onDraw(canvas);
        }
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        // Passing the bitmap to super as well keeps ImageView measuring and fallback drawing in
        // step with it.
        super.setImageBitmap(bm);
    }

    public void setCircle(boolean circle) {
        isCircle = circle;
        invalidate();
    }

    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
        // Setting a radius turns circle mode off. Calling setCircle(false) later brings back the
        // stored radius.
        this.isCircle = false;
        invalidate();
    }

    private RectF getDrawableBounds() {
        return new RectF(0, 0, getWidth(), getHeight());
    }

    private Bitmap getBitmapFromFileCache(String filename) {
        File file = new File(cacheDir, filename);
        if (file.exists()) {
            return BitmapFactory.decodeFile(file.getAbsolutePath());
        }
        return null;
    }

    private boolean saveBitmapToFile(Bitmap bitmap, String filename) {
        File file = new File(cacheDir, filename);
        try {
            // createNewFile returns false when the file already exists. An existing cache entry is
            // therefore never overwritten, and the method reports false.
            if (!file.createNewFile()) {
                return false;
            }

            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // A partly written file would be taken as a cache entry and never rewritten.
            file.delete();
            return false;
        }
    }

    private String getFileKeyFromUrl(String url) {
        String keyUrl = "";
        try {
            // The 16 digest bytes become 32 lowercase hex characters, a fixed-length key that is
            // valid as a file name whatever the URL contains. %02x formats negative bytes
            // unsigned, so 0xAB gives "ab". If MD5 is unavailable, the key falls back to the
            // decimal hashCode.
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(url.getBytes());
            byte[] digest = md5.digest();
            StringBuilder hexString = new StringBuilder();
            for (byte b : digest) {
                hexString.append(String.format("%02x", b));
            }
            keyUrl = hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            keyUrl += url.hashCode();
        }
        return keyUrl;
    }

    public void setImageFromUrl(String url) {
        // Set before the cache check, so even a cache hit makes any pending download for an
        // earlier URL discard its result.
        lastUrl = url;
        String key = getFileKeyFromUrl(url);
        // The cache file is read and decoded on the calling thread. Only a miss starts a
        // background download.
        final Bitmap get = getBitmapFromFileCache(key);
        if (get != null) {
            setImageBitmap(get);
        } else {
            U2Task<Bitmap> task = new U2Task<>(new U2TaskCore<Bitmap>() {
                @Override
                public Bitmap doInBackground() {
                    OkHttpClient downloadClient = NetUtil.getInstance().getDownloadClient();
                    Request request = new Request.Builder()
                            .url(url)
                            .get()
                            .build();
                    Bitmap bitmap = null;
                    // try-with-resources closes the response even if decoding throws. Any failure
                    // leaves bitmap null.
                    try (Response response = downloadClient.newCall(request).execute()) {
                        if (response.isSuccessful()) {
                            ResponseBody body = response.body();
                            if (body != null) {
                                InputStream inputStream = body.byteStream();
                                bitmap = BitmapFactory.decodeStream(inputStream);
                                body.close();
                                if (bitmap != null) {
                                    // The save runs on the background thread and its result is
                                    // ignored. If it fails, the next request for this URL just
                                    // downloads again.
                                    saveBitmapToFile(bitmap, key);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return bitmap;
                }

                @Override
                public void onPostExecute(Bitmap result) {
                    // On failure the current image is kept, and so is the picture of a later
                    // address.
                    if (result != null && url.equals(lastUrl)) {
                        setImageBitmap(result);
                    }
                }
            });
            // Nothing is cached until the background job succeeds, so calling again for the same
            // URL before then starts a second download.
            task.execute();
        }
    }


}
