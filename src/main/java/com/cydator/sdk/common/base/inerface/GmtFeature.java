package com.cydator.sdk.common.base.inerface;

/**
 * The game helper's features that a box may offer.
 */
public enum GmtFeature {
    SPEED, SIMULATE_CLICK, PIP, SCREEN_RECORD, SIMULATE_CLICK_REMOTE_PLAN
}
