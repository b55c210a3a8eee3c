package com.adyen.checkout.econtext;

public final class R {
  private R() {
  }

  public static final class id {
    public static int autoCompleteTextView_country = 2131361908;

    public static int editText_emailAddress = 2131362215;

    public static int editText_firstName = 2131362217;

    public static int editText_lastName = 2131362226;

    public static int editText_mobileNumber = 2131362231;

    public static int layout_container = 2131362425;

    public static int textInputLayout_country = 2131362803;

    public static int textInputLayout_emailAddress = 2131362804;

    public static int textInputLayout_firstName = 2131362806;

    public static int textInputLayout_lastName = 2131362816;

    public static int textInputLayout_mobileNumber = 2131362821;

    private id() {
    }
  }

  public static final class layout {
    public static int econtext_view = 2131558525;

    private layout() {
    }
  }

  public static final class string {
    public static int checkout_econtext_first_name_hint = 2131886268;

    public static int checkout_econtext_first_name_invalid = 2131886269;

    public static int checkout_econtext_last_name_hint = 2131886270;

    public static int checkout_econtext_last_name_invalid = 2131886271;

    public static int checkout_econtext_phone_number_hint = 2131886272;

    public static int checkout_econtext_phone_number_invalid = 2131886273;

    public static int checkout_econtext_shopper_email_hint = 2131886274;

    public static int checkout_econtext_shopper_email_invalid = 2131886275;

    private string() {
    }
  }

  public static final class style {
    public static int AdyenCheckout_EContext = 2131951716;

    public static int AdyenCheckout_EContext_FirstNameInput = 2131951717;

    public static int AdyenCheckout_EContext_LastNameInput = 2131951718;

    public static int AdyenCheckout_EContext_PhoneNumberInput = 2131951719;

    public static int AdyenCheckout_EContext_ShopperEmailInput = 2131951720;

    private style() {
    }
  }
}
