package com.cydator.sdk.gamehelper;

/**
 * The game speed the player chose in the box; SpeedController applies it.
 */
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
        /**
         * Times the normal speed.
         */
        public double speed = 1.0;
        /**
         * True while the game runs at its own speed.
         */
        public boolean defaultState = true;

        public float getSpeed() {
            return (float) speed;
        }
    }
}
