package com.taptap.sdk.compilance;

public final class R {
    private R() {

    }

    public static final class anim {
        public static final int compliance_anim_loading = 0x7f010018;

        private anim() {

        }
    }

    public static final class color {
        public static final int compliance_color_15c5ce = 0x7f05002a;
        public static final int compliance_color_222222 = 0x7f05002b;
        public static final int compliance_color_888888 = 0x7f05002c;
        public static final int compliance_color_bfbfbf = 0x7f05002d;
        public static final int compliance_color_black_a30 = 0x7f05002e;

        private color() {

        }
    }

    public static final class drawable {
        public static final int compliance_alert_negative_gray_bg = 0x7f07005c;
        public static final int compliance_alert_positive_bg = 0x7f07005d;
        public static final int compliance_bg_white_radius_8dp = 0x7f07005e;
        public static final int compliance_common_bg_toast = 0x7f07005f;
        public static final int compliance_edit_cursor = 0x7f070060;
        public static final int compliance_loading = 0x7f070061;
        public static final int compliance_loading_bg = 0x7f070062;
        public static final int compliance_shape_bg_edit_text_18dp = 0x7f070063;
        public static final int compliance_shape_bg_switch_account = 0x7f070064;
        public static final int compliance_shape_solid_black_bg_12dp = 0x7f070065;
        public static final int icon_back = 0x7f07006b;
        public static final int icon_close = 0x7f07006d;
        public static final int icon_triangle = 0x7f07006e;
        public static final int logo_tap_certification_service = 0x7f07006f;

        private drawable() {

        }
    }

    public static final class id {
        public static final int alert_root = 0x7f08003c;
        public static final int et_user_identification = 0x7f080059;
        public static final int et_user_real_name = 0x7f08005a;
        public static final int fl_toast_loading = 0x7f08005e;
        public static final int include_title_bar = 0x7f08006b;
        public static final int iv_back = 0x7f08006f;
        public static final int iv_close = 0x7f080070;
        public static final int iv_toast_loading = 0x7f080076;
        public static final int ll_detail_tips = 0x7f08007c;
        public static final int ll_use_tap_real_name_tips = 0x7f080083;
        public static final int tv_agree_use_button = 0x7f0800d2;
        public static final int tv_alert_button_container = 0x7f0800d3;
        public static final int tv_alert_negative = 0x7f0800d4;
        public static final int tv_alert_positive = 0x7f0800d5;
        public static final int tv_detail_information_tips = 0x7f0800d6;
        public static final int tv_disagree_use_button = 0x7f0800d8;
        public static final int tv_function_button = 0x7f0800e0;
        public static final int tv_limit_tips = 0x7f0800e1;
        public static final int tv_real_name_tips = 0x7f0800e4;
        public static final int tv_switch_account_button = 0x7f0800e5;
        public static final int tv_title = 0x7f0800e7;
        public static final int tv_toast_message = 0x7f0800e8;
        public static final int tv_user_authorization_verifying_tips = 0x7f0800ea;
        public static final int web_content = 0x7f0800f6;

        private id() {

        }
    }

    public static final class layout {
        public static final int compliance_dialog_common_title_bar = 0x7f0b001d;
        public static final int compliance_dialog_compliance_alert = 0x7f0b001e;
        public static final int compliance_dialog_health_reminder = 0x7f0b001f;
        public static final int compliance_dialog_real_name = 0x7f0b0020;
        public static final int compliance_dialog_tap_authorization = 0x7f0b0021;
        public static final int compliance_loading_dialog = 0x7f0b0022;
        public static final int compliance_view_toast_message = 0x7f0b0023;

        private layout() {

        }
    }

    public static final class string {
        public static final int compliance_dialog_tap_authorization_title = 0x7f0d001e;
        public static final int compliance_fetch_realname_fail = 0x7f0d001f;
        public static final int compliance_network_error = 0x7f0d0020;
        public static final int compliance_realname_success = 0x7f0d0021;
        public static final int compliance_retry = 0x7f0d0022;
        public static final int compliance_return_game = 0x7f0d0023;

        private string() {

        }
    }

    public static final class style {
        public static final int compliance_common_text_style = 0x7f0e016a;

        private style() {

        }
    }
}
