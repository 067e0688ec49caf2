/*
 * Shows the game helper's box as a Dialog over the Activity held by U2SDKCore, with
 * gamehelper_box_panel inflated by name. For each feature in the array, PIP and SPEED make their
 * section visible and bind its clicks. The PIP entry opens PipGuideDialog and closes the box when
 * that dialog calls its static dismiss listener. The speed buttons write the choice into
 * GameSpeedHelper's shared ConfigWrapper and pass it on to SpeedController.
 */
package com.cydator.app.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;

import com.cydator.gamehelper.PipGuideDialog;
import com.cydator.sdk.common.base.inerface.GmtFeature;
import com.cydator.sdk.gamehelper.GameSpeedHelper;
import com.cydator.speed.SpeedController;
import com.cydator.ui.ViewFinder;
import com.u2.sdk.core.U2SDKCore;
import com.u2.sdk.util.MResource;

/**
 * The game helper's box: a panel over the game's current Activity with an entry for each asked
 * feature that this SDK implements (picture-in-picture and speed); other features are not shown.
 */
public class GMTBOX {
    /**
     * SPEEDS and SPEED_VIEWS pair up by index, so both must keep the same length and order.
     */
    private static final double[] SPEEDS = {0.5, 1.0, 2.0};
    private static final String[] SPEED_VIEWS = {"gamehelper_speed_half", "gamehelper_speed_normal", "gamehelper_speed_double"};

    public static void openBox(GmtFeature[] features) {
        Activity activity = U2SDKCore.getInstance(null).activity;
        Dialog panel = new Dialog(activity, MResource.getIdByName(activity, "style", "MyDialogPriva"));
        View root = LayoutInflater.from(activity).inflate(MResource.getIdByName(activity, "layout", "gamehelper_box_panel"), null);
        panel.setContentView(root);
        // A feature listed twice binds its section again, and the new listeners replace the old
        // ones.
        for (GmtFeature feature : features) {
            if (feature == GmtFeature.PIP) {
                View pip = ViewFinder.findView("gamehelper_box_pip", root);
                pip.setVisibility(View.VISIBLE);
                pip.setOnClickListener(v -> openPip(activity, panel));
            } else if (feature == GmtFeature.SPEED) {
                ViewFinder.findView("gamehelper_box_speed", root).setVisibility(View.VISIBLE);
                bindSpeed(root);
            }
        }
        panel.show();
    }

    /**
     * The picture-in-picture dialog opens over the panel, and the panel closes with it.
     */
    private static void openPip(Activity activity, Dialog panel) {
        // The listener is a static field shared by all PipGuideDialogs; it clears itself first, so
        // a later dialog does not dismiss this panel again.
        PipGuideDialog.dismissListener = () -> {
            PipGuideDialog.dismissListener = null;
            panel.dismiss();
        };
        new PipGuideDialog().show(activity.getFragmentManager(), "pip_box");
    }

    /**
     * One button for each speed; the chosen one is selected.
     */
    private static void bindSpeed(View root) {
        GameSpeedHelper.ConfigWrapper config = GameSpeedHelper.getInstance().getConfigWrapper();
        View[] buttons = new View[SPEEDS.length];
        for (int i = 0; i < SPEEDS.length; i++) {
            double speed = SPEEDS[i];
            buttons[i] = ViewFinder.findView(SPEED_VIEWS[i], root);
            // Exact comparison: a speed not in SPEEDS leaves all three buttons unselected.
            buttons[i].setSelected(config.speed == speed);
            buttons[i].setOnClickListener(v -> {
                config.speed = speed;
                // Only 1.0 counts as the default state, e.g. choosing 2.0 passes 2.0f and
                // defaultState false to SpeedController.
                config.defaultState = speed == 1.0;
                SpeedController.getInstance().setSpeed(config.getSpeed());
                SpeedController.getInstance().setDefaultState(config.defaultState);
                // The clicked view is selected and every other button is cleared.
                for (View button : buttons) {
                    button.setSelected(button == v);
                }
            });
        }
    }
}
