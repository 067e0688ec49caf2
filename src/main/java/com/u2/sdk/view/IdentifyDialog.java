package com.u2.sdk.view;

import android.app.AlertDialog;
import android.content.Context;

// SKELETON
public class IdentifyDialog extends AlertDialog {
    public interface ClickListenerInterface {
        void doCancel();

        void doBind(String username, String id);
    }

    public IdentifyDialog(Context context) {
        super(context);
    }

    public void setClicklistener(ClickListenerInterface listener) {
        throw new UnsupportedOperationException("SKELETON");
    }
}
