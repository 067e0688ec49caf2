package com.u2.sdk.core;

/**
 * The session of the logged-in player, as the last login reply gave it.
 */
public class U2CloudTool {
    public static String username = "";
    public static String token = "";
}
