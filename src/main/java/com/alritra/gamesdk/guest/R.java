package com.alritra.gamesdk.guest;

public final class R {
    private R() {}

    public static final class attr {
        private attr() {}

        public static final int font = 0x7f0300a3;
        public static final int fontProviderAuthority = 0x7f0300a5;
        public static final int fontProviderCerts = 0x7f0300a6;
        public static final int fontProviderFetchStrategy = 0x7f0300a7;
        public static final int fontProviderFetchTimeout = 0x7f0300a8;
        public static final int fontProviderPackage = 0x7f0300a9;
        public static final int fontProviderQuery = 0x7f0300aa;
        public static final int fontStyle = 0x7f0300ab;
        public static final int fontWeight = 0x7f0300ac;
    }

    public static final class bool {
        private bool() {}

        public static final int abc_action_bar_embed_tabs = 0x7f040000;
    }

    public static final class color {
        private color() {}

        public static final int notification_action_color_filter = 0x7f050096;
        public static final int notification_icon_bg_color = 0x7f050097;
        public static final int notification_material_background_media_default_color = 0x7f050098;
        public static final int primary_text_default_material_dark = 0x7f05009e;
        public static final int ripple_material_light = 0x7f0500a3;
        public static final int secondary_text_default_material_dark = 0x7f0500a4;
        public static final int secondary_text_default_material_light = 0x7f0500a5;
    }

    public static final class dimen {
        private dimen() {}

        public static final int compat_button_inset_horizontal_material = 0x7f06004d;
        public static final int compat_button_inset_vertical_material = 0x7f06004e;
        public static final int compat_button_padding_horizontal_material = 0x7f06004f;
        public static final int compat_button_padding_vertical_material = 0x7f060050;
        public static final int compat_control_corner_material = 0x7f060051;
        public static final int notification_action_icon_size = 0x7f060097;
        public static final int notification_action_text_size = 0x7f060098;
        public static final int notification_big_circle_margin = 0x7f060099;
        public static final int notification_content_margin_start = 0x7f06009a;
        public static final int notification_large_icon_height = 0x7f06009b;
        public static final int notification_large_icon_width = 0x7f06009c;
        public static final int notification_main_column_padding_top = 0x7f06009d;
        public static final int notification_media_narrow_margin = 0x7f06009e;
        public static final int notification_right_icon_size = 0x7f06009f;
        public static final int notification_right_side_padding_top = 0x7f0600a0;
        public static final int notification_small_icon_background_padding = 0x7f0600a1;
        public static final int notification_small_icon_size_as_large = 0x7f0600a2;
        public static final int notification_subtext_size = 0x7f0600a3;
        public static final int notification_top_pad = 0x7f0600a4;
        public static final int notification_top_pad_large_text = 0x7f0600a5;
    }

    public static final class drawable {
        private drawable() {}

        public static final int notification_action_background = 0x7f070104;
        public static final int notification_bg = 0x7f070105;
        public static final int notification_bg_low = 0x7f070106;
        public static final int notification_bg_low_normal = 0x7f070107;
        public static final int notification_bg_low_pressed = 0x7f070108;
        public static final int notification_bg_normal = 0x7f070109;
        public static final int notification_bg_normal_pressed = 0x7f07010a;
        public static final int notification_icon_background = 0x7f07010b;
        public static final int notification_template_icon_bg = 0x7f07010c;
        public static final int notification_template_icon_low_bg = 0x7f07010d;
        public static final int notification_tile_bg = 0x7f07010e;
        public static final int notify_panel_notification_icon_bg = 0x7f07010f;
    }

    public static final class id {
        private id() {}

        public static final int action0 = 0x7f080046;
        public static final int action_container = 0x7f08004e;
        public static final int action_divider = 0x7f080050;
        public static final int action_image = 0x7f080051;
        public static final int action_text = 0x7f080057;
        public static final int actions = 0x7f080058;
        public static final int async = 0x7f080060;
        public static final int blocking = 0x7f080065;
        public static final int cancel_action = 0x7f080069;
        public static final int chronometer = 0x7f080071;
        public static final int end_padder = 0x7f08009a;
        public static final int forever = 0x7f0800a6;
        public static final int icon = 0x7f0800b0;
        public static final int icon_group = 0x7f0800b1;
        public static final int info = 0x7f0800ba;
        public static final int italic = 0x7f0800bc;
        public static final int line1 = 0x7f0800c9;
        public static final int line3 = 0x7f0800ca;
        public static final int media_actions = 0x7f0800dd;
        public static final int normal = 0x7f080173;
        public static final int notification_background = 0x7f080174;
        public static final int notification_main_column = 0x7f080178;
        public static final int notification_main_column_container = 0x7f080179;
        public static final int right_icon = 0x7f08019d;
        public static final int right_side = 0x7f08019e;
        public static final int status_bar_latest_event_content = 0x7f0801d8;
        public static final int text = 0x7f0801dc;
        public static final int text2 = 0x7f0801dd;
        public static final int time = 0x7f0801e8;
        public static final int title = 0x7f0801e9;
    }

    public static final class integer {
        private integer() {}

        public static final int cancel_button_image_alpha = 0x7f090004;
        public static final int status_bar_notification_info_maxnum = 0x7f09000a;
    }

    public static final class layout {
        private layout() {}

        public static final int notification_action = 0x7f0a0063;
        public static final int notification_action_tombstone = 0x7f0a0064;
        public static final int notification_media_action = 0x7f0a0065;
        public static final int notification_media_cancel_action = 0x7f0a0066;
        public static final int notification_template_big_media = 0x7f0a0067;
        public static final int notification_template_big_media_custom = 0x7f0a0068;
        public static final int notification_template_big_media_narrow = 0x7f0a0069;
        public static final int notification_template_big_media_narrow_custom = 0x7f0a006a;
        public static final int notification_template_custom_big = 0x7f0a006b;
        public static final int notification_template_icon_group = 0x7f0a006c;
        public static final int notification_template_lines_media = 0x7f0a006d;
        public static final int notification_template_media = 0x7f0a006e;
        public static final int notification_template_media_custom = 0x7f0a006f;
        public static final int notification_template_part_chronometer = 0x7f0a0070;
        public static final int notification_template_part_time = 0x7f0a0071;
    }

    public static final class string {
        private string() {}

        public static final int LoginSDK = 0x7f0c0000;
        public static final int PaySDKs = 0x7f0c0001;
        public static final int allSdks = 0x7f0c002d;
        public static final int app_name = 0x7f0c002e;
        public static final int buildNumber = 0x7f0c0032;
        public static final int buildType = 0x7f0c0033;
        public static final int client_default = 0x7f0c0035;
        public static final int defaultSDKs = 0x7f0c0037;
        public static final int facebook_app_id = 0x7f0c003b;
        public static final int fb_login_protocol_scheme = 0x7f0c003c;
        public static final int hall_version = 0x7f0c0040;
        public static final int main_channel_default = 0x7f0c005b;
        public static final int paychannel_default = 0x7f0c0075;
        public static final int pkgName = 0x7f0c0077;
        public static final int platform = 0x7f0c0078;
        public static final int special_default = 0x7f0c008b;
        public static final int status_bar_notification_info_overflow = 0x7f0c008c;
        public static final int subGameName = 0x7f0c008d;
        public static final int sub_channel_default = 0x7f0c008e;
        public static final int alritra_pay_properties = 0x7f0c0090;
        public static final int alritra_third_properties = 0x7f0c0091;
        public static final int ty_appId = 0x7f0c0092;
        public static final int ty_appKey = 0x7f0c0093;
        public static final int ty_clientId = 0x7f0c0094;
        public static final int ty_cloudId = 0x7f0c0095;
        public static final int ty_gameId = 0x7f0c0096;
        public static final int ty_sdk_version = 0x7f0c0097;
        public static final int ty_server_url = 0x7f0c0098;
        public static final int versionCode = 0x7f0c00b7;
        public static final int versionName = 0x7f0c00b8;
    }

    public static final class style {
        private style() {}

        public static final int TextAppearance_Compat_Notification = 0x7f0d0106;
        public static final int TextAppearance_Compat_Notification_Info = 0x7f0d0107;
        public static final int TextAppearance_Compat_Notification_Info_Media = 0x7f0d0108;
        public static final int TextAppearance_Compat_Notification_Line2 = 0x7f0d0109;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 0x7f0d010a;
        public static final int TextAppearance_Compat_Notification_Media = 0x7f0d010b;
        public static final int TextAppearance_Compat_Notification_Time = 0x7f0d010c;
        public static final int TextAppearance_Compat_Notification_Time_Media = 0x7f0d010d;
        public static final int TextAppearance_Compat_Notification_Title = 0x7f0d010e;
        public static final int TextAppearance_Compat_Notification_Title_Media = 0x7f0d010f;
        public static final int Widget_Compat_NotificationActionContainer = 0x7f0d0187;
        public static final int Widget_Compat_NotificationActionText = 0x7f0d0188;
    }

    public static final class styleable {
        private styleable() {}

        public static final int[] FontFamily = { 0x7f0300a5, 0x7f0300a6, 0x7f0300a7, 0x7f0300a8, 0x7f0300a9, 0x7f0300aa };
        public static final int FontFamily_fontProviderAuthority = 0x00000000;
        public static final int FontFamily_fontProviderCerts = 0x00000001;
        public static final int FontFamily_fontProviderFetchStrategy = 0x00000002;
        public static final int FontFamily_fontProviderFetchTimeout = 0x00000003;
        public static final int FontFamily_fontProviderPackage = 0x00000004;
        public static final int FontFamily_fontProviderQuery = 0x00000005;
        public static final int[] FontFamilyFont = { 0x7f0300a3, 0x7f0300ab, 0x7f0300ac };
        public static final int FontFamilyFont_font = 0x00000000;
        public static final int FontFamilyFont_fontStyle = 0x00000001;
        public static final int FontFamilyFont_fontWeight = 0x00000002;
    }
}
