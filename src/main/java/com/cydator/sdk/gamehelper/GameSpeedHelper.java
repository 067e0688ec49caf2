package com.cydator.sdk.gamehelper;

// SKELETON
public class GameSpeedHelper {
    private static final GameSpeedHelper instance = new GameSpeedHelper();
    private final ConfigWrapper configWrapper = new ConfigWrapper();

    public static GameSpeedHelper getInstance() {
        return instance;
    }

    public ConfigWrapper getConfigWrapper() {
        return configWrapper;
    }

    public static class ConfigWrapper {
        public double speed = 1.0;
        public boolean defaultState = true;

        public float getSpeed() {
            return (float) speed;
        }
    }
}
