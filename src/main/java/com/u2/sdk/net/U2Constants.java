package com.u2.sdk.net;

/**
 * Where the SDK finds the platform. The server is a setting: system property "u2.server", which
 * runs on this machine point at the stand-in on loopback.
 */
public class U2Constants {
    public static final String SERVER_URL = System.getProperty("u2.server", "https://sdk.u2game.example");

    public static final String URL_SERVICE_AGREEMENT = SERVER_URL + "/agreement/service.html";
    public static final String URL_PRIVACY_POLICY = SERVER_URL + "/agreement/privacy.html";
    public static final String URL_CHILD_PROTECTION = SERVER_URL + "/agreement/children.html";
    public static final String URL_THIRD_PARTY_LIST = SERVER_URL + "/agreement/thirdparty.html";

    public static final String URL_TRANSLATE = SERVER_URL + "/translate";
}
