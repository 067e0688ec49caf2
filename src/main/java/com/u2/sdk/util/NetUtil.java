package com.u2.sdk.util;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Two shared clients: one for the API and one, with a longer read time, for downloads.
 */
public class NetUtil {
    private static final NetUtil instance = new NetUtil();
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .build();
    private final OkHttpClient downloadClient = client.newBuilder()
            .readTimeout(60, TimeUnit.SECONDS)
            .build();

    public static NetUtil getInstance() {
        return instance;
    }

    public OkHttpClient getClient() {
        return client;
    }

    public OkHttpClient getDownloadClient() {
        return downloadClient;
    }
}
