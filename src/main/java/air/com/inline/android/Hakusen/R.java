package air.com.inline.android.Hakusen;

public final class R
{
    public final class attr
    {
    }

    public final class drawable
    {

	public static final int air_72px_mobile_eula = 0x7f020000;
	public static final int appdownloader_action_bg = 0x7f020001;
	public static final int appdownloader_ad_detail_download_progress = 0x7f020002;
	public static final int appdownloader_detail_download_bg = 0x7f020003;
	public static final int appdownloader_detail_download_progress_bar_horizontal = 0x7f020004;
	public static final int appdownloader_detail_download_success_bg = 0x7f020005;
	public static final int appdownloader_download_progress_bar_horizontal = 0x7f020006;
	public static final int appdownloader_download_progress_bar_horizontal_night = 0x7f020007;
	public static final int banner = 0x7f020008;
	public static final int gdt_ic_back = 0x7f020009;
	public static final int gdt_ic_browse = 0x7f02000a;
	public static final int gdt_ic_download = 0x7f02000b;
	public static final int gdt_ic_enter_fullscreen = 0x7f02000c;
	public static final int gdt_ic_exit_fullscreen = 0x7f02000d;
	public static final int gdt_ic_express_back_to_port = 0x7f02000e;
	public static final int gdt_ic_express_close = 0x7f02000f;
	public static final int gdt_ic_express_enter_fullscreen = 0x7f020010;
	public static final int gdt_ic_express_pause = 0x7f020011;
	public static final int gdt_ic_express_play = 0x7f020012;
	public static final int gdt_ic_express_volume_off = 0x7f020013;
	public static final int gdt_ic_express_volume_on = 0x7f020014;
	public static final int gdt_ic_pause = 0x7f020015;
	public static final int gdt_ic_play = 0x7f020016;
	public static final int gdt_ic_progress_thumb_normal = 0x7f020017;
	public static final int gdt_ic_replay = 0x7f020018;
	public static final int gdt_ic_seekbar_background = 0x7f020019;
	public static final int gdt_ic_seekbar_progress = 0x7f02001a;
	public static final int gdt_ic_volume_off = 0x7f02001b;
	public static final int gdt_ic_volume_on = 0x7f02001c;
	public static final int home = 0x7f02001d;
	public static final int icon = 0x7f02001e;
	public static final int mp_warning_32x32_n = 0x7f02001f;
	public static final int ouya_icon = 0x7f020020;
	public static final int tt_ad_cover_btn_begin_bg = 0x7f020021;
	public static final int tt_ad_cover_btn_draw_begin_bg = 0x7f020022;
	public static final int tt_ad_download_progress_bar_horizontal = 0x7f020023;
	public static final int tt_ad_logo_small = 0x7f020024;
	public static final int tt_ad_skip_btn_bg = 0x7f020025;
	public static final int tt_back_video = 0x7f020026;
	public static final int tt_browser_download_selector = 0x7f020027;
	public static final int tt_circle_solid_mian = 0x7f020028;
	public static final int tt_close_move_detail = 0x7f020029;
	public static final int tt_close_move_details_normal = 0x7f02002a;
	public static final int tt_close_move_details_pressed = 0x7f02002b;
	public static final int tt_detail_video_btn_bg = 0x7f02002c;
	public static final int tt_dislike_bottom_seletor = 0x7f02002d;
	public static final int tt_dislike_cancle_bg_selector = 0x7f02002e;
	public static final int tt_dislike_icon = 0x7f02002f;
	public static final int tt_dislike_middle_seletor = 0x7f020030;
	public static final int tt_dislike_top_bg = 0x7f020031;
	public static final int tt_download_corner_bg = 0x7f020032;
	public static final int tt_enlarge_video = 0x7f020033;
	public static final int tt_forward_video = 0x7f020034;
	public static final int tt_leftbackbutton_titlebar_photo_preview = 0x7f020035;
	public static final int tt_leftbackicon_selector = 0x7f020036;
	public static final int tt_leftbackicon_selector_for_dark = 0x7f020037;
	public static final int tt_lefterbackicon_titlebar = 0x7f020038;
	public static final int tt_lefterbackicon_titlebar_for_dark = 0x7f020039;
	public static final int tt_lefterbackicon_titlebar_press = 0x7f02003a;
	public static final int tt_lefterbackicon_titlebar_press_for_dark = 0x7f02003b;
	public static final int tt_mute = 0x7f02003c;
	public static final int tt_new_pause_video = 0x7f02003d;
	public static final int tt_new_pause_video_press = 0x7f02003e;
	public static final int tt_new_play_video = 0x7f02003f;
	public static final int tt_normalscreen_loading = 0x7f020040;
	public static final int tt_play_movebar_textpage = 0x7f020041;
	public static final int tt_refreshing_video_textpage = 0x7f020042;
	public static final int tt_refreshing_video_textpage_normal = 0x7f020043;
	public static final int tt_refreshing_video_textpage_pressed = 0x7f020044;
	public static final int tt_reward_countdown_bg = 0x7f020045;
	public static final int tt_seek_progress = 0x7f020046;
	public static final int tt_seek_thumb = 0x7f020047;
	public static final int tt_seek_thumb_fullscreen = 0x7f020048;
	public static final int tt_seek_thumb_fullscreen_press = 0x7f020049;
	public static final int tt_seek_thumb_fullscreen_selector = 0x7f02004a;
	public static final int tt_seek_thumb_normal = 0x7f02004b;
	public static final int tt_seek_thumb_press = 0x7f02004c;
	public static final int tt_shadow_btn_back = 0x7f02004d;
	public static final int tt_shadow_btn_back_withoutnight = 0x7f02004e;
	public static final int tt_shadow_fullscreen_top = 0x7f02004f;
	public static final int tt_shadow_lefterback_titlebar = 0x7f020050;
	public static final int tt_shadow_lefterback_titlebar_press = 0x7f020051;
	public static final int tt_shadow_lefterback_titlebar_press_withoutnight = 0x7f020052;
	public static final int tt_shadow_lefterback_titlebar_withoutnight = 0x7f020053;
	public static final int tt_shrink_fullscreen = 0x7f020054;
	public static final int tt_shrink_video = 0x7f020055;
	public static final int tt_skip_text_bg = 0x7f020056;
	public static final int tt_stop_movebar_textpage = 0x7f020057;
	public static final int tt_titlebar_close = 0x7f020058;
	public static final int tt_titlebar_close_for_dark = 0x7f020059;
	public static final int tt_titlebar_close_press = 0x7f02005a;
	public static final int tt_titlebar_close_press_for_dark = 0x7f02005b;
	public static final int tt_titlebar_close_seletor = 0x7f02005c;
	public static final int tt_titlebar_close_seletor_for_dark = 0x7f02005d;
	public static final int tt_unmute = 0x7f02005e;
	public static final int tt_video_black_desc_gradient = 0x7f02005f;
	public static final int tt_video_close = 0x7f020060;
	public static final int tt_video_loading_progress_bar = 0x7f020061;
	public static final int tt_video_progress = 0x7f020062;
	public static final int tt_video_traffic_continue_play_bg = 0x7f020063;
	public static final int tt_white_lefterbackicon_titlebar = 0x7f020064;
	public static final int tt_white_lefterbackicon_titlebar_press = 0x7f020065;
    }

    public final class color
    {

	public static final int appdownloader_detail_download_bg = 0x7f0a0000;
	public static final int appdownloader_detail_download_blue = 0x7f0a0001;
	public static final int appdownloader_detail_download_blue_pressed = 0x7f0a0002;
	public static final int appdownloader_detail_download_divider = 0x7f0a0003;
	public static final int appdownloader_detail_download_gray = 0x7f0a0004;
	public static final int appdownloader_detail_download_white = 0x7f0a0005;
	public static final int appdownloader_detail_download_white_pressed = 0x7f0a0006;
	public static final int appdownloader_notification_material_background_color = 0x7f0a0007;
	public static final int appdownloader_notification_title = 0x7f0a0008;
	public static final int appdownloader_s1 = 0x7f0a0009;
	public static final int appdownloader_s13 = 0x7f0a000a;
	public static final int appdownloader_s18 = 0x7f0a000b;
	public static final int appdownloader_s4 = 0x7f0a000c;
	public static final int appdownloader_s8 = 0x7f0a000d;
	public static final int opaque_blue = 0x7f0a0040;
	public static final int tt_cancle_bg = 0x7f0a000e;
	public static final int tt_divider = 0x7f0a000f;
	public static final int tt_download_app_name = 0x7f0a0010;
	public static final int tt_download_bar_background = 0x7f0a0011;
	public static final int tt_download_bar_background_new = 0x7f0a0012;
	public static final int tt_download_text_background = 0x7f0a0013;
	public static final int tt_draw_btn_back = 0x7f0a0014;
	public static final int tt_full_screen_skip_bg = 0x7f0a0015;
	public static final int tt_header_font = 0x7f0a0016;
	public static final int tt_heise3 = 0x7f0a0017;
	public static final int tt_listview = 0x7f0a0018;
	public static final int tt_listview_press = 0x7f0a0019;
	public static final int tt_rating_comment = 0x7f0a001a;
	public static final int tt_rating_comment_vertical = 0x7f0a001b;
	public static final int tt_rating_star = 0x7f0a001c;
	public static final int tt_skip_red = 0x7f0a001d;
	public static final int tt_ssxinbaise4 = 0x7f0a001e;
	public static final int tt_ssxinbaise4_press = 0x7f0a001f;
	public static final int tt_ssxinheihui3 = 0x7f0a0020;
	public static final int tt_ssxinhongse1 = 0x7f0a0021;
	public static final int tt_ssxinmian1 = 0x7f0a0022;
	public static final int tt_ssxinmian11 = 0x7f0a0023;
	public static final int tt_ssxinmian15 = 0x7f0a0024;
	public static final int tt_ssxinmian6 = 0x7f0a0025;
	public static final int tt_ssxinmian7 = 0x7f0a0026;
	public static final int tt_ssxinmian8 = 0x7f0a0027;
	public static final int tt_ssxinxian11 = 0x7f0a0028;
	public static final int tt_ssxinxian11_selected = 0x7f0a0029;
	public static final int tt_ssxinxian3 = 0x7f0a002a;
	public static final int tt_ssxinxian3_press = 0x7f0a002b;
	public static final int tt_ssxinzi12 = 0x7f0a002c;
	public static final int tt_ssxinzi15 = 0x7f0a002d;
	public static final int tt_ssxinzi4 = 0x7f0a002e;
	public static final int tt_ssxinzi9 = 0x7f0a002f;
	public static final int tt_text_font = 0x7f0a0030;
	public static final int tt_titlebar_background_dark = 0x7f0a0031;
	public static final int tt_titlebar_background_ffffff = 0x7f0a0032;
	public static final int tt_titlebar_background_light = 0x7f0a0033;
	public static final int tt_trans_black = 0x7f0a0034;
	public static final int tt_trans_half_black = 0x7f0a0035;
	public static final int tt_transparent = 0x7f0a0036;
	public static final int tt_video_player_text = 0x7f0a0037;
	public static final int tt_video_player_text_withoutnight = 0x7f0a0038;
	public static final int tt_video_playerbg_color = 0x7f0a0039;
	public static final int tt_video_shadow_color = 0x7f0a003a;
	public static final int tt_video_shaoow_color_fullscreen = 0x7f0a003b;
	public static final int tt_video_time_color = 0x7f0a003c;
	public static final int tt_video_traffic_tip_background_color = 0x7f0a003d;
	public static final int tt_video_transparent = 0x7f0a003e;
	public static final int tt_white = 0x7f0a003f;
    }

    public final class dimen
    {

	public static final int tt_video_container_maxheight = 0x7f0b0000;
	public static final int tt_video_container_minheight = 0x7f0b0001;
	public static final int tt_video_cover_padding_horizon = 0x7f0b0002;
	public static final int tt_video_cover_padding_vertical = 0x7f0b0003;
    }

    public final class id
    {

	public static final int CertificateDetails = 0x7f080031;
	public static final int Footer = 0x7f080030;
	public static final int Header = 0x7f08002a;
	public static final int Line1 = 0x7f08002f;
	public static final int Line2 = 0x7f080032;
	public static final int NegativeButton = 0x7f080035;
	public static final int NeutralButton = 0x7f080034;
	public static final int PositiveButton = 0x7f080036;
	public static final int ROW1 = 0x7f08002b;
	public static final int ROW2 = 0x7f08002d;
	public static final int ServerName = 0x7f08002e;
	public static final int TrustQuestion = 0x7f080033;
	public static final int WarningImage = 0x7f08002c;
	public static final int adview = 0x7f080013;
	public static final int appdownloader_action = 0x7f08001e;
	public static final int appdownloader_desc = 0x7f080016;
	public static final int appdownloader_download_progress = 0x7f08001d;
	public static final int appdownloader_download_size = 0x7f08001b;
	public static final int appdownloader_download_status = 0x7f08001c;
	public static final int appdownloader_download_success = 0x7f080017;
	public static final int appdownloader_download_success_size = 0x7f080018;
	public static final int appdownloader_download_success_status = 0x7f080019;
	public static final int appdownloader_download_text = 0x7f08001a;
	public static final int appdownloader_icon = 0x7f080015;
	public static final int appdownloader_root = 0x7f080014;
	public static final int button_cancel = 0x7f080029;
	public static final int button_ok = 0x7f080028;
	public static final int empty = 0x7f080027;
	public static final int file_save_button = 0x7f080024;
	public static final int file_save_label = 0x7f080023;
	public static final int file_save_name = 0x7f080025;
	public static final int file_save_panel = 0x7f080022;
	public static final int filecheck = 0x7f080021;
	public static final int filename = 0x7f08001f;
	public static final int filepath = 0x7f080020;
	public static final int list = 0x7f080026;
	public static final int n1_t2_btn = 0x7f08000e;
	public static final int n1_t2_desc = 0x7f080010;
	public static final int n1_t2_flg = 0x7f080012;
	public static final int n1_t2_img = 0x7f080011;
	public static final int n1_t2_title = 0x7f08000f;
	public static final int n2_t2_btn = 0x7f08000b;
	public static final int n2_t2_desc = 0x7f08000a;
	public static final int n2_t2_flg = 0x7f08000d;
	public static final int n2_t2_gdt_media = 0x7f08000c;
	public static final int n2_t2_img = 0x7f080007;
	public static final int n2_t2_img2 = 0x7f080008;
	public static final int n2_t2_title = 0x7f080009;
	public static final int n3_btn = 0x7f080001;
	public static final int n3_desc = 0x7f080000;
	public static final int n3_flg = 0x7f080002;
	public static final int n3_img1 = 0x7f080004;
	public static final int n3_img2 = 0x7f080005;
	public static final int n3_img3 = 0x7f080006;
	public static final int n3_title = 0x7f080003;
	public static final int tt_battery_time_layout = 0x7f080073;
	public static final int tt_browser_download_btn = 0x7f080053;
	public static final int tt_browser_download_btn_stub = 0x7f080048;
	public static final int tt_browser_titlebar_dark_view_stub = 0x7f080046;
	public static final int tt_browser_titlebar_view_stub = 0x7f080045;
	public static final int tt_browser_webview = 0x7f080047;
	public static final int tt_comment_vertical = 0x7f08003e;
	public static final int tt_dislike_cancle_tv = 0x7f080058;
	public static final int tt_dislike_header_tv = 0x7f080055;
	public static final int tt_dislike_unlike_tv = 0x7f080056;
	public static final int tt_filer_words_lv = 0x7f080057;
	public static final int tt_insert_ad_img = 0x7f080059;
	public static final int tt_insert_ad_logo = 0x7f08005b;
	public static final int tt_insert_ad_text = 0x7f08005c;
	public static final int tt_insert_dislike_icon_img = 0x7f08005a;
	public static final int tt_item_tv = 0x7f080054;
	public static final int tt_native_video_container = 0x7f08004d;
	public static final int tt_native_video_frame = 0x7f08005e;
	public static final int tt_native_video_img_cover = 0x7f08005f;
	public static final int tt_native_video_img_id = 0x7f080060;
	public static final int tt_native_video_layout = 0x7f08005d;
	public static final int tt_native_video_play = 0x7f080061;
	public static final int tt_native_video_titlebar = 0x7f080049;
	public static final int tt_rb_score = 0x7f080040;
	public static final int tt_reward_ad_appname = 0x7f08003d;
	public static final int tt_reward_ad_countdown = 0x7f08003a;
	public static final int tt_reward_ad_download = 0x7f08003f;
	public static final int tt_reward_ad_icon = 0x7f08003c;
	public static final int tt_reward_browser_webview = 0x7f080042;
	public static final int tt_reward_root = 0x7f080037;
	public static final int tt_rl_download = 0x7f08004e;
	public static final int tt_root_view = 0x7f080065;
	public static final int tt_splash_ad_gif = 0x7f080062;
	public static final int tt_splash_ad_logo = 0x7f080064;
	public static final int tt_splash_skip_tv = 0x7f080063;
	public static final int tt_titlebar_back = 0x7f08004a;
	public static final int tt_titlebar_close = 0x7f08004c;
	public static final int tt_titlebar_title = 0x7f08004b;
	public static final int tt_tv_comment_num = 0x7f080041;
	public static final int tt_video_ad_bottom_layout = 0x7f080076;
	public static final int tt_video_ad_button = 0x7f080052;
	public static final int tt_video_ad_button_draw = 0x7f08007f;
	public static final int tt_video_ad_close = 0x7f080043;
	public static final int tt_video_ad_cover = 0x7f08007b;
	public static final int tt_video_ad_cover_center_layout = 0x7f08007d;
	public static final int tt_video_ad_cover_center_layout_draw = 0x7f08007e;
	public static final int tt_video_ad_finish_cover_image = 0x7f08007c;
	public static final int tt_video_ad_full_screen = 0x7f08007a;
	public static final int tt_video_ad_logo_image = 0x7f08004f;
	public static final int tt_video_ad_mute = 0x7f080039;
	public static final int tt_video_ad_name = 0x7f080051;
	public static final int tt_video_ad_replay = 0x7f080080;
	public static final int tt_video_back = 0x7f080081;
	public static final int tt_video_btn_ad_image_tv = 0x7f080050;
	public static final int tt_video_close = 0x7f08006e;
	public static final int tt_video_current_time = 0x7f080074;
	public static final int tt_video_fullscreen_back = 0x7f080071;
	public static final int tt_video_loading_cover = 0x7f080067;
	public static final int tt_video_loading_cover_image = 0x7f080068;
	public static final int tt_video_loading_progress = 0x7f080069;
	public static final int tt_video_loading_retry = 0x7f08006a;
	public static final int tt_video_loading_retry_layout = 0x7f080066;
	public static final int tt_video_play = 0x7f08006d;
	public static final int tt_video_progress = 0x7f080075;
	public static final int tt_video_retry = 0x7f08006b;
	public static final int tt_video_retry_des = 0x7f08006c;
	public static final int tt_video_reward_bar = 0x7f08003b;
	public static final int tt_video_reward_container = 0x7f080038;
	public static final int tt_video_seekbar = 0x7f080078;
	public static final int tt_video_skip_ad_btn = 0x7f080044;
	public static final int tt_video_time_left_time = 0x7f080079;
	public static final int tt_video_time_play = 0x7f080077;
	public static final int tt_video_title = 0x7f08006f;
	public static final int tt_video_top_layout = 0x7f080070;
	public static final int tt_video_top_title = 0x7f080072;
	public static final int tt_video_traffic_continue_play_btn = 0x7f080084;
	public static final int tt_video_traffic_continue_play_tv = 0x7f080085;
	public static final int tt_video_traffic_tip_layout = 0x7f080082;
	public static final int tt_video_traffic_tip_tv = 0x7f080083;
    }

    public final class layout
    {

	public static final int activity_static_page = 0x7f040000;
	public static final int appdownloader_notification_layout = 0x7f040001;
	public static final int expandable_chooser_row = 0x7f040002;
	public static final int expandable_multiple_chooser_row = 0x7f040003;
	public static final int main = 0x7f040004;
	public static final int multiple_file_selection_panel = 0x7f040005;
	public static final int ssl_certificate_warning = 0x7f040006;
	public static final int tt_activity_rewardvideo = 0x7f040007;
	public static final int tt_activity_ttlandingpage = 0x7f040008;
	public static final int tt_activity_videolandingpage = 0x7f040009;
	public static final int tt_browser_download_layout = 0x7f04000a;
	public static final int tt_browser_titlebar = 0x7f04000b;
	public static final int tt_browser_titlebar_for_dark = 0x7f04000c;
	public static final int tt_dialog_listview_item = 0x7f04000d;
	public static final int tt_dislike_dialog_layout = 0x7f04000e;
	public static final int tt_insert_ad_layout = 0x7f04000f;
	public static final int tt_native_video_ad_view = 0x7f040010;
	public static final int tt_splash_view = 0x7f040011;
	public static final int tt_video_play_layout_for_live = 0x7f040012;
	public static final int tt_video_traffic_tip = 0x7f040013;
    }

    public final class anim
    {

	public static final int tt_dislike_animation_dismiss = 0x7f050000;
	public static final int tt_dislike_animation_show = 0x7f050001;
    }

    public final class integer
    {

	public static final int tt_video_progress_max = 0x7f0c0000;
    }

    public final class xml
    {

	public static final int gdt_file_path = 0x7f060000;
	public static final int provider_paths = 0x7f060001;
	public static final int tt_file_path = 0x7f060002;
    }

    public final class style
    {

	public static final int AppDownloader_NotificationText = 0x7f090000;
	public static final int AppDownloader_NotificationTitle = 0x7f090001;
	public static final int Theme_Dialog_TTDownload = 0x7f090002;
	public static final int Theme_Dialog_TTDownloadOld = 0x7f090003;
	public static final int Theme_NoShadow = 0x7f09000c;
	public static final int appdownloader_detail_download_progress_bar = 0x7f090004;
	public static final int appdownloader_progress_bar = 0x7f090005;
	public static final int tt_Widget_ProgressBar_Horizontal = 0x7f090006;
	public static final int tt_back_view = 0x7f090007;
	public static final int tt_dislikeDialog = 0x7f090008;
	public static final int tt_dislikeDialogAnimation = 0x7f090009;
	public static final int tt_ss_popup_toast_anim = 0x7f09000a;
	public static final int tt_wg_insert_dialog = 0x7f09000b;
    }

    public final class raw
    {

	public static final int adobelogo = 0x7f070000;
	public static final int debugger = 0x7f070001;
	public static final int debuginfo = 0x7f070002;
	public static final int icon = 0x7f070003;
	public static final int mms_cfg = 0x7f070004;
	public static final int rgba8888 = 0x7f070005;
	public static final int ss_cfg = 0x7f070006;
	public static final int ss_sgn = 0x7f070007;
	public static final int startga = 0x7f070008;
    }

    public final class mipmap
    {

	public static final int icon = 0x7f030000;
    }

    public final class string
    {

	public static final int IDA_APP_DEBUGGER_TIMEOUT_INFO = 0x7f0d005e;
	public static final int IDA_APP_UNABLE_LISTEN_ERROR = 0x7f0d005c;
	public static final int IDA_APP_WAITING_DEBUGGER_TITLE = 0x7f0d005b;
	public static final int IDA_APP_WAITING_DEBUGGER_WARNING = 0x7f0d005d;
	public static final int IDA_CERTIFICATE_DETAILS = 0x7f0d0080;
	public static final int IDA_CURL_INTERFACE_ALLSESS = 0x7f0d007a;
	public static final int IDA_CURL_INTERFACE_CERTIFICATE_DETAILS_TITLE = 0x7f0d007f;
	public static final int IDA_CURL_INTERFACE_CNAME_MSG = 0x7f0d007d;
	public static final int IDA_CURL_INTERFACE_NOSESS = 0x7f0d0077;
	public static final int IDA_CURL_INTERFACE_OK = 0x7f0d0078;
	public static final int IDA_CURL_INTERFACE_SERVER = 0x7f0d007b;
	public static final int IDA_CURL_INTERFACE_THISSESS = 0x7f0d0076;
	public static final int IDA_CURL_INTERFACE_TRUSTSER = 0x7f0d007c;
	public static final int IDA_CURL_INTERFACE_UNVERSER_2 = 0x7f0d0079;
	public static final int IDA_CURL_INTERFACE_VIEW_CERT = 0x7f0d007e;
	public static final int IDA_CURL_SSL_SECURITY_WARNING = 0x7f0d0075;
	public static final int app_name = 0x7f0d005a;
	public static final int app_version = 0x7f0d005f;
	public static final int appdownloader_button_cancel_download = 0x7f0d0000;
	public static final int appdownloader_button_queue_for_wifi = 0x7f0d0001;
	public static final int appdownloader_button_start_now = 0x7f0d0002;
	public static final int appdownloader_download_percent = 0x7f0d0003;
	public static final int appdownloader_download_remaining = 0x7f0d0004;
	public static final int appdownloader_download_unknown_title = 0x7f0d0005;
	public static final int appdownloader_duration_hours = 0x7f0d0006;
	public static final int appdownloader_duration_minutes = 0x7f0d0007;
	public static final int appdownloader_duration_seconds = 0x7f0d0008;
	public static final int appdownloader_label_cancel = 0x7f0d0009;
	public static final int appdownloader_label_ok = 0x7f0d000a;
	public static final int appdownloader_notification_download = 0x7f0d000b;
	public static final int appdownloader_notification_download_complete = 0x7f0d000c;
	public static final int appdownloader_notification_download_complete_open = 0x7f0d000d;
	public static final int appdownloader_notification_download_delete = 0x7f0d000e;
	public static final int appdownloader_notification_download_failed = 0x7f0d000f;
	public static final int appdownloader_notification_download_install = 0x7f0d0010;
	public static final int appdownloader_notification_download_open = 0x7f0d0011;
	public static final int appdownloader_notification_download_pause = 0x7f0d0012;
	public static final int appdownloader_notification_download_restart = 0x7f0d0013;
	public static final int appdownloader_notification_download_resume = 0x7f0d0014;
	public static final int appdownloader_notification_download_space_failed = 0x7f0d0015;
	public static final int appdownloader_notification_downloading = 0x7f0d0016;
	public static final int appdownloader_notification_need_wifi_for_size = 0x7f0d0017;
	public static final int appdownloader_notification_paused_in_background = 0x7f0d0018;
	public static final int appdownloader_tip = 0x7f0d0019;
	public static final int appdownloader_wifi_recommended_body = 0x7f0d001a;
	public static final int appdownloader_wifi_recommended_title = 0x7f0d001b;
	public static final int appdownloader_wifi_required_body = 0x7f0d001c;
	public static final int appdownloader_wifi_required_title = 0x7f0d001d;
	public static final int application_name = 0x7f0d0054;
	public static final int audio_files = 0x7f0d0065;
	public static final int button_cancel = 0x7f0d0056;
	public static final int button_continue = 0x7f0d0057;
	public static final int button_exit = 0x7f0d0061;
	public static final int button_install = 0x7f0d0060;
	public static final int button_install_air_from_playstore = 0x7f0d0073;
	public static final int button_no = 0x7f0d0059;
	public static final int button_ok = 0x7f0d0068;
	public static final int button_yes = 0x7f0d0058;
	public static final int empty_file_list = 0x7f0d0069;
	public static final int file_download = 0x7f0d0063;
	public static final int file_save_as = 0x7f0d0062;
	public static final int file_upload = 0x7f0d0064;
	public static final int flash_browser_plugin = 0x7f0d0055;
	public static final int image_files = 0x7f0d0066;
	public static final int text_air_missing_header = 0x7f0d0071;
	public static final int text_air_missing_text = 0x7f0d0072;
	public static final int text_dont_show_again = 0x7f0d0074;
	public static final int text_gamepreview_loading = 0x7f0d006e;
	public static final int text_gamepreview_loading_error = 0x7f0d006f;
	public static final int text_install_gamepreview_app = 0x7f0d0070;
	public static final int text_install_runtime = 0x7f0d006c;
	public static final int text_runtime_on_external_storage = 0x7f0d006d;
	public static final int text_runtime_required = 0x7f0d006b;
	public static final int title_adobe_air = 0x7f0d006a;
	public static final int tt_00_00 = 0x7f0d001e;
	public static final int tt_ad = 0x7f0d001f;
	public static final int tt_app_name = 0x7f0d0020;
	public static final int tt_auto_play_cancel_text = 0x7f0d0021;
	public static final int tt_cancel = 0x7f0d0022;
	public static final int tt_comment_num = 0x7f0d0023;
	public static final int tt_comment_score = 0x7f0d0024;
	public static final int tt_confirm_download = 0x7f0d0025;
	public static final int tt_confirm_download_have_app_name = 0x7f0d0026;
	public static final int tt_dislike_header_tv_title = 0x7f0d0027;
	public static final int tt_full_screen_skip_tx = 0x7f0d0028;
	public static final int tt_label_cancel = 0x7f0d0029;
	public static final int tt_label_ok = 0x7f0d002a;
	public static final int tt_no_network = 0x7f0d002b;
	public static final int tt_permission_denied = 0x7f0d002c;
	public static final int tt_request_permission_descript_external_storage = 0x7f0d002d;
	public static final int tt_request_permission_descript_location = 0x7f0d002e;
	public static final int tt_request_permission_descript_read_phone_state = 0x7f0d002f;
	public static final int tt_splash_skip_tv = 0x7f0d0030;
	public static final int tt_tip = 0x7f0d0031;
	public static final int tt_unlike = 0x7f0d0032;
	public static final int tt_video_bytesize = 0x7f0d0033;
	public static final int tt_video_bytesize_M = 0x7f0d0034;
	public static final int tt_video_bytesize_MB = 0x7f0d0035;
	public static final int tt_video_continue_play = 0x7f0d0036;
	public static final int tt_video_dial_phone = 0x7f0d0037;
	public static final int tt_video_download_apk = 0x7f0d0038;
	public static final int tt_video_mobile_go_detail = 0x7f0d0039;
	public static final int tt_video_retry_des = 0x7f0d003a;
	public static final int tt_video_without_wifi_tips = 0x7f0d003b;
	public static final int tt_web_title_default = 0x7f0d003c;
	public static final int tt_will_play = 0x7f0d003d;
	public static final int ttdownloader_app_confirm = 0x7f0d003e;
	public static final int ttdownloader_back_dialog_cancel_install = 0x7f0d003f;
	public static final int ttdownloader_back_dialog_confirm_title = 0x7f0d0040;
	public static final int ttdownloader_back_dialog_default_app_name = 0x7f0d0041;
	public static final int ttdownloader_back_dialog_exit = 0x7f0d0042;
	public static final int ttdownloader_back_dialog_install = 0x7f0d0043;
	public static final int ttdownloader_back_dialog_message = 0x7f0d0044;
	public static final int ttdownloader_back_dialog_title = 0x7f0d0045;
	public static final int ttdownloader_cancel = 0x7f0d0046;
	public static final int ttdownloader_confirm = 0x7f0d0047;
	public static final int ttdownloader_delay_download_toast = 0x7f0d0048;
	public static final int ttdownloader_landing_page_toast_file_manager = 0x7f0d0049;
	public static final int ttdownloader_landing_page_toast_mine = 0x7f0d004a;
	public static final int ttdownloader_manage_toast = 0x7f0d004b;
	public static final int ttdownloader_open = 0x7f0d004c;
	public static final int ttdownloader_open_app_dialog_default_app_name = 0x7f0d004d;
	public static final int ttdownloader_open_app_dialog_message = 0x7f0d004e;
	public static final int ttdownloader_open_app_dialog_title = 0x7f0d004f;
	public static final int ttdownloader_open_app_failed_toast = 0x7f0d0050;
	public static final int ttdownloader_open_third_app_denied = 0x7f0d0051;
	public static final int ttdownloader_permission_denied = 0x7f0d0052;
	public static final int ttdownloader_toast_app = 0x7f0d0053;
	public static final int video_files = 0x7f0d0067;
    }

}
