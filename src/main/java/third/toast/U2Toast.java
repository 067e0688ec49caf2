/*
 * Each show variant ends in the private show, and show(String) is the same as showShort. The
 * private show does nothing until U2SDKDelegate holds an application; after that it makes the
 * toast on the main thread, with the application as context.
 */
package third.toast;

import android.app.Application;
import android.widget.Toast;

import com.u2.sdk.core.U2SDKDelegate;

import third.dm.utils.HttpUtils;

/**
 * Toasts over the game from any thread, through the application context.
 */
public class U2Toast {

    public void show(String msg) {
        showShort(msg);
    }

    public void showShort(String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    public void showLong(String msg) {
        show(msg, Toast.LENGTH_LONG);
    }

    private void show(String msg, int duration) {
        Application app = U2SDKDelegate.get().getApplication();
        if (app == null) {
            return;
        }
        HttpUtils.runOnUiThread(() -> Toast.makeText(app, msg, duration).show());
    }
}
