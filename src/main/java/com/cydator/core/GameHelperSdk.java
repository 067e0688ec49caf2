package com.cydator.core;

import com.cydator.config.GameHelperConfig;

/**
 * The game helper's settings, null while none were given.
 */
public class GameHelperSdk {
    public static GameHelperConfig config;
}
