/*
 * Callback for the box panel being dismissed; one method, no argument.
 */
package com.cydator.sdk.common.base.inerface;

public interface GmtBoxViewListener {
    void onPanelDismiss();
}
