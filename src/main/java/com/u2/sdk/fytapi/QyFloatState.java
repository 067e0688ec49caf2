/*
 * Holds the translation and "gmtbox" switches in static fields, which act as an in-memory cache of
 * two FastKV stores named "translate" and "gmtbox". The resume methods fill the cache from
 * storage, and savingTranslateOptions writes new options and turns translation on. The save
 * methods persist the current flag, then show or hide the matching float through FloatViewImpl
 * when an instance exists. Other classes read TO directly, for example the float icon and the
 * screenshot upload.
 */
package com.u2.sdk.fytapi;

import android.content.Context;

import com.u2.sdk.floatwindow.FloatViewImpl;

import third.fastkv.FastKV;

public class QyFloatState {

    /**
     * Translation on/off flag; it stays false until it is resumed or saved.
     */
    public static boolean fyOPEN = false;
    public static String FROM = "zh";
    /**
     * Target language code, used to pick the icon and sent as lang in the screenshot request.
     */
    public static String TO = "en";
    public static String FLOAT_TITLE = "English";

    /**
     * Saving always turns translation on, both in storage and in the cache.
     */
    public static void savingTranslateOptions(Context context, String from, String to, String title) {
        FastKV kv = new FastKV.Builder(context, "translate").build();
        kv.putBoolean("translateState", true);
        kv.putString("translateFrom", from);
        kv.putString("translateTo", to);
        kv.putString("translateTitle", title);
        //update cache
        fyOPEN = true;
        FROM = from;
        TO = to;
        FLOAT_TITLE = title;
    }

    /**
     * Overwrites every cached translation field with the stored value, or with defaults equal to
     * the field initialisers.
     */
    public static void resumeTranslateOptions(Context context) {
        FastKV kv = new FastKV.Builder(context, "translate").build();
        fyOPEN = kv.getBoolean("translateState", false);
        FROM = kv.getString("translateFrom", "zh");
        TO = kv.getString("translateTo", "en");
        FLOAT_TITLE = kv.getString("translateTitle", "English");
    }

    /**
     * Persists only the on/off flag as fyOPEN currently holds it, so callers set fyOPEN first.
     */
    public static void saveFanyiState(Context context) {
        FastKV kv = new FastKV.Builder(context, "translate").build();
        kv.putBoolean("translateState", fyOPEN);
        FloatViewImpl floatView = FloatViewImpl.getInstance();
        if (floatView != null) {
            if (fyOPEN) {
                floatView.showTranslateFloat();
            } else {
                floatView.hideTranslateFloat();
            }
        }
    }


    public static boolean isFYOPEN = false;


    public static boolean isGMTOPEN = true;
    public static boolean gmtOPEN = true;


    public static void resumeGmtBox(Context context) {
        FastKV kv = new FastKV.Builder(context, "gmtbox").build();
        // Defaults to true when nothing has been stored.
        gmtOPEN = kv.getBoolean("gmtbox_shot_hide", true);
    }

    /**
     * Follows the same order as saveFanyiState: persist gmtOPEN, then show or hide the float.
     */
    public static void saveGmtBox(Context context) {
        FastKV kv = new FastKV.Builder(context, "gmtbox").build();
        kv.putBoolean("gmtbox_shot_hide", gmtOPEN);
        FloatViewImpl floatView = FloatViewImpl.getInstance();
        if (floatView != null) {
            if (gmtOPEN) {
                floatView.showGmtBoxFloat();
            } else {
                floatView.hideGmtBoxFloat();
            }
        }
    }
}
