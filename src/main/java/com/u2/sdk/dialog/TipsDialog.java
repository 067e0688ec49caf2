/*
 * Shows one message from the string array u2_tips, picked by type, with confirm and cancel texts.
 * onClick runs onConfirm only for confirm and closes the dialog either way. Views are looked up by
 * name through MResource, so the layout must provide tv_tips, tv_cancel and tv_confirm.
 */
package com.u2.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.u2.sdk.util.MResource;

/**
 * Asks the player to confirm a step: confirm runs the callback and closes, cancel just closes.
 * The type picks the message from the string array u2_tips (0: hiding the float).
 */
public class TipsDialog extends Dialog implements View.OnClickListener {
    private final OnConfirm onConfirm;
    /**
     * An index into u2_tips that must lie within the array, for example 0 for the float message.
     */
    private final int type;
    private TextView tv_cancel;
    private TextView tv_confirm;

    public interface OnConfirm {
        void onConfirm();
    }

    public TipsDialog(Context context, OnConfirm onConfirm, int type) {
        super(context, MResource.getIdByName(context, "style", "MyDialogPriva"));
        this.onConfirm = onConfirm;
        this.type = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(getContext(), "layout", "u2_tips_dialog"));
        TextView tv_tips = findViewById(MResource.getIdByName(getContext(), "id", "tv_tips"));
        tv_tips.setText(getContext().getResources()
                .getStringArray(MResource.getIdByName(getContext(), "array", "u2_tips"))[type]);
        tv_cancel = findViewById(MResource.getIdByName(getContext(), "id", "tv_cancel"));
        tv_cancel.setOnClickListener(this);
        tv_confirm = findViewById(MResource.getIdByName(getContext(), "id", "tv_confirm"));
        tv_confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Compared by view id, so any click that is not on confirm, such as cancel, skips the
        // callback.
        if (tv_confirm.getId() == v.getId()) {
            onConfirm.onConfirm();
        }
        // Also runs after the callback, so confirm always closes the dialog.
        dismiss();
    }
}
