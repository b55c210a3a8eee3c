package com.adyen.checkout.paybybankus;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
  private R() {}
  public static final class id {
    private id() {}

    public static int imageView_logo = 0x7f0a025d;
    public static int recyclerView_brandList = 0x7f0a0350;
    public static int textView_disclaimerBody = 0x7f0a0427;
    public static int textView_disclaimerHeader = 0x7f0a0428;
    public static int textView_title = 0x7f0a0447;
  }
  public static final class layout {
    private layout() {}

    public static int pay_by_bank_us_view = 0x7f0d00fa;
  }
  public static final class string {
    private string() {}

    public static int checkout_pay_by_bank_us_disclaimer_body = 0x7f1200ee;
    public static int checkout_pay_by_bank_us_disclaimer_header = 0x7f1200ef;
    public static int checkout_pay_by_bank_us_more = 0x7f1200f0;
    public static int checkout_pay_by_bank_us_submit = 0x7f1200f1;
    public static int checkout_pay_by_bank_us_title = 0x7f1200f2;
  }
  public static final class style {
    private style() {}

    public static int AdyenCheckout_PayByBankUS = 0x7f130084;
    public static int AdyenCheckout_PayByBankUS_BrandLogo = 0x7f130085;
    public static int AdyenCheckout_PayByBankUS_DisclaimerBody = 0x7f130086;
    public static int AdyenCheckout_PayByBankUS_DisclaimerHeader = 0x7f130087;
    public static int AdyenCheckout_PayByBankUS_More = 0x7f130088;
    public static int AdyenCheckout_PayByBankUS_Title = 0x7f130089;
  }
}
