package com.adyen.checkout.upi;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {

    private R() {
    }

    public static final class drawable {

        public static int ic_upi_generic_app = 2131231074;
        public static int ic_upi_manual_input = 2131231075;
        public static int warning_disclaimer_background = 2131231279;

        private drawable() {
        }
    }

    public static final class id {

        public static int barrier_divider = 2131361923;
        public static int button_intent = 2131361956;
        public static int button_vpa = 2131361966;
        public static int divider_upi_app = 2131362182;
        public static int editText_vpa = 2131362243;
        public static int imageView_upi_logo = 2131362401;
        public static int layout_upi_app = 2131362428;
        public static int radioButton_upi_app = 2131362635;
        public static int recyclerView_upiIntent = 2131362646;
        public static int textInputLayout_vpa = 2131362835;
        public static int textView_intentInstruction = 2131362870;
        public static int textView_modeSelection = 2131362874;
        public static int textView_noAppSelected = 2131362875;
        public static int textView_upi_app_name = 2131362889;
        public static int textView_vpaInstruction = 2131362891;
        public static int toggleButton_choice = 2131362918;

        private id() {
        }
    }

    public static final class layout {

        public static int upi_app = 2131558696;
        public static int upi_app_generic = 2131558697;
        public static int upi_view = 2131558698;

        private layout() {
        }
    }

    public static final class string {

        public static int checkout_upi_app_instruction = 2131886376;
        public static int checkout_upi_app_other_upi = 2131886377;
        public static int checkout_upi_app_tab_title = 2131886378;
        public static int checkout_upi_continue = 2131886379;
        public static int checkout_upi_id_instruction = 2131886380;
        public static int checkout_upi_id_label = 2131886381;
        public static int checkout_upi_id_tab_title = 2131886382;
        public static int checkout_upi_mode_selection = 2131886383;
        public static int checkout_upi_no_app_selected = 2131886384;
        public static int checkout_upi_vpa_validation = 2131886385;

        private string() {
        }
    }

    public static final class style {

        public static int AdyenCheckout_UPI = 2131951822;
        public static int AdyenCheckout_UPI_ButtonToggleGroup = 2131951823;
        public static int AdyenCheckout_UPI_Intent = 2131951824;
        public static int AdyenCheckout_UPI_IntentButton = 2131951833;
        public static int AdyenCheckout_UPI_IntentInstructionTextView = 2131951834;
        public static int AdyenCheckout_UPI_Intent_AppIdTextView = 2131951825;
        public static int AdyenCheckout_UPI_Intent_AppIdTextView_Generic = 2131951826;
        public static int AdyenCheckout_UPI_Intent_AppIdTextView_ManualInput = 2131951827;
        public static int AdyenCheckout_UPI_Intent_Divider = 2131951828;
        public static int AdyenCheckout_UPI_Intent_Icon = 2131951829;
        public static int AdyenCheckout_UPI_Intent_Icon_Generic = 2131951830;
        public static int AdyenCheckout_UPI_Intent_Icon_ManualInput = 2131951831;
        public static int AdyenCheckout_UPI_Intent_RadioButton = 2131951832;
        public static int AdyenCheckout_UPI_ManualEditText = 2131951835;
        public static int AdyenCheckout_UPI_ModeSelectionTextView = 2131951836;
        public static int AdyenCheckout_UPI_NoAppSelectedTextView = 2131951837;
        public static int AdyenCheckout_UPI_QRButton = 2131951838;
        public static int AdyenCheckout_UPI_QRGenerationTextView = 2131951839;
        public static int AdyenCheckout_UPI_VPAButton = 2131951840;
        public static int AdyenCheckout_UPI_VPAEditText = 2131951841;
        public static int AdyenCheckout_UPI_VPAInstructionTextView = 2131951842;

        private style() {
        }
    }
}
