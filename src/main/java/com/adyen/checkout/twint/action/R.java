package com.adyen.checkout.twint.action;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
  private R() {}
  public static final class id {
    private id() {}

    public static int fragmentContainer = 0x7f0a022b;
    public static int paymentInProgressView = 0x7f0a032d;
  }
  public static final class layout {
    private layout() {}

    public static int fragment_twint_action = 0x7f0d0096;
    public static int view_twint_action = 0x7f0d012e;
  }
}
