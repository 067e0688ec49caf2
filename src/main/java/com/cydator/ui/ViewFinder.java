package com.cydator.ui;

import android.view.View;

import com.u2.sdk.util.MResource;

public class ViewFinder {
    /**
     * The view under root whose id has this name.
     */
    public static View findView(String name, View root) {
        return root.findViewById(MResource.getIdByName(root.getContext(), "id", name));
    }
}
