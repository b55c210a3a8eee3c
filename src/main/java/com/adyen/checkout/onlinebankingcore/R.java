package com.adyen.checkout.onlinebankingcore;

public final class R {
  private R() {
  }

  public static final class color {
    public static int termsAndConditionsColor = 2131100667;

    private color() {
    }
  }

  public static final class dimen {
    public static int issuersSpinner_side_margin = 2131165458;

    public static int termsAndConditions_margin = 2131166157;

    public static int termsAndConditions_minHeight = 2131166158;

    public static int termsAndConditions_paddingEnd = 2131166159;

    public static int termsAndConditions_paddingStart = 2131166160;

    public static int termsAndConditions_text_size = 2131166161;

    private dimen() {
    }
  }

  public static final class id {
    public static int autoCompleteTextView_onlineBanking = 2131361910;

    public static int textInputLayout_onlineBanking = 2131362822;

    public static int textview_termsAndConditions = 2131362909;

    private id() {
    }
  }

  public static final class layout {
    public static int online_banking_view = 2131558648;

    private layout() {
    }
  }

  public static final class string {
    public static int checkout_online_banking_hint = 2131886314;

    public static int checkout_online_banking_terms_and_conditions_text = 2131886315;

    private string() {
    }
  }

  public static final class style {
    public static int AdyenCheckout_OnlineBanking = 2131951742;

    public static int AdyenCheckout_OnlineBanking_TermsAndConditionsInputLayout = 2131951743;

    public static int AdyenCheckout_OnlineBanking_TermsAndConditionsTextView = 2131951744;

    private style() {
    }
  }
}
