/*
 * The dialog's OK button uses dismissAllowingStateLoss, so closing does not throw after the
 * activity has saved its state.
 */
package com.cydator.gamehelper;

import com.cydator.base.BaseDialogFragment;
import com.cydator.ui.ViewFinder;

/**
 * Explains picture-in-picture; its button closes it.
 */
public class PipGuideInfoDialog extends BaseDialogFragment {
    @Override
    public String getLayoutName() {
        return "gamehelper_pip_guide_dialog";
    }

    @Override
    public void initViews() {
        ViewFinder.findView("gamehelper_guide_ok", rootView).setOnClickListener(v -> dismissAllowingStateLoss());
    }
}
