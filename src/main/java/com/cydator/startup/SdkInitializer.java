package com.cydator.startup;

import android.app.Activity;

// SKELETON
public class SdkInitializer {
    public interface Callback {
        void onResult(boolean granted);
    }

    public static void init(Activity activity, Callback callback) {
        throw new UnsupportedOperationException("SKELETON");
    }
}
