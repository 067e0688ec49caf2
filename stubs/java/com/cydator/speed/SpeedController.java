// Stand-in: time scaling of a running game is an engine's work; this keeps what it was given.
package com.cydator.speed;

public class SpeedController {
    private static final SpeedController instance = new SpeedController();

    public float speed = 1.0f;
    public boolean defaultState = true;

    public static SpeedController getInstance() {
        return instance;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setDefaultState(boolean defaultState) {
        this.defaultState = defaultState;
    }
}
