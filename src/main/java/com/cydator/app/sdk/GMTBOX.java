package com.cydator.app.sdk;

import com.cydator.sdk.common.base.inerface.GmtFeature;

// SKELETON
public class GMTBOX {
    public static void openBox(GmtFeature[] features) {
        throw new UnsupportedOperationException("SKELETON");
    }
}
