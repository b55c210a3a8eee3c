package com.adyen.checkout.paybybank;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
  private R() {}
  public static final class id {
    private id() {}

    public static int editText_searchQuery = 0x7f0a01bc;
    public static int recycler_issuers = 0x7f0a0357;
    public static int textInputLayout_searchQuery = 0x7f0a040c;
    public static int textView_noMatchingIssuers = 0x7f0a043c;
  }
  public static final class layout {
    private layout() {}

    public static int pay_by_bank_view = 0x7f0d00fb;
  }
  public static final class string {
    private string() {}

    public static int checkout_pay_by_bank_no_banks_found = 0x7f1200ec;
    public static int checkout_pay_by_bank_search = 0x7f1200ed;
  }
  public static final class style {
    private style() {}

    public static int AdyenCheckout_PayByBank = 0x7f130081;
    public static int AdyenCheckout_PayByBank_NoMatchingIssuers = 0x7f130082;
    public static int AdyenCheckout_PayByBank_SearchQueryInput = 0x7f130083;
  }
}
