package com.u2.sdk.domain;

/**
 * Deduction entries of a reply; ResultCode keeps a list of them.
 */
public class DeductionInfoResult {
    public static class DataBean {
    }
}
