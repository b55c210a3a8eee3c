package com.adyen.checkout.boleto;

public final class R {
  private R() {
  }

  public static final class id {
    public static int addressFormInput = 2131361877;

    public static int editText_firstName = 2131362217;

    public static int editText_lastName = 2131362226;

    public static int editText_shopperEmail = 2131362238;

    public static int editText_socialSecurityNumber = 2131362239;

    public static int switch_sendEmailCopy = 2131362756;

    public static int textInputLayout_firstName = 2131362806;

    public static int textInputLayout_lastName = 2131362816;

    public static int textInputLayout_shopperEmail = 2131362830;

    public static int textInputLayout_socialSecurityNumber = 2131362831;

    public static int textView_personal_information_header = 2131362882;

    private id() {
    }
  }

  public static final class layout {
    public static int boleto_view = 2131558460;

    private layout() {
    }
  }

  public static final class string {
    public static int checkout_boleto_email = 2131886237;

    public static int checkout_boleto_email_invalid = 2131886238;

    public static int checkout_boleto_first_name = 2131886239;

    public static int checkout_boleto_first_name_invalid = 2131886240;

    public static int checkout_boleto_generate_btn_label = 2131886241;

    public static int checkout_boleto_last_name = 2131886242;

    public static int checkout_boleto_last_name_invalid = 2131886243;

    public static int checkout_boleto_personal_details = 2131886244;

    public static int checkout_boleto_send_email_copy = 2131886245;

    public static int checkout_social_security_number_hint = 2131886372;

    private string() {
    }
  }

  public static final class style {
    public static int AdyenCheckout_Boleto = 2131951655;

    public static int AdyenCheckout_Boleto_EmailCopySwitch = 2131951656;

    public static int AdyenCheckout_Boleto_FirstNameInput = 2131951657;

    public static int AdyenCheckout_Boleto_LastNameInput = 2131951658;

    public static int AdyenCheckout_Boleto_PersonalDetailsHeader = 2131951659;

    public static int AdyenCheckout_Boleto_ShopperEmailInput = 2131951660;

    public static int AdyenCheckout_Boleto_SocialNumberInput = 2131951661;

    private style() {
    }
  }
}
