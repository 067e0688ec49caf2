package com.cydator.script;

// SKELETON
public class ScriptLoader {
    public static void prepare() {
        throw new UnsupportedOperationException("SKELETON");
    }

    public static String load(String key) {
        throw new UnsupportedOperationException("SKELETON");
    }
}
