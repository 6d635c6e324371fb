package android.support.graphics.drawable;

public final class R {

    public static final class attr {

        public static final int font = 2130968786;
        public static final int fontProviderAuthority = 2130968788;
        public static final int fontProviderCerts = 2130968789;
        public static final int fontProviderFetchStrategy = 2130968790;
        public static final int fontProviderFetchTimeout = 2130968791;
        public static final int fontProviderPackage = 2130968792;
        public static final int fontProviderQuery = 2130968793;
        public static final int fontStyle = 2130968794;
        public static final int fontWeight = 2130968795;
    }

    public static final class bool {

        public static final int abc_action_bar_embed_tabs = 2131034112;
    }

    public static final class color {

        public static final int notification_action_color_filter = 2131099806;
        public static final int notification_icon_bg_color = 2131099809;
        public static final int ripple_material_light = 2131099839;
        public static final int secondary_text_default_material_light = 2131099846;
    }

    public static final class dimen {

        public static final int compat_button_inset_horizontal_material = 2131165267;
        public static final int compat_button_inset_vertical_material = 2131165268;
        public static final int compat_button_padding_horizontal_material = 2131165269;
        public static final int compat_button_padding_vertical_material = 2131165270;
        public static final int compat_control_corner_material = 2131165271;
        public static final int notification_action_icon_size = 2131165342;
        public static final int notification_action_text_size = 2131165343;
        public static final int notification_big_circle_margin = 2131165344;
        public static final int notification_content_margin_start = 2131165345;
        public static final int notification_large_icon_height = 2131165346;
        public static final int notification_large_icon_width = 2131165347;
        public static final int notification_main_column_padding_top = 2131165348;
        public static final int notification_media_narrow_margin = 2131165349;
        public static final int notification_right_icon_size = 2131165350;
        public static final int notification_right_side_padding_top = 2131165351;
        public static final int notification_small_icon_background_padding = 2131165352;
        public static final int notification_small_icon_size_as_large = 2131165353;
        public static final int notification_subtext_size = 2131165354;
        public static final int notification_top_pad = 2131165355;
        public static final int notification_top_pad_large_text = 2131165356;
    }

    public static final class drawable {

        public static final int notification_action_background = 2131230966;
        public static final int notification_bg = 2131230968;
        public static final int notification_bg_low = 2131230969;
        public static final int notification_bg_low_normal = 2131230970;
        public static final int notification_bg_low_pressed = 2131230971;
        public static final int notification_bg_normal = 2131230972;
        public static final int notification_bg_normal_pressed = 2131230973;
        public static final int notification_icon_background = 2131230979;
        public static final int notification_template_icon_bg = 2131230984;
        public static final int notification_template_icon_low_bg = 2131230985;
        public static final int notification_tile_bg = 2131230986;
        public static final int notify_panel_notification_icon_bg = 2131230993;
    }

    public static final class id {

        public static final int action_container = 2131296272;
        public static final int action_divider = 2131296274;
        public static final int action_image = 2131296276;
        public static final int action_text = 2131296282;
        public static final int actions = 2131296283;
        public static final int async = 2131296347;
        public static final int blocking = 2131296379;
        public static final int chronometer = 2131296413;
        public static final int forever = 2131296549;
        public static final int icon = 2131296568;
        public static final int icon_group = 2131296577;
        public static final int info = 2131296583;
        public static final int italic = 2131296591;
        public static final int line1 = 2131296602;
        public static final int line3 = 2131296603;
        public static final int normal = 2131296640;
        public static final int notification_background = 2131296643;
        public static final int notification_main_column = 2131296654;
        public static final int notification_main_column_container = 2131296655;
        public static final int right_icon = 2131296714;
        public static final int right_side = 2131296715;
        public static final int text = 2131296813;
        public static final int text2 = 2131296814;
        public static final int time = 2131296828;
        public static final int title = 2131296830;
    }

    public static final class integer {

        public static final int status_bar_notification_info_maxnum = 2131361802;
    }

    public static final class layout {

        public static final int notification_action = 2131427469;
        public static final int notification_action_tombstone = 2131427470;
        public static final int notification_template_custom_big = 2131427477;
        public static final int notification_template_icon_group = 2131427478;
        public static final int notification_template_part_chronometer = 2131427482;
        public static final int notification_template_part_time = 2131427483;
    }

    public static final class string {

        public static final int status_bar_notification_info_overflow = 2131624239;
    }

    public static final class style {

        public static final int TextAppearance_Compat_Notification = 2131689762;
        public static final int TextAppearance_Compat_Notification_Info = 2131689763;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131689765;
        public static final int TextAppearance_Compat_Notification_Time = 2131689768;
        public static final int TextAppearance_Compat_Notification_Title = 2131689770;
        public static final int Widget_Compat_NotificationActionContainer = 2131689890;
        public static final int Widget_Compat_NotificationActionText = 2131689891;
    }

    public static final class styleable {
        public static final int[] FontFamily = {2130968788, 2130968789, 2130968790, 2130968791, 2130968792, 2130968793};
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] FontFamilyFont = {2130968786, 2130968794, 2130968795};
        public static final int FontFamilyFont_font = 0;
        public static final int FontFamilyFont_fontStyle = 1;
        public static final int FontFamilyFont_fontWeight = 2;
    }
}
