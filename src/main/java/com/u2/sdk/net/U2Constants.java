package com.u2.sdk.net;

/**
 * Where the SDK finds the platform. The server is a setting: system property "u2.server", which
 * runs on this machine point at the stand-in on loopback.
 */
public class U2Constants {
    public static final String SERVER_URL = System.getProperty("u2.server", "https://sdk.u2game.example");

    public static final String URL_USER_AGREMENT = SERVER_URL + "/agreement/service.html";
    public static final String URL_USER_AGREMENT1 = SERVER_URL + "/agreement/privacy.html";
    public static final String URL_USER_AGREMENT2 = SERVER_URL + "/agreement/children.html";
    public static final String URL_USER_AGREMENT3 = SERVER_URL + "/agreement/thirdparty.html";

    public static final String URL_TRANSLATE = SERVER_URL + "/translate";
}
