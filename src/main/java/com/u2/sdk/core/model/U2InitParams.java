/*
 * Game and app ids, fixed at construction; requestInit stores them as strings.
 */
package com.u2.sdk.core.model;

public class U2InitParams {
    public final int gameId;
    public final int appId;

    public U2InitParams(int gameId, int appId) {
        this.gameId = gameId;
        this.appId = appId;
    }
}
