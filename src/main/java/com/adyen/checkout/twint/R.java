package com.adyen.checkout.twint;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
  private R() {}
  public static final class id {
    private id() {}

    public static int switch_storePaymentMethod = 0x7f0a03c5;
  }
  public static final class layout {
    private layout() {}

    public static int twint_view = 0x7f0d0127;
  }
  public static final class string {
    private string() {}

    public static int twint_store_payment_method = 0x7f1202f9;
  }
  public static final class style {
    private style() {}

    public static int AdyenCheckout_Twint = 0x7f1300cc;
    public static int AdyenCheckout_Twint_StorePaymentSwitch = 0x7f1300cd;
  }
}
