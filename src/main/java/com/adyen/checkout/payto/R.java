package com.adyen.checkout.payto;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
  private R() {}
  public static final class id {
    private id() {}

    public static int autoCompleteTextView_payId_type = 0x7f0a0077;
    public static int button_toggle_bsb = 0x7f0a00ac;
    public static int button_toggle_payId = 0x7f0a00ad;
    public static int editText_bsb_account_number = 0x7f0a01a2;
    public static int editText_bsb_state_branch = 0x7f0a01a3;
    public static int editText_first_name = 0x7f0a01aa;
    public static int editText_last_name = 0x7f0a01b3;
    public static int editText_payId_organizationId = 0x7f0a01b8;
    public static int editText_payId_phone_number = 0x7f0a01b9;
    public static int edit_text_pay_id_abn_number = 0x7f0a01c6;
    public static int edit_text_pay_id_email_address = 0x7f0a01c7;
    public static int layout_bsb_content = 0x7f0a0277;
    public static int layout_payId_content = 0x7f0a027a;
    public static int textInputLayout_bsb_account_number = 0x7f0a03ee;
    public static int textInputLayout_bsb_state_branch = 0x7f0a03ef;
    public static int textInputLayout_first_name = 0x7f0a03f7;
    public static int textInputLayout_last_name = 0x7f0a0401;
    public static int textInputLayout_payId_organizationId = 0x7f0a0407;
    public static int textInputLayout_payId_phone_number = 0x7f0a0408;
    public static int textInputLayout_payId_type = 0x7f0a0409;
    public static int textView_bsb_description = 0x7f0a041f;
    public static int textView_modeSelection = 0x7f0a043a;
    public static int textView_payId_description = 0x7f0a043e;
    public static int text_input_layout_pay_id_abn_number = 0x7f0a044f;
    public static int text_input_layout_pay_id_email_address = 0x7f0a0450;
    public static int toggleButton_choice = 0x7f0a0466;
  }
  public static final class layout {
    private layout() {}

    public static int payto_view = 0x7f0d0100;
  }
  public static final class string {
    private string() {}

    public static int checkout_payto_bsb_account_number_hint = 0x7f1200f3;
    public static int checkout_payto_bsb_account_number_invalid = 0x7f1200f4;
    public static int checkout_payto_bsb_description = 0x7f1200f5;
    public static int checkout_payto_bsb_state_branch_hint = 0x7f1200f6;
    public static int checkout_payto_bsb_state_branch_invalid = 0x7f1200f7;
    public static int checkout_payto_bsb_tab_title = 0x7f1200f8;
    public static int checkout_payto_first_name_hint = 0x7f1200f9;
    public static int checkout_payto_first_name_invalid = 0x7f1200fa;
    public static int checkout_payto_last_name_hint = 0x7f1200fb;
    public static int checkout_payto_last_name_invalid = 0x7f1200fc;
    public static int checkout_payto_mode_selection = 0x7f1200fd;
    public static int checkout_payto_payid_abn_number_hint = 0x7f1200fe;
    public static int checkout_payto_payid_abn_number_invalid = 0x7f1200ff;
    public static int checkout_payto_payid_description = 0x7f120100;
    public static int checkout_payto_payid_email_address_hint = 0x7f120101;
    public static int checkout_payto_payid_email_address_invalid = 0x7f120102;
    public static int checkout_payto_payid_organization_id_hint = 0x7f120103;
    public static int checkout_payto_payid_organization_id_invalid = 0x7f120104;
    public static int checkout_payto_payid_phone_number_hint = 0x7f120105;
    public static int checkout_payto_payid_phone_number_invalid = 0x7f120106;
    public static int checkout_payto_payid_tab_title = 0x7f120107;
    public static int checkout_payto_payid_type_abn_number = 0x7f120108;
    public static int checkout_payto_payid_type_email_address = 0x7f120109;
    public static int checkout_payto_payid_type_organization_id = 0x7f12010a;
    public static int checkout_payto_payid_type_phone_number = 0x7f12010b;
  }
  public static final class style {
    private style() {}

    public static int AdyenCheckout_PayTo = 0x7f13008a;
    public static int AdyenCheckout_PayTo_BSB = 0x7f13008b;
    public static int AdyenCheckout_PayTo_BSB_AccountNumberEditText = 0x7f13008c;
    public static int AdyenCheckout_PayTo_BSB_DescriptionTextView = 0x7f13008d;
    public static int AdyenCheckout_PayTo_BSB_StateBranchEditText = 0x7f13008e;
    public static int AdyenCheckout_PayTo_BSB_ToggleButton = 0x7f13008f;
    public static int AdyenCheckout_PayTo_ButtonToggleGroup = 0x7f130090;
    public static int AdyenCheckout_PayTo_FirstNameEditText = 0x7f130091;
    public static int AdyenCheckout_PayTo_LastNameEditText = 0x7f130092;
    public static int AdyenCheckout_PayTo_ModeSelectionTextView = 0x7f130093;
    public static int AdyenCheckout_PayTo_PayId = 0x7f130094;
    public static int AdyenCheckout_PayTo_PayId_AbnNumberEditText = 0x7f130095;
    public static int AdyenCheckout_PayTo_PayId_DescriptionTextView = 0x7f130096;
    public static int AdyenCheckout_PayTo_PayId_EmailAddressEditText = 0x7f130097;
    public static int AdyenCheckout_PayTo_PayId_OrganizationIdEditText = 0x7f130098;
    public static int AdyenCheckout_PayTo_PayId_PhoneNumberEditText = 0x7f130099;
    public static int AdyenCheckout_PayTo_PayId_ToggleButton = 0x7f13009a;
  }
}
