package com.adyen.checkout.mealvoucherfr;

public final class R {
  private R() {
  }

  public static final class id {
    public static int editText_mealVoucherFRCardNumber = 2131362228;

    public static int editText_mealVoucherFRExpiryDate = 2131362229;

    public static int editText_mealVoucherFRSecurityCode = 2131362230;

    public static int textInputLayout_mealVoucherFRCardNumber = 2131362818;

    public static int textInputLayout_mealVoucherFRExpiryDate = 2131362819;

    public static int textInputLayout_mealVoucherFRSecurityCode = 2131362820;

    private id() {
    }
  }

  public static final class layout {
    public static int meal_voucher_fr_view = 2131558585;

    private layout() {
    }
  }

  public static final class string {
    public static int checkout_meal_voucher_fr_card_number_hint = 2131886305;

    public static int checkout_meal_voucher_fr_expiry_date_hint = 2131886306;

    public static int checkout_meal_voucher_fr_expiry_date_not_valid = 2131886307;

    public static int checkout_meal_voucher_fr_expiry_date_not_valid_too_far_in_future = 2131886308;

    public static int checkout_meal_voucher_fr_expiry_date_not_valid_too_old = 2131886309;

    public static int checkout_meal_voucher_fr_number_not_valid = 2131886310;

    public static int checkout_meal_voucher_fr_pin_not_valid = 2131886311;

    public static int checkout_meal_voucher_fr_security_code_hint = 2131886312;

    private string() {
    }
  }

  public static final class style {
    public static int AdyenCheckout_MealVoucherFR = 2131951738;

    public static int AdyenCheckout_MealVoucherFR_CardNumberInput = 2131951739;

    public static int AdyenCheckout_MealVoucherFR_ExpiryDateInput = 2131951740;

    public static int AdyenCheckout_MealVoucherFR_SecurityCodeInput = 2131951741;

    private style() {
    }
  }
}
