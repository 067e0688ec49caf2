/*
 * Base for the helper's dialog fragments: onCreate sets a title-less style, and onCreateView
 * inflates the layout named by the subclass into rootView before calling initViews. rootView is
 * therefore set whenever initViews binds views.
 */
package com.cydator.base;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.u2.sdk.util.MResource;

/**
 * A game-helper dialog: its view is the layout named by getLayoutName(), bound in initViews().
 */
public abstract class BaseDialogFragment extends DialogFragment {
    protected View rootView;

    public abstract String getLayoutName();

    public abstract void initViews();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(MResource.getIdByName(getActivity(), "layout", getLayoutName()), container, false);
        initViews();
        return rootView;
    }
}
