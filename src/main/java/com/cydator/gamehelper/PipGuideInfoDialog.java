package com.cydator.gamehelper;

import android.app.DialogFragment;

// SKELETON
public class PipGuideInfoDialog extends DialogFragment {
}
