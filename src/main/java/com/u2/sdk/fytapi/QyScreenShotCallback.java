/*
 * Receives the screenshot outcome: either the written PNG file or a message.
 */
package com.u2.sdk.fytapi;

import java.io.File;

public interface QyScreenShotCallback {
    void onSuccess(File shotFile);

    void onFailure(String msg);
}
