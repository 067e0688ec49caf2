package com.u2.sdk.view;

/**
 * Captures fifteen values and passes them unchanged, in declaration order, to
 * topUpView._lambda$pay$1$topUpView when run. f$0 is the receiving view. Constructor argument
 * order must match that method's parameter order.
 */
public final class PayRunnable implements Runnable {
    private final topUpView f$0;
    private final int f$1;
    private final String f$2;
    private final int f$3;
    private final String f$4;
    private final double f$5;
    private final String f$6;
    private final String f$7;
    private final String f$8;
    private final double f$9;
    private final double f$10;
    private final String f$11;
    private final String f$12;
    private final String f$13;
    private final String f$14;
    private final String f$15;

    public PayRunnable(topUpView topUpview, int i, String str, int i2, String str2, double d, String str3, String str4, String str5, double d2, double d3, String str6, String str7, String str8, String str9, String str10) {
        this.f$0 = topUpview;
        this.f$1 = i;
        this.f$2 = str;
        this.f$3 = i2;
        this.f$4 = str2;
        this.f$5 = d;
        this.f$6 = str3;
        this.f$7 = str4;
        this.f$8 = str5;
        this.f$9 = d2;
        this.f$10 = d3;
        this.f$11 = str6;
        this.f$12 = str7;
        this.f$13 = str8;
        this.f$14 = str9;
        this.f$15 = str10;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.f$0._lambda$pay$1$topUpView(this.f$1, this.f$2, this.f$3, this.f$4, this.f$5, this.f$6, this.f$7, this.f$8, this.f$9, this.f$10, this.f$11, this.f$12, this.f$13, this.f$14, this.f$15);
    }
}
