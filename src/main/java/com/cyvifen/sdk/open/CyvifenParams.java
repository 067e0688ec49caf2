package com.cyvifen.sdk.open;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The game's settings, read from assets/cyvifen_params.properties, which each game replaces with
 * its own.
 */
public class CyvifenParams {
    private static final String FILE = "cyvifen_params.properties";
    private final Properties properties = new Properties();

    public CyvifenParams(Context context) {
        try (InputStream in = context.getAssets().open(FILE)) {
            properties.load(in);
        } catch (IOException e) {
            CyvifenLog.dLog("CyvifenParams", "no " + FILE + ": " + e);
        }
    }

    /**
     * 0 when the key is missing or not a whole number.
     */
    public int getInt(String key) {
        try {
            return Integer.parseInt(properties.getProperty(key, "").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
