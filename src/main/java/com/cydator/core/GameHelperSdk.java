package com.cydator.core;

import com.cydator.config.GameHelperConfig;

// SKELETON
public class GameHelperSdk {
    public static GameHelperConfig config;
}
