package com.raltetia.legacy.roktsdk;

public final class R {
  private R() {}

  public static final class anim {
    private anim() {}

    public static int rokt_offer_fade_in = 0x7f01004d;

    public static int rokt_offer_fade_out = 0x7f01004e;
  }

  public static final class attr {
    private attr() {}

    public static int addHorizontalMargins = 0x7f040031;

    public static int additionalHorizontalMargin = 0x7f040032;
  }

  public static final class color {
    private color() {}

    public static int rokt_black = 0x7f0603d4;

    public static int rokt_browser_lock_icon = 0x7f0603d5;

    public static int rokt_browser_progress = 0x7f0603d6;

    public static int rokt_browser_title = 0x7f0603d7;

    public static int rokt_browser_url = 0x7f0603d8;

    public static int rokt_default_background_colour_dark_mode = 0x7f0603d9;

    public static int rokt_default_background_colour_light_mode = 0x7f0603da;

    public static int rokt_footer_separator_color = 0x7f0603db;

    public static int rokt_white = 0x7f0603dc;
  }

  public static final class dimen {
    private dimen() {}

    public static int rokt_bottom_action_button_height = 0x7f0703a5;

    public static int rokt_browser_title_text_size = 0x7f0703a6;

    public static int rokt_browser_url_text_size = 0x7f0703a7;

    public static int rokt_dots_progressbar_size = 0x7f0703a8;

    public static int rokt_footer_vertical_separator_thickness = 0x7f0703a9;

    public static int rokt_footer_vertical_separator_thickness_embedded = 0x7f0703aa;

    public static int rokt_lock_icon_height = 0x7f0703ab;

    public static int rokt_lock_icon_width = 0x7f0703ac;

    public static int rokt_material_default_margin = 0x7f0703ad;

    public static int rokt_material_default_margin_big = 0x7f0703ae;

    public static int rokt_material_default_margin_double = 0x7f0703af;

    public static int rokt_material_default_margin_half = 0x7f0703b0;

    public static int rokt_material_default_margin_huge = 0x7f0703b1;

    public static int rokt_material_default_margin_small = 0x7f0703b2;

    public static int rokt_material_default_margin_triple = 0x7f0703b3;

    public static int rokt_menu_item_text_size = 0x7f0703b4;

    public static int rokt_offer_image_size = 0x7f0703b5;

    public static int rokt_offer_tc_pp_button_max_width = 0x7f0703b6;

    public static int rokt_offer_tc_pp_buttons_margin = 0x7f0703b7;

    public static int rokt_popup_menu_min_width = 0x7f0703b8;

    public static int rokt_progressbar_height = 0x7f0703b9;

    public static int rokt_widget_close_button_circle_margin = 0x7f0703ba;

    public static int rokt_widget_close_button_padding = 0x7f0703bb;

    public static int rokt_widget_close_button_thin_padding = 0x7f0703bc;

    public static int rokt_widget_close_button_width_height = 0x7f0703bd;

    public static int rokt_widget_toolbar_text_margin_start = 0x7f0703be;
  }

  public static final class drawable {
    private drawable() {}

    public static int rokt_background_popop_dark_mode = 0x7f080213;

    public static int rokt_background_popup_light_mode = 0x7f080214;

    public static int rokt_ic_back = 0x7f080215;

    public static int rokt_ic_circle_background = 0x7f080216;

    public static int rokt_ic_clear = 0x7f080217;

    public static int rokt_ic_close = 0x7f080218;

    public static int rokt_ic_close_thin = 0x7f080219;

    public static int rokt_ic_forward = 0x7f08021a;

    public static int rokt_ic_lock = 0x7f08021b;

    public static int rokt_ic_more = 0x7f08021c;

    public static int rokt_ic_refresh = 0x7f08021d;
  }

  public static final class id {
    private id() {}

    public static int after_offer = 0x7f0a0059;

    public static int close = 0x7f0a00d4;

    public static int confirmation_message = 0x7f0a0156;

    public static int creative_layout = 0x7f0a0163;

    public static int disclaimer = 0x7f0a017f;

    public static int dotsProgressBar = 0x7f0a018a;

    public static int end_message_body = 0x7f0a01ce;

    public static int end_message_container = 0x7f0a01cf;

    public static int end_message_title = 0x7f0a01d0;

    public static int footerView = 0x7f0a0226;

    public static int footerViewContainer = 0x7f0a0227;

    public static int footer_vertical_separator = 0x7f0a0228;

    public static int imgCloseButtonBackground = 0x7f0a0262;

    public static int lightBoxParent = 0x7f0a0281;

    public static int lowerProgressBar = 0x7f0a029f;

    public static int navigate_button = 0x7f0a02e8;

    public static int navigate_button_vertical_separator = 0x7f0a02e9;

    public static int negative_button = 0x7f0a02f1;

    public static int offerContainer = 0x7f0a02ff;

    public static int offer_button_layout = 0x7f0a0300;

    public static int offer_content = 0x7f0a0301;

    public static int offer_image = 0x7f0a0302;

    public static int offer_title = 0x7f0a0303;

    public static int offers_container = 0x7f0a0304;

    public static int parentLayout = 0x7f0a0320;

    public static int partner_privacy_policy = 0x7f0a0324;

    public static int placementTitle = 0x7f0a0337;

    public static int positive_button = 0x7f0a033d;

    public static int pre_offer = 0x7f0a033f;

    public static int rokt_privacy_policy = 0x7f0a0369;

    public static int titleImageBarrier = 0x7f0a0461;

    public static int title_separator = 0x7f0a0462;

    public static int toolbar = 0x7f0a0467;

    public static int toolbarCloseButtonContainer = 0x7f0a0468;

    public static int toolbarContainer = 0x7f0a0469;

    public static int toolbarTitle = 0x7f0a046a;

    public static int widgetParent = 0x7f0a049b;
  }

  public static final class layout {
    private layout() {}

    public static int rokt_ac_lightbox = 0x7f0d0107;

    public static int rokt_ac_widget = 0x7f0d0108;

    public static int rokt_v_buttons_horizontal_negative_left = 0x7f0d0109;

    public static int rokt_v_buttons_horizontal_positive_left = 0x7f0d010a;

    public static int rokt_v_buttons_single = 0x7f0d010b;

    public static int rokt_v_buttons_vertical_negative_top = 0x7f0d010c;

    public static int rokt_v_buttons_vertical_positive_top = 0x7f0d010d;

    public static int rokt_v_creative_title_bottom_embedded_offer = 0x7f0d010e;

    public static int rokt_v_creative_title_bottom_offer = 0x7f0d010f;

    public static int rokt_v_creative_title_end_offer = 0x7f0d0110;

    public static int rokt_v_creative_title_start_offer = 0x7f0d0111;

    public static int rokt_v_embedded_container = 0x7f0d0112;

    public static int rokt_v_embedded_end_message = 0x7f0d0113;

    public static int rokt_v_embedded_offer = 0x7f0d0114;

    public static int rokt_v_footer = 0x7f0d0115;

    public static int rokt_v_fullscreen_offer = 0x7f0d0116;
  }

  public static final class string {
    private string() {}

    public static int rokt_copy_link = 0x7f1202bd;

    public static int rokt_description_menu_button_refresh = 0x7f1202be;

    public static int rokt_err_init_failed = 0x7f1202bf;

    public static int rokt_err_init_failed_font = 0x7f1202c0;

    public static int rokt_err_init_not_completed = 0x7f1202c1;

    public static int rokt_err_network_failure = 0x7f1202c2;

    public static int rokt_err_no_matching_placeholder = 0x7f1202c3;

    public static int rokt_err_no_offers = 0x7f1202c4;

    public static int rokt_err_no_widget = 0x7f1202c5;

    public static int rokt_err_placement_not_closed = 0x7f1202c6;

    public static int rokt_err_request_timeout = 0x7f1202c7;

    public static int rokt_loading = 0x7f1202c8;

    public static int rokt_menu_back = 0x7f1202c9;

    public static int rokt_menu_browser = 0x7f1202ca;

    public static int rokt_menu_copy = 0x7f1202cb;

    public static int rokt_menu_forward = 0x7f1202cc;

    public static int rokt_menu_refresh = 0x7f1202cd;

    public static int rokt_menu_share = 0x7f1202ce;

    public static int rokt_open_in_browser = 0x7f1202cf;

    public static int rokt_share = 0x7f1202d0;

    public static int rokt_text_loading = 0x7f1202d1;
  }

  public static final class style {
    private style() {}

    public static int Theme_RoktSdk = 0x7f1304ad;

    public static int Theme_RoktSdk_LightBox = 0x7f1304ae;
  }

  public static final class styleable {
    private styleable() {}

    public static int[] OfferButtonLayoutView = {
      0x7f040031, 0x7f040032
    };

    public static int OfferButtonLayoutView_addHorizontalMargins = 0;

    public static int OfferButtonLayoutView_additionalHorizontalMargin = 1;
  }
}
