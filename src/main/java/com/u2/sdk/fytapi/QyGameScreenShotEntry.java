/*
 * Captures the current activity's screen, uploads it for translation, and shows the returned image
 * in a full-screen dialog. startTranslate hides the float, waits 160 ms, then snapshot() takes the
 * shot through QyGameScreenShotHelper and restores the float on either outcome. doLocalRequest
 * builds JSON with the language, user and device fields and AES-encrypts it with a key and IV
 * derived from the current second. It posts that JSON, the timestamp and the image file as a
 * multipart form. OkHttp callbacks run on a background thread, so toasts and the result dialog go
 * through runOnUiThread on mActivity, which each call sets and every later step reads.
 */
package com.u2.sdk.fytapi;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.u2.sdk.core.U2SDKService;
import com.u2.sdk.floatwindow.FloatViewImpl;
import com.u2.sdk.net.U2Constants;
import com.u2.sdk.util.AESEncrypt;
import com.u2.sdk.util.MResource;
import com.u2.sdk.util.Md5Util;
import com.u2.sdk.util.NetUtil;
import com.u2.sdk.util.QyDevice;
import com.u2.sdk.util.SizeUtils;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import java.util.Base64;
import third.toast.U2Toast;

public class QyGameScreenShotEntry {

    /**
     * A returned image has to start with this prefix; it is stripped before decoding.
     */
    private static final String B64_IMAGE_TAG = "data:image/png;base64,";
    /**
     * Replaced on each startTranslate and read later by the network callbacks and the dialog.
     */
    Activity mActivity;

    public void startTranslate(Activity activity) {

        // A null activity returns before the float is hidden.
        if (activity == null) return;
        FloatViewImpl.getInstance().floatHideShort();//截屏前隐藏floatView
        mActivity = activity;
        //延时截屏
        activity.getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                snapshot();
            }
        }, 160);

    }

    private void snapshot() {
        new QyGameScreenShotHelper(mActivity, new QyScreenShotCallback() {
            @Override
            public void onSuccess(File shotFile) {
                // The float comes back before the upload starts, so it is visible during the
                // network wait.
                FloatViewImpl.getInstance().floatResume();
                doLocalRequest(shotFile);
            }

            @Override
            public void onFailure(String msg) {
                new U2Toast().show(msg);
                FloatViewImpl.getInstance().floatResume();
            }
        }).doScreenShot();
    }

    private void doLocalRequest(File file) {
        // Unix time in seconds; the same string is sent as form field y and feeds the key
        // derivation.
        String timeSign = System.currentTimeMillis() / 1000 + "";

        JSONObject jsonObject = new JSONObject();
        String mdKey = "YOUR_MD5_SALT";
        // The salt, time and salt are hashed; the first 16 characters of the lower-case digest
        // become the AES key and the next 16 the IV.
        String src = mdKey + timeSign + mdKey;
        String md5 = Md5Util.md5(src).toLowerCase(Locale.CHINESE);
        String aesKey = md5.substring(0, 16);
        String aesIv = md5.substring(16, 32);

        try {
            jsonObject.put("time", timeSign);
            jsonObject.put("platform", "u2game");
            jsonObject.put("lang", QyFloatState.TO);
            // uid is username when it is non-empty, otherwise trumpetusername, and is left out if
            // both are empty.
            if (U2SDKService.userinfo != null) {
                String uid = U2SDKService.userinfo.username;
                if (!TextUtils.isEmpty(uid)) {
                    jsonObject.put("uid", uid);
                } else {
                    String trumpetUid = U2SDKService.userinfo.trumpetusername;
                    if (!TextUtils.isEmpty(trumpetUid)) {
                        jsonObject.put("uid", trumpetUid);
                    }
                }
            }
            jsonObject.put("gameid", U2SDKService.gameId);
            jsonObject.put("android_id", QyDevice.getDeviceId());
            jsonObject.put("android_sign", QyDevice.getSignatureId());
            jsonObject.put("device", "android");
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        try {
            String encrypt = AESEncrypt.encrypt(jsonObject.toString(), aesKey, aesIv);
            OkHttpClient client = NetUtil.getInstance().getClient();
            // The image is sent raw as part z named z.png, beside the encrypted JSON in x and the
            // timestamp in y.
            RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
            MultipartBody requestBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("x", encrypt)
                    .addFormDataPart("y", timeSign)
                    .addFormDataPart("z", "z.png", fileBody)
                    .build();
            Request request = new Request.Builder()
                    .url(U2Constants.URL_TRANSLATE)
                    .post(requestBody)
                    .build();
            // The call runs asynchronously; doLocalRequest returns at once.
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new U2Toast().show("网络错误:翻译失败");
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // This default message covers every path that does not end in showResult.
                    String msg = "翻译失败 : 请求出错";
                    try {
                        if (response != null && response.isSuccessful()) {
                            ResponseBody body = response.body();
                            if (body != null) {
                                String result = body.string();
                                JSONObject reply = new JSONObject(result);
                                Log.e("LANG", reply.toString());
                                // A missing code counts as 1, meaning failure. Code 200 with a
                                // prefixed image shows the result and skips the toast. Code 200
                                // without one falls through to the default message, and other
                                // codes use the server's message.
                                int code = reply.optInt("code", 1);
                                if (code == 200) {
                                    JSONObject data = reply.optJSONObject("data");
                                    if (data != null) {
                                        String image = data.optString("image", "");
                                        if (image.startsWith(B64_IMAGE_TAG)) {
                                            showResult(image);
                                            return;
                                        }
                                    }
                                } else {
                                    msg = reply.optString("message", "翻译失败 : 请求出错,请联系客服");
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Runs on every path, including the early return after showResult.
                        response.close();
                    }
                    String finalMsg = msg;
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new U2Toast().show(finalMsg);
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showResult(String base64) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FrameLayout container = new FrameLayout(mActivity);
                container.setBackgroundColor(Color.WHITE);
                ViewGroup.LayoutParams layoutParam = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                container.setLayoutParams(layoutParam);

                // 图片
                GamePictureImageView resultImage = new GamePictureImageView(mActivity);
                resultImage.setScaleType(ImageView.ScaleType.MATRIX);
                // Strips the data prefix, then decodes the Base64 payload into PNG bytes for the
                // image view.
                byte[] decode = Base64.getDecoder().decode(base64.replace(B64_IMAGE_TAG, ""));
                resultImage.setImageBitmap(BitmapFactory.decodeByteArray(decode, 0, decode.length));
                container.addView(resultImage, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                // 关闭按钮
                ImageView closeButton = new ImageView(mActivity);
                closeButton.setImageResource(MResource.getIdByName(mActivity, "drawable", "u2sdk_gray_close"));
                // The close button is 36 dp square with 8 dp padding, pinned top-right 16 dp from
                // the right edge and 36 dp from the top.
                int dp36 = SizeUtils.dp2px(mActivity, 36);
                int dp8 = SizeUtils.dp2px(mActivity, 8);
                closeButton.setPadding(dp8, dp8, dp8, dp8);
                FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(dp36, dp36);
                closeParams.rightMargin = dp8 * 2;
                closeParams.topMargin = dp36;
                closeParams.gravity = Gravity.RIGHT | Gravity.TOP;
                container.addView(closeButton, closeParams);

                // 弹框
                final CommonDialog dialog = new CommonDialog(mActivity, container, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
                // The back key dismisses the dialog; touches outside it do not.
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismisses only while the dialog is showing, so repeated taps do nothing
                        // extra.
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
            }
        });
    }
}
