/*
 * Builds a settings dialog whose rows read and flip static flags held in U2SDKService and
 * QyFloatState, so the dialog keeps no state of its own and other code sees each change at once.
 * onCreate inflates a layout that MResource looks up by name. It then sizes the root for the
 * orientation, shows or hides rows from those flags, and wires the click handlers. Each toggle
 * writes its new flag, redraws its icon and persists the value. The five language rows keep
 * exactly one check mark visible and pass the chosen code to setLang, which stores it and
 * refreshes the translate float.
 */
package com.u2.sdk.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.u2.sdk.core.U2SDKService;
import com.u2.sdk.floatwindow.FloatViewImpl;
import com.u2.sdk.fytapi.QyFloatState;
import com.u2.sdk.util.MResource;

import java.util.Objects;

import third.dm.utils.HttpUtils;

public class SettingsDialog extends AlertDialog {
    /**
     * The theme is the style "MyDialogPriva", which MResource resolves by name at run time and
     * hands to AlertDialog.
     */
    public SettingsDialog(Context context) {
        super(context, MResource.getIdByName(context, "style", "MyDialogPriva"));
    }

    /**
     * Stores the target language by calling QyFloatState.savingTranslateOptions with the fixed
     * source code "zh" and tolang in both remaining slots. It then asks the float window to show
     * its translate view. The refresh goes through HttpUtils.runOnUiThread, and the null check
     * skips it when FloatViewImpl has no instance.
     */
    private void setLang(String tolang) {

        QyFloatState.savingTranslateOptions(getContext(),"zh", tolang,tolang);

        HttpUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FloatViewImpl instance = FloatViewImpl.getInstance();
                if (instance != null){
                instance.showTranslateFloat();
                                            }
            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setContentView must come first, because every findViewById below searches this inflated
        // layout. View ids are resolved by name, the same way as the layout and theme.
        setContentView(MResource.getIdByName(getContext(), "layout", "u2_settings_dialog"));
        LinearLayout llRoot = findViewById(MResource.getIdByName(getContext(), "id", "llRoot"));
        float density = getContext().getResources().getDisplayMetrics().density;
        // MATCH_PARENT and WRAP_CONTENT are inherited from ViewGroup.LayoutParams, so
        // LinearLayout's names give the same values here. The MATCH_PARENT width is replaced in
        // both branches below, and the height stays WRAP_CONTENT.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        // The width is a fixed dp value converted to pixels: 360 dp in landscape and 320 dp in
        // portrait. At density 2.0 that is 720 or 640 px. At density 2.625 it is 945.0 or 840.0,
        // and the int cast drops any fraction.
        if (U2SDKService.appIsLandscape) {
            params.width = (int) (density * 360);
        } else {
            params.width = (int) (density * 320);
        }
        llRoot.setLayoutParams(params);

        findViewById(MResource.getIdByName(getContext(), "id", "back"))
                .setOnClickListener(new View.OnClickListener() {
                    /**
                     * Called when a view has been clicked.
                     *
                     * @param v The view that was clicked.
                     */
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });

        // The float row shows only while U2SDKService.isOpenFloat is true. llFloat is final so the
        // TipsDialog callback below can hide it.
        final LinearLayout llFloat = findViewById(MResource.getIdByName(getContext(), "id", "llFloat"));
        llFloat.setVisibility(U2SDKService.isOpenFloat ? View.VISIBLE : View.GONE);
        findViewById(MResource.getIdByName(getContext(), "id", "ivFloat"))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // When TipsDialog runs this lambda, it clears the shared isOpenFloat flag,
                        // closes the float window and hides the row. A settings dialog opened
                        // later therefore keeps the row hidden while the flag stays false.
                        TipsDialog tipsDialog = new TipsDialog(getContext(), () -> {
                            U2SDKService.isOpenFloat = false;
                            FloatViewImpl.CloseFloat();
                            llFloat.setVisibility(View.GONE);
                        }, 0);
                        tipsDialog.show();
                        // The flags are cleared after show(), once the dialog window exists, so
                        // the tips window can take focus and input-method focus. requireNonNull
                        // throws NullPointerException if getWindow() returns null.
                        Objects.requireNonNull(tipsDialog.getWindow()).clearFlags(
                                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                        // Cancel is turned off, so neither the back key nor a touch outside the
                        // window dismisses the tips dialog.
                        tipsDialog.setCancelable(false);
                        tipsDialog.setCanceledOnTouchOutside(false);
                    }
                });

        LinearLayout llFyBox = findViewById(MResource.getIdByName(getContext(), "id", "llFyBox"));
        // The translation box needs only isFYOPEN, while its item list also needs the toggle
        // fyOPEN. For example, isFYOPEN true with fyOPEN false shows the box and its switch but
        // hides the language rows.
        llFyBox.setVisibility(QyFloatState.isFYOPEN ? View.VISIBLE : View.GONE);
        final LinearLayout llFyItems = findViewById(MResource.getIdByName(getContext(), "id", "llFyItems"));
        llFyItems.setVisibility(QyFloatState.fyOPEN && QyFloatState.isFYOPEN ? View.VISIBLE : View.GONE);
        final ImageView ivFanyi = findViewById(MResource.getIdByName(getContext(), "id", "ivFanyi"));
        ivFanyi.setImageResource(
                MResource.getIdByName(getContext(), "drawable", QyFloatState.fyOPEN ? "u2_float_open":"u2_float_off")
        );
        final LinearLayout llGMT = findViewById(MResource.getIdByName(getContext(), "id", "llGMT"));
        // The GMT row appears only when both U2SDKService.isGmtBoxInit and QyFloatState.isGMTOPEN
        // are true. Its icon separately reflects the toggle gmtOPEN.
        llGMT.setVisibility(U2SDKService.isGmtBoxInit  && QyFloatState.isGMTOPEN?  View.VISIBLE : View.GONE);
        final ImageView ivGMT = findViewById(MResource.getIdByName(getContext(), "id", "ivGMT"));
        ivGMT.setImageResource(
                MResource.getIdByName(getContext(), "drawable", QyFloatState.gmtOPEN ? "u2_float_open":"u2_float_off")
        );
        ivGMT.setOnClickListener(new View.OnClickListener() {
            /**
             * Called when a view has been clicked.
             *
             * @param v The view that was clicked.
             */
            @Override
            public void onClick(View v) {
                // The flag is flipped before the icon is chosen, so the icon shows the new value.
                // Only then is it persisted through saveGmtBox.
                QyFloatState.gmtOPEN = !QyFloatState.gmtOPEN;
                ivGMT.setImageResource(
                        MResource.getIdByName(getContext(), "drawable", QyFloatState.gmtOPEN ? "u2_float_open":"u2_float_off")
                );
                QyFloatState.saveGmtBox(getContext());
            }
        });

        final LinearLayout llFyTC = findViewById(MResource.getIdByName(getContext(), "id", "llFyTC"));
        final ImageView ivFyTC = findViewById(MResource.getIdByName(getContext(), "id", "ivFyTC"));
        final LinearLayout llFyUS = findViewById(MResource.getIdByName(getContext(), "id", "llFyUS"));
        final ImageView ivFyUS = findViewById(MResource.getIdByName(getContext(), "id", "ivFyUS"));
        final LinearLayout llFyVI = findViewById(MResource.getIdByName(getContext(), "id", "llFyVI"));
        final ImageView ivFyVI = findViewById(MResource.getIdByName(getContext(), "id", "ivFyVI"));
        final LinearLayout llFyJP = findViewById(MResource.getIdByName(getContext(), "id", "llFyJP"));
        final ImageView ivFyJP = findViewById(MResource.getIdByName(getContext(), "id", "ivFyJP"));
        final LinearLayout llFyKR = findViewById(MResource.getIdByName(getContext(), "id", "llFyKR"));
        final ImageView ivFyKR = findViewById(MResource.getIdByName(getContext(), "id", "ivFyKR"));
        ivFanyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Follows the same order as the GMT switch: flip fyOPEN, redraw the icon, show or
                // hide the language list to match, then persist with saveFanyiState.
                QyFloatState.fyOPEN = !QyFloatState.fyOPEN;
                ivFanyi.setImageResource(
                        MResource.getIdByName(getContext(), "drawable", QyFloatState.fyOPEN ? "u2_float_open":"u2_float_off")
                );
                int visible = QyFloatState.fyOPEN ? View.VISIBLE :  View.GONE;
                llFyItems.setVisibility(visible);
                QyFloatState.saveFanyiState(getContext());
            }
        });
        // Every language row follows one pattern: show its own check mark, set the other four
        // INVISIBLE, then save its code through setLang. INVISIBLE keeps each image's space,
        // unlike GONE, so the rows do not shift. Adding a language means touching every one of
        // these handlers plus the switch below.
        llFyTC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ivFyTC.setVisibility(View.VISIBLE);
                ivFyUS.setVisibility(View.INVISIBLE);
                ivFyVI.setVisibility(View.INVISIBLE);
                ivFyJP.setVisibility(View.INVISIBLE);
                ivFyKR.setVisibility(View.INVISIBLE);
                setLang("cht");
            }
        });

        llFyUS.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                ivFyTC.setVisibility(View.INVISIBLE);
                ivFyUS.setVisibility(View.VISIBLE);
                ivFyVI.setVisibility(View.INVISIBLE);
                ivFyJP.setVisibility(View.INVISIBLE);
                ivFyKR.setVisibility(View.INVISIBLE);
                setLang("en");
            }
        });

        llFyVI.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                ivFyTC.setVisibility(View.INVISIBLE);
                ivFyUS.setVisibility(View.INVISIBLE);
                ivFyVI.setVisibility(View.VISIBLE);
                ivFyJP.setVisibility(View.INVISIBLE);
                ivFyKR.setVisibility(View.INVISIBLE);
                setLang("vie");
            }
        });

        llFyJP.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                ivFyTC.setVisibility(View.INVISIBLE);
                ivFyUS.setVisibility(View.INVISIBLE);
                ivFyVI.setVisibility(View.INVISIBLE);
                ivFyJP.setVisibility(View.VISIBLE);
                ivFyKR.setVisibility(View.INVISIBLE);
                setLang("jp");
            }
        });

        llFyKR.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                ivFyTC.setVisibility(View.INVISIBLE);
                ivFyUS.setVisibility(View.INVISIBLE);
                ivFyVI.setVisibility(View.INVISIBLE);
                ivFyJP.setVisibility(View.INVISIBLE);
                ivFyKR.setVisibility(View.VISIBLE);
                setLang("kor");
            }
        });
        // All five marks are hidden first, then the switch on the saved QyFloatState.TO shows one.
        // For example, TO "vie" shows ivFyVI. A code not listed, such as "fr", falls to default
        // and marks the "en" row without saving anything.
        ivFyTC.setVisibility(View.INVISIBLE);
        ivFyUS.setVisibility(View.INVISIBLE);
        ivFyVI.setVisibility(View.INVISIBLE);
        ivFyJP.setVisibility(View.INVISIBLE);
        ivFyKR.setVisibility(View.INVISIBLE);

        switch(QyFloatState.TO) {
            case "cht":
                ivFyTC.setVisibility(View.VISIBLE);
                break;
            case "en":
                ivFyUS.setVisibility(View.VISIBLE);
                break;
            case "vie":
                ivFyVI.setVisibility(View.VISIBLE);
                break;
            case "jp":
                ivFyJP.setVisibility(View.VISIBLE);
                break;
            case "kor":
                ivFyKR.setVisibility(View.VISIBLE);
                break;
            default:
                ivFyUS.setVisibility(View.VISIBLE);
        }
    }
}
