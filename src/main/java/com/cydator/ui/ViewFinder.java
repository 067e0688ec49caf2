package com.cydator.ui;

import android.view.View;

// SKELETON
public class ViewFinder {
    public static View findView(String name, View root) {
        throw new UnsupportedOperationException("SKELETON");
    }
}
