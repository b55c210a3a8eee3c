package com.adyen.checkout.ach;

public final class R {
  private R() {
  }

  public static final class id {
    public static int addressFormInput = 2131361877;

    public static int editText_aba_routing_number = 2131362204;

    public static int editText_account_holder_name = 2131362205;

    public static int editText_account_number = 2131362206;

    public static int switch_storePaymentMethod = 2131362757;

    public static int textInputLayout_aba_routing_number = 2131362790;

    public static int textInputLayout_account_holder_name = 2131362791;

    public static int textInputLayout_account_number = 2131362792;

    public static int textview_achHeader = 2131362906;

    private id() {
    }
  }

  public static final class layout {
    public static int ach_direct_debit_view = 2131558440;

    private layout() {
    }
  }

  public static final class string {
    public static int checkout_ach_bank_account_holder_name = 2131886187;

    public static int checkout_ach_bank_account_holder_name_invalid = 2131886188;

    public static int checkout_ach_bank_account_location = 2131886189;

    public static int checkout_ach_bank_account_location_invalid = 2131886190;

    public static int checkout_ach_bank_account_number = 2131886191;

    public static int checkout_ach_bank_account_number_4digit = 2131886192;

    public static int checkout_ach_bank_account_number_invalid = 2131886193;

    public static int checkout_ach_bank_account_title = 2131886194;

    public static int checkout_ach_store_payment_method_switch_text = 2131886195;

    private string() {
    }
  }

  public static final class style {
    public static int AdyenCheckout_ACHDirectDebit = 2131951618;

    public static int AdyenCheckout_ACHDirectDebit_AbaRoutingNumberInput = 2131951619;

    public static int AdyenCheckout_ACHDirectDebit_AccountHolderNameInput = 2131951620;

    public static int AdyenCheckout_ACHDirectDebit_AccountNumberInput = 2131951621;

    public static int AdyenCheckout_ACHDirectDebit_AchHeaderTextView = 2131951622;

    public static int AdyenCheckout_ACHDirectDebit_StorePaymentSwitch = 2131951623;

    private style() {
    }
  }
}
