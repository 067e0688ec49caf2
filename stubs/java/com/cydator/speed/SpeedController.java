// SKELETON
package com.cydator.speed;

public class SpeedController {
    private static final SpeedController instance = new SpeedController();

    public static SpeedController getInstance() {
        return instance;
    }

    public void setSpeed(float speed) {
    }

    public void setDefaultState(boolean defaultState) {
    }
}
