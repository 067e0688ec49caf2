package com.cydator.base;

import android.app.DialogFragment;
import android.view.View;

// SKELETON
public abstract class BaseDialogFragment extends DialogFragment {
    protected View rootView;

    public abstract String getLayoutName();

    public abstract void initViews();
}
