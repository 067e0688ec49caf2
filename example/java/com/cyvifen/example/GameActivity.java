/*
 * A host Activity doing the least a game must: it sets an SDK listener that prints each callback
 * with a [game] prefix and appends it to results, which ExampleGameStart polls. It creates the
 * U2User and U2Pay objects the test calls, and passes create, resume, stop and restart on to
 * ActivityCallBack.
 */
package com.cyvifen.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.cyvifen.channel.U2Pay;
import com.cyvifen.channel.U2User;
import com.cyvifen.sdk.defaultSdk.ActivityCallBack;
import com.cyvifen.sdk.open.CyvifenSDK;
import com.cyvifen.sdk.open.InitResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * An example game's Activity: it does the host's part of the SDK and no more, and prints what the
 * SDK hands back.
 */
public class GameActivity extends Activity {
    /**
     * Callback lines in arrival order; the test reads its first entry and its size.
     */
    public final List<String> results = new ArrayList<>();
    public U2User user;
    public U2Pay pay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
        // The listener is set before ActivityCallBack.onCreate runs, so any callback raised by
        // that call already has a receiver.
        CyvifenSDK.getInstance().setListener(new CyvifenSDK.Listener() {
            @Override
            public void onResult(int code, String msg) {
                print("onResult " + code + " " + msg);
            }

            @Override
            public void onInitResult(InitResult result) {
                print("onInitResult " + result.flag);
            }

            @Override
            public void onLoginResult(HashMap<String, String> result) {
                print("onLoginResult " + result);
            }

            @Override
            public void onLogout() {
                print("onLogout");
            }
        });
        user = new U2User(this);
        pay = new U2Pay(this);
        ActivityCallBack.getInstance().onCreate(this);
    }

    private void print(String line) {
        System.out.println("[game] " + line);
        results.add(line);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityCallBack.getInstance().onResume(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ActivityCallBack.getInstance().onStop(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        ActivityCallBack.getInstance().onRestart(this);
    }
}
