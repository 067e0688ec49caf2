package com.cydator.script;

import android.content.res.AssetManager;

import com.cydator.sdk.common.base.lifecycle.GmLifecycleUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * The helper's scripts, stored in the game's assets under scripts/&lt;key&gt; and handed out as
 * stored. The project ships none: a game adds its own.
 */
public class ScriptLoader {
    private static final String DIR = "scripts";

    private static Map<String, String> scripts;

    /**
     * Reads the stored scripts once, so that load need not read the assets on the main thread.
     */
    public static synchronized void prepare() throws IOException {
        if (scripts != null) {
            return;
        }
        Map<String, String> read = new HashMap<>();
        AssetManager assets = GmLifecycleUtils.application.getAssets();
        for (String name : assets.list(DIR)) {
            InputStream in = assets.open(DIR + "/" + name);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int length;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
            in.close();
            read.put(name, out.toString("UTF-8"));
        }
        scripts = read;
    }

    /**
     * The script stored under the key, or "" where none is.
     */
    public static synchronized String load(String key) {
        try {
            prepare();
        } catch (IOException e) {
            return "";
        }
        String script = scripts.get(key);
        return script != null ? script : "";
    }
}
