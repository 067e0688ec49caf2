package com.u2.sdk.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;

import com.u2.sdk.util.MResource;

/**
 * Real-name verification: real name and ID number. The two buttons hand on to the listener set
 * with setClicklistener, which may be set after show().
 */
public class IdentifyDialog extends AlertDialog {
    private ClickListenerInterface clickListenerInterface;

    public interface ClickListenerInterface {
        void doCancel();

        void doBind(String username, String id);
    }

    public IdentifyDialog(Context context) {
        super(context, MResource.getIdByName(context, "style", "MyDialogPriva"));
    }

    /**
     * Shows its own layout in place of the alert's, so a view given with setView is not shown.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(MResource.getIdByName(getContext(), "layout", "u2_identify_dialog"));
        final EditText etName = findViewById(MResource.getIdByName(getContext(), "id", "et_name"));
        final EditText etIdcard = findViewById(MResource.getIdByName(getContext(), "id", "et_idcard"));
        findViewById(MResource.getIdByName(getContext(), "id", "btn_cancel"))
                .setOnClickListener(view -> clickListenerInterface.doCancel());
        findViewById(MResource.getIdByName(getContext(), "id", "btn_bind"))
                .setOnClickListener(view -> clickListenerInterface.doBind(etName.getText().toString(), etIdcard.getText().toString()));
    }

    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }
}
