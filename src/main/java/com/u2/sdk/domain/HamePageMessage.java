package com.u2.sdk.domain;

/**
 * The home page's data as the side panel hands it on to the charge page.
 */
public class HamePageMessage extends MainfragmentResult {
}
