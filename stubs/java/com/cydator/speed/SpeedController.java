// Plain stand-in for the speed engine: scaling the time of a running game is an engine's work,
// which is not served here. It keeps what it was given and does nothing with it.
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
