package com.umeng.library;

public final class R {
	public static final class anim {
		public static final int umeng_fb_slide_in_from_left = 0x7f040008;
		public static final int umeng_fb_slide_in_from_right = 0x7f040009;
		public static final int umeng_fb_slide_out_from_left = 0x7f04000a;
		public static final int umeng_fb_slide_out_from_right = 0x7f04000b;
	}

	public static final class color {
		public static final int umeng_fb_color_btn_normal = 0x7f07004a;
		public static final int umeng_fb_color_btn_pressed = 0x7f070049;
	}

	public static final class drawable {
		public static final int ic_launcher = 0x7f0200a6;
		public static final int umeng_common_gradient_green = 0x7f02019e;
		public static final int umeng_common_gradient_orange = 0x7f02019f;
		public static final int umeng_common_gradient_red = 0x7f0201a0;
		public static final int umeng_fb_arrow_right = 0x7f0201a1;
		public static final int umeng_fb_back_normal = 0x7f0201a2;
		public static final int umeng_fb_back_selected = 0x7f0201a3;
		public static final int umeng_fb_back_selector = 0x7f0201a4;
		public static final int umeng_fb_bar_bg = 0x7f0201a5;
		public static final int umeng_fb_btn_bg_selector = 0x7f0201a6;
		public static final int umeng_fb_conversation_bg = 0x7f0201a7;
		public static final int umeng_fb_gradient_green = 0x7f0201a8;
		public static final int umeng_fb_gradient_orange = 0x7f0201a9;
		public static final int umeng_fb_gray_frame = 0x7f0201aa;
		public static final int umeng_fb_list_item = 0x7f0201ab;
		public static final int umeng_fb_list_item_pressed = 0x7f0201ac;
		public static final int umeng_fb_list_item_selector = 0x7f0201ad;
		public static final int umeng_fb_logo = 0x7f0201ae;
		public static final int umeng_fb_point_new = 0x7f0201af;
		public static final int umeng_fb_point_normal = 0x7f0201b0;
		public static final int umeng_fb_reply_left_bg = 0x7f0201b1;
		public static final int umeng_fb_reply_right_bg = 0x7f0201b2;
		public static final int umeng_fb_see_list_normal = 0x7f0201b3;
		public static final int umeng_fb_see_list_pressed = 0x7f0201b4;
		public static final int umeng_fb_see_list_selector = 0x7f0201b5;
		public static final int umeng_fb_statusbar_icon = 0x7f0201b6;
		public static final int umeng_fb_submit_selector = 0x7f0201b7;
		public static final int umeng_fb_tick_normal = 0x7f0201b8;
		public static final int umeng_fb_tick_selected = 0x7f0201b9;
		public static final int umeng_fb_tick_selector = 0x7f0201ba;
		public static final int umeng_fb_top_banner = 0x7f0201bb;
		public static final int umeng_fb_user_bubble = 0x7f0201bc;
		public static final int umeng_fb_write_normal = 0x7f0201bd;
		public static final int umeng_fb_write_pressed = 0x7f0201be;
		public static final int umeng_fb_write_selector = 0x7f0201bf;
		public static final int umeng_update_button_cancel_normal = 0x7f0201c0;
		public static final int umeng_update_button_cancel_selector = 0x7f0201c1;
		public static final int umeng_update_button_cancel_tap = 0x7f0201c2;
		public static final int umeng_update_button_ok_normal = 0x7f0201c3;
		public static final int umeng_update_button_ok_selector = 0x7f0201c4;
		public static final int umeng_update_button_ok_tap = 0x7f0201c5;
		public static final int umeng_update_dialog_bg = 0x7f0201c6;
		public static final int umeng_update_title_bg = 0x7f0201c7;
		public static final int umeng_update_wifi_disable = 0x7f0201c8;
	}

	public static final class id {
		public static final int umeng_common_app = 2131362242;
		public static final int umeng_common_appIcon = 2131362243;
		public static final int umeng_common_description = 2131362250;
		public static final int umeng_common_notification = 2131362248;
		public static final int umeng_common_notification_controller = 2131362245;
		public static final int umeng_common_progress_bar = 2131362251;
		public static final int umeng_common_progress_text = 2131362244;
		public static final int umeng_common_rich_notification_cancel = 2131362247;
		public static final int umeng_common_rich_notification_continue = 2131362246;
		public static final int umeng_common_title = 2131362249;
		public static final int umeng_fb_back = 2131362253;
		public static final int umeng_fb_contact_header = 2131362252;
		public static final int umeng_fb_contact_info = 2131362255;
		public static final int umeng_fb_contact_update_at = 2131362256;
		public static final int umeng_fb_conversation_contact_entry = 2131362258;
		public static final int umeng_fb_conversation_header = 2131362257;
		public static final int umeng_fb_conversation_list_wrapper = 2131362259;
		public static final int umeng_fb_conversation_umeng_logo = 2131362264;
		public static final int umeng_fb_list_reply_header = 2131362265;
		public static final int umeng_fb_reply_content = 2131362263;
		public static final int umeng_fb_reply_content_wrapper = 2131362261;
		public static final int umeng_fb_reply_date = 2131362266;
		public static final int umeng_fb_reply_list = 2131362260;
		public static final int umeng_fb_save = 2131362254;
		public static final int umeng_fb_send = 2131362262;
		public static final int umeng_update_content = 2131362268;
		public static final int umeng_update_id_cancel = 2131362270;
		public static final int umeng_update_id_ok = 2131362269;
		public static final int umeng_update_wifi_indicator = 2131362267;
	}

	public static final class layout {
		public static final int umeng_common_download_notification = 2130903172;
		public static final int umeng_fb_activity_contact = 2130903173;
		public static final int umeng_fb_activity_conversation = 2130903174;
		public static final int umeng_fb_list_header = 2130903175;
		public static final int umeng_fb_list_item = 2130903176;
		public static final int umeng_fb_new_reply_alert_dialog = 2130903177;
		public static final int umeng_update_dialog = 2130903178;
	}

	public static final class string {
		public static final int UMAppUpdate = 2131230818;
		public static final int UMBreak_Network = 2131230810;
		public static final int UMDialog_InstallAPK = 2131230821;
		public static final int UMGprsCondition = 2131230816;
		public static final int UMNewVersion = 2131230812;
		public static final int UMNotNow = 2131230819;
		public static final int UMTargetSize = 2131230815;
		public static final int UMToast_IsUpdating = 2131230820;
		public static final int UMUpdateContent = 2131230813;
		public static final int UMUpdateNow = 2131230817;
		public static final int UMUpdateSize = 2131230814;
		public static final int UMUpdateTitle = 2131230811;
		public static final int app_name = 2131230733;
		public static final int umeng_common_action_cancel = 2131230792;
		public static final int umeng_common_action_continue = 2131230791;
		public static final int umeng_common_action_info_exist = 2131230788;
		public static final int umeng_common_action_pause = 2131230790;
		public static final int umeng_common_download_failed = 2131230795;
		public static final int umeng_common_download_notification_prefix = 2131230793;
		public static final int umeng_common_info_interrupt = 2131230789;
		public static final int umeng_common_network_break_alert = 2131230794;
		public static final int umeng_fb_back = 2131230798;
		public static final int umeng_fb_contact_info = 2131230801;
		public static final int umeng_fb_contact_info_hint = 2131230796;
		public static final int umeng_fb_contact_title = 2131230800;
		public static final int umeng_fb_contact_update_at = 2131230797;
		public static final int umeng_fb_notification_content_formatter_multiple_msg = 2131230809;
		public static final int umeng_fb_notification_content_formatter_single_msg = 2131230808;
		public static final int umeng_fb_notification_ticker_text = 2131230807;
		public static final int umeng_fb_powered_by = 2131230806;
		public static final int umeng_fb_reply_content_default = 2131230804;
		public static final int umeng_fb_reply_content_hint = 2131230802;
		public static final int umeng_fb_reply_date_default = 2131230805;
		public static final int umeng_fb_send = 2131230803;
		public static final int umeng_fb_title = 2131230799;
	}

	public static final class style {
		public static final int AppBaseTheme = 2131296256;
		public static final int AppTheme = 2131296257;
	}
}
