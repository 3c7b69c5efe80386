package com.alreno.base.zxing;

public final class R {
    public static final class color {
        public static final int bg_dark = 2131165251;
        public static final int bg_light = 2131165250;
        public static final int bg_pic_coach = 2131165253;
        public static final int bg_pic_prop = 2131165255;
        public static final int bg_pic_star = 2131165254;
        public static final int bg_pic_user = 2131165252;
        public static final int black = 2131165248;
        public static final int button_sns_text_color = 2131165256;
        public static final int content_dark = 2131165218;
        public static final int content_light = 2131165219;
        public static final int content_light_light = 2131165220;
        public static final int contents_text = 2131165221;
        public static final int encode_view = 2131165222;
        public static final int help_button_view = 2131165223;
        public static final int help_view = 2131165224;
        public static final int possible_result_points = 2131165225;
        public static final int red = 2131165249;
        public static final int register_back_color = 2131165245;
        public static final int result_image_border = 2131165226;
        public static final int result_minor_text = 2131165227;
        public static final int result_points = 2131165228;
        public static final int result_text = 2131165229;
        public static final int result_view = 2131165230;
        public static final int sbc_header_text = 2131165231;
        public static final int sbc_header_view = 2131165232;
        public static final int sbc_layout_view = 2131165234;
        public static final int sbc_list_item = 2131165233;
        public static final int sbc_page_number_text = 2131165235;
        public static final int sbc_snippet_text = 2131165236;
        public static final int share_text = 2131165237;
        public static final int share_view = 2131165238;
        public static final int status_text = 2131165240;
        public static final int status_view = 2131165239;
        public static final int text_color_big_title = 2131165216;
        public static final int text_color_item_info = 2131165217;
        public static final int title = 2131165246;
        public static final int transparent = 2131165241;
        public static final int viewfinder_frame = 2131165242;
        public static final int viewfinder_laser = 2131165243;
        public static final int viewfinder_mask = 2131165244;
        public static final int white = 2131165247;
    }
    public static final class dimen {
        public static final int padding_large = 2131558415;
        public static final int padding_medium = 2131558414;
        public static final int padding_small = 2131558413;
    }
    public static final class drawable {
        public static final int ic_action_search = 2130837669;
        public static final int ic_launcher = 2130837670;
    }
    public static final class id {
        public static final int barcode_image_view = 2131361904;
        public static final int button1 = 2131361839;
        public static final int button2 = 2131361840;
        public static final int contents_supplement_text_view = 2131361914;
        public static final int contents_text_view = 2131361913;
        public static final int format_text_view = 2131361906;
        public static final int format_text_view_label = 2131361905;
        public static final int meta_text_view = 2131361912;
        public static final int meta_text_view_label = 2131361911;
        public static final int my_zxing_top = 2131361902;
        public static final int preview_view = 2131361822;
        public static final int result_view = 2131361903;
        public static final int textView1 = 2131361838;
        public static final int time_text_view = 2131361910;
        public static final int time_text_view_label = 2131361909;
        public static final int type_text_view = 2131361908;
        public static final int type_text_view_label = 2131361907;
        public static final int viewfinder_view = 2131361824;
        public static final int zxing_bottom_text = 2131361823;
    }
    public static final class layout {
        public static final int activity_main = 2130903043;
        public static final int capture = 2130903062;
    }
    public static final class raw {
        public static final int beep = 2131099648;
    }
    public static final class string {
        public static final int app_name = 2131230733;
        public static final int hello_world = 2131230734;
        public static final int menu_settings = 2131230735;
        public static final int msg_default_format = 2131230737;
        public static final int msg_default_meta = 2131230738;
        public static final int msg_default_mms_subject = 2131230739;
        public static final int msg_default_status = 2131230740;
        public static final int msg_default_time = 2131230741;
        public static final int msg_default_type = 2131230742;
        public static final int title_activity_main = 2131230736;
    }
    public static final class style {
        public static final int AppTheme = 2131296257;
    }
}
