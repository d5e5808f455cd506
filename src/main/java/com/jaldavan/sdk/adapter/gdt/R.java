package com.jaldavan.sdk.adapter.gdt;

/**
 * Resource file
 *
 * @hide
 */
public final class R {
  private R() {}

  public static final class anim {
    private anim() {}

    public static int adxilu_gdt_alpha_enter = 2130771982;
    public static int adxilu_gdt_alpha_exit = 2130771983;
    public static int adxilu_gdt_download_confirm_dialog_slide_right_in = 2130771984;
    public static int adxilu_gdt_download_confirm_dialog_slide_up = 2130771985;
  }

  public static final class color {
    private color() {}

    public static int adxilu_gdt_transparent = 2131099675;
  }

  public static final class drawable {
    private drawable() {}

    public static int adxilu_gdt_background_bottom_immersive_content = 2131230842;
    public static int adxilu_gdt_background_circle_blue = 2131230843;
    public static int adxilu_gdt_download_confirm_background_confirm = 2131230844;
    public static int adxilu_gdt_download_confirm_background_landscape = 2131230845;
    public static int adxilu_gdt_download_confirm_background_portrait = 2131230846;
    public static int adxilu_gdt_ic_download_confirm_close = 2131230847;
    public static int adxilu_gdt_icon_download_gray = 2131230848;
    public static int adxilu_gdt_icon_link = 2131230849;
    public static int adxilu_gdt_icon_rec_round_close = 2131230850;
    public static int adxilu_gdt_icon_to_link = 2131230851;
    public static int adxilu_gdt_platform_icon = 2131230852;
    public static int adxilu_gdt_platform_icon2 = 2131230853;
    public static int adxilu_gdt_shape_27292d_radius8 = 2131230854;
    public static int adxilu_gdt_shape_fafbfc_radius8 = 2131230855;
  }

  public static final class id {
    private id() {}

    public static int adxilu_gdt_ad_info_background = 2131361889;
    public static int adxilu_gdt_ad_info_container = 2131361890;
    public static int adxilu_gdt_ad_info_view = 2131361891;
    public static int adxilu_gdt_btn_download = 2131361892;
    public static int adxilu_gdt_btn_download_text = 2131361893;
    public static int adxilu_gdt_click_container = 2131361894;
    public static int adxilu_gdt_custom_container = 2131361895;
    public static int adxilu_gdt_download_confirm_close = 2131361896;
    public static int adxilu_gdt_download_confirm_confirm = 2131361897;
    public static int adxilu_gdt_download_confirm_content = 2131361898;
    public static int adxilu_gdt_download_confirm_holder = 2131361899;
    public static int adxilu_gdt_download_confirm_progress_bar = 2131361900;
    public static int adxilu_gdt_download_confirm_reload_button = 2131361901;
    public static int adxilu_gdt_gdt_media_view = 2131361902;
    public static int adxilu_gdt_img_1 = 2131361903;
    public static int adxilu_gdt_img_2 = 2131361904;
    public static int adxilu_gdt_img_3 = 2131361905;
    public static int adxilu_gdt_img_logo = 2131361906;
    public static int adxilu_gdt_img_logo_download = 2131361907;
    public static int adxilu_gdt_img_poster = 2131361908;
    public static int adxilu_gdt_iv_close = 2131361909;
    public static int adxilu_gdt_iv_image = 2131361910;
    public static int adxilu_gdt_native_3img = 2131361911;
    public static int adxilu_gdt_native_3img_ad_container = 2131361912;
    public static int adxilu_gdt_native_3img_desc = 2131361913;
    public static int adxilu_gdt_native_3img_title = 2131361914;
    public static int adxilu_gdt_native_ad_container = 2131361915;
    public static int adxilu_gdt_native_container = 2131361916;
    public static int adxilu_gdt_notice_ad_container = 2131361917;
    public static int adxilu_gdt_text_desc = 2131361918;
    public static int adxilu_gdt_text_title = 2131361919;
    public static int adxilu_gdt_tv_des = 2131361920;
    public static int adxilu_gdt_tv_title = 2131361921;
    public static int download_confirm_root = 2131362226;
  }

  public static final class layout {
    private layout() {}

    public static int adxilu_gdt_dialog_inner_notice_style = 2131558440;
    public static int adxilu_gdt_download_apk_layout = 2131558441;
    public static int adxilu_gdt_download_confirm_dialog = 2131558442;
    public static int adxilu_gdt_native_draw_ad = 2131558443;
    public static int adxilu_gdt_native_draw_ad_info = 2131558444;
  }

  public static final class string {
    private string() {}

    public static int gdt_app_name = 2131951791;
  }

  public static final class style {
    private style() {}

    public static int adxilu_gdt_DownloadConfirmDialogAnimationRight = 2132018386;
    public static int adxilu_gdt_DownloadConfirmDialogAnimationUp = 2132018387;
    public static int adxilu_gdt_DownloadConfirmDialogFullScreen = 2132018388;
    public static int adxilu_gdt_alpha_enter_exit = 2132018389;
    public static int adxilu_gdt_common_dialog = 2132018390;
    public static int adxilu_gdt_notice_dialog = 2132018391;
  }
}
