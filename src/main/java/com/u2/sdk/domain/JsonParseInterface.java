package com.u2.sdk.domain;

import android.content.Context;

import org.json.JSONObject;

/**
 * A reply or request body kept as single-letter JSON keys.
 */
public interface JsonParseInterface {
    void parseJson(JSONObject jsonObject);

    String getShotName();

    JSONObject buildJson(Context context);
}
