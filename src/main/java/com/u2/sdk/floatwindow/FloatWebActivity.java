package com.u2.sdk.floatwindow;

import android.app.Activity;

// SKELETON
public class FloatWebActivity extends Activity {
}
