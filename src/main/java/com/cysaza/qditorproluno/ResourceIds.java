/*
 * Holds a flat table of named int constants, each public, static and final, with values between
 * 2131492864 and 2131493176, which other code refers to by field name. There are no methods and no
 * mutable state. Every member is a compile-time constant, so the Java compiler copies its value
 * into each class that reads it, and a changed value only reaches those classes once they are
 * rebuilt. Fields are listed alphabetically by name, but their values follow another order. Fields
 * with related names usually sit in contiguous value runs even when the listing scatters them.
 */
package com.cysaza.qditorproluno;

/**
 * Declared final with no constructor, so only the implicit public no-argument one exists; every
 * field is static and is read as ResourceIds.name without an instance.
 */
public final class ResourceIds {
	/**
	 * _finish keeps its leading underscore as it stands; like every field here it is a constant
	 * expression, so it can serve as a case label in a switch over an int.
	 */
	public static final int _finish = 2131492965;
	/**
	 * The sixteen abc_ fields take the consecutive values 2131492864 to 2131492879, in an order
	 * unlike the listing: abc_action_mode_done, listed sixth, holds the lowest value, 2131492864,
	 * one below abc_action_bar_home_description.
	 */
	public static final int abc_action_bar_home_description = 2131492865;
	public static final int abc_action_bar_home_description_format = 2131492869;
	public static final int abc_action_bar_home_subtitle_description_format = 2131492870;
	public static final int abc_action_bar_up_description = 2131492866;
	public static final int abc_action_menu_overflow_description = 2131492867;
	public static final int abc_action_mode_done = 2131492864;
	public static final int abc_activity_chooser_view_see_all = 2131492877;
	public static final int abc_activitychooserview_choose_application = 2131492876;
	public static final int abc_searchview_description_clear = 2131492873;
	public static final int abc_searchview_description_query = 2131492872;
	public static final int abc_searchview_description_search = 2131492871;
	public static final int abc_searchview_description_submit = 2131492874;
	public static final int abc_searchview_description_voice = 2131492875;
	public static final int abc_shareactionprovider_share_with = 2131492879;
	public static final int abc_shareactionprovider_share_with_application = 2131492878;
	public static final int abc_toolbar_collapse_description = 2131492868;
	public static final int about = 2131493162;
	public static final int addAccount = 2131492889;
	public static final int allow = 2131492918;
	public static final int ani_effect = 2131492956;
	/**
	 * app_name and app_name_cap continue straight after the abc_ run at 2131492880 and 2131492881,
	 * and that run carries on up to notification_download_failed at 2131492893, just before
	 * state_unknown.
	 */
	public static final int app_name = 2131492880;
	public static final int app_name_cap = 2131492881;
	public static final int application_error = 2131492919;
	public static final int apply_new_trans_effect = 2131493110;
	/**
	 * The nine assert_ fields fill 2131493121 to 2131493129, from assert_first_export_video to
	 * assert_auth_fail_google_user, so their value order is not the alphabetical one shown.
	 */
	public static final int assert_auth_fail = 2131493128;
	public static final int assert_auth_fail_google_user = 2131493129;
	public static final int assert_auth_success = 2131493127;
	public static final int assert_first_export_video = 2131493121;
	public static final int assert_first_upload_video = 2131493122;
	public static final int assert_url_upload_fail = 2131493126;
	public static final int assert_url_upload_success = 2131493125;
	public static final int assert_video_upload_success = 2131493124;
	public static final int assert_wait_video_state = 2131493123;
	/**
	 * colorState is 2131493015, then blueColor, redColor, purpleColor, greenColor, yellowColor and
	 * blueColor1 take 2131493016 to 2131493021; blueColor and blueColor1 are separate constants
	 * five apart.
	 */
	public static final int blueColor = 2131493016;
	public static final int blueColor1 = 2131493021;
	public static final int brightness = 2131493012;
	public static final int brush = 2131492930;
	/**
	 * btnCancel and btnOk (2131493008, 2131493007) are distinct from btn_cancel (2131493131) and
	 * btn_ok (2131493044); the names differ only in case and underscore, so choosing the wrong one
	 * compiles but yields another value.
	 */
	public static final int btnCancel = 2131493008;
	public static final int btnOk = 2131493007;
	/**
	 * The run 2131492940 to 2131492950 goes btn_FX, btn_Border, btn_Animation, btn_filter,
	 * btn_Caption, btn_Title, btn_Text_Board, btn_Dialog_Box, btn_Sticker, btn_Opening,
	 * btn_Ending; lowercase btn_filter sits inside it at 2131492943.
	 */
	public static final int btn_Animation = 2131492942;
	public static final int btn_Border = 2131492941;
	public static final int btn_Caption = 2131492944;
	public static final int btn_Dialog_Box = 2131492947;
	public static final int btn_Ending = 2131492950;
	public static final int btn_FX = 2131492940;
	public static final int btn_Opening = 2131492949;
	public static final int btn_Sticker = 2131492948;
	public static final int btn_Text_Board = 2131492946;
	public static final int btn_Title = 2131492945;
	public static final int btn_buy = 2131493141;
	/**
	 * btn_confirm through btn_logorestore hold 2131493130 to 2131493144 in one run;
	 * btn_camera_photo is 2131493132 and btn_camera_video follows at 2131493133.
	 */
	public static final int btn_camera_photo = 2131493132;
	public static final int btn_camera_video = 2131493133;
	public static final int btn_cancel = 2131493131;
	public static final int btn_checkupdate = 2131493159;
	public static final int btn_confirm = 2131493130;
	public static final int btn_filter = 2131492943;
	public static final int btn_left_rotate90 = 2131493151;
	public static final int btn_login = 2131493140;
	public static final int btn_logodelete = 2131493143;
	public static final int btn_logoread = 2131493142;
	public static final int btn_logorestore = 2131493144;
	public static final int btn_no_color = 2131493134;
	public static final int btn_ok = 2131493044;
	public static final int btn_origin_aspect_cancel = 2131493153;
	public static final int btn_origin_aspect_ok = 2131493152;
	public static final int btn_question_no = 2131493136;
	public static final int btn_question_yes = 2131493135;
	public static final int btn_rec_add = 2131493139;
	public static final int btn_rec_confirm = 2131493137;
	public static final int btn_rec_restart = 2131493138;
	public static final int btn_record = 2131492939;
	public static final int btn_remove_all = 2131493155;
	public static final int btn_remove_selected = 2131493154;
	public static final int btn_right_rotate90 = 2131493150;
	public static final int buy_button = 2131492923;
	public static final int buy_now = 2131492937;
	public static final int camera = 2131493005;
	public static final int capture = 2131492938;
	public static final int check_audio = 2131493157;
	/**
	 * check_license through quit_button hold 2131492915 to 2131492925, with dont_allow at
	 * 2131492917 one below allow at 2131492918, though allow is listed first.
	 */
	public static final int check_license = 2131492915;
	public static final int check_motion = 2131493156;
	public static final int checking_license = 2131492916;
	public static final int color = 2131493006;
	public static final int colorState = 2131493015;
	public static final int company = 2131493167;
	public static final int contrast = 2131493013;
	public static final int copyright1 = 2131493160;
	public static final int copyright2 = 2131493161;
	public static final int display_ratio = 2131493165;
	public static final int display_setting_base_color = 2131493145;
	public static final int display_setting_color_paint = 2131493146;
	public static final int display_setting_section_misty = 2131493147;
	public static final int display_setting_section_mosaic = 2131493148;
	public static final int display_setting_section_paint = 2131493149;
	public static final int dont_allow = 2131492917;
	public static final int download = 2131492963;
	public static final int download_complete = 2131492929;
	public static final int downloading = 2131492964;
	public static final int drag_drop = 2131492891;
	public static final int empty = 2131492884;
	public static final int eraser = 2131492931;
	public static final int eraserDirty = 2131493031;
	public static final int eraserSharp = 2131493030;
	public static final int eraserStrength = 2131493028;
	public static final int eraserStrength2 = 2131493029;
	/**
	 * err_parse_efs holds 2131493176, the highest value in this class.
	 */
	public static final int err_parse_efs = 2131493176;
	public static final int evst_use_logo = 2131492971;
	public static final int export = 2131493032;
	public static final int fileIndex = 2131492960;
	public static final int file_name = 2131492926;
	public static final int file_path = 2131492966;
	public static final int frame_effect = 2131492959;
	public static final int go_to_qditor_vix = 2131492887;
	public static final int greenColor = 2131493019;
	public static final int head_effect_play_time = 2131492990;
	public static final int help = 2131492888;
	public static final int homepage_url = 2131492882;
	public static final int hotest = 2131492962;
	public static final int image_effect = 2131493004;
	public static final int image_effect_setting = 2131493002;
	public static final int image_kind = 2131493003;
	public static final int image_play_time = 2131492986;
	public static final int imagetranspdlg_title = 2131492968;
	public static final int includeRate = 2131493011;
	public static final int input_password = 2131493056;
	public static final int input_username = 2131493055;
	public static final int kilobytes_per_second = 2131492912;
	public static final int logo = 2131492933;
	public static final int manageAccount = 2131492890;
	/**
	 * The msg_ names share no single run: msg_obb_not and msg_connecting are 2131492927 and
	 * 2131492928, most others lie between 2131493063 and 2131493111, and msg_recent_version,
	 * msg_gplus_notinstalled and msg_load_inner sit higher still.
	 */
	public static final int msg_access_token_invalid_relogin = 2131493084;
	public static final int msg_aoudio_timover = 2131493089;
	public static final int msg_apkdown_error = 2131493109;
	public static final int msg_connect = 2131493085;
	public static final int msg_connect_to_qditor = 2131493086;
	public static final int msg_connecting = 2131492928;
	public static final int msg_content_check_error = 2131493076;
	public static final int msg_duplicate_upload_url = 2131493075;
	public static final int msg_duplicate_upload_video = 2131493074;
	public static final int msg_enable_downloadmgr = 2131493063;
	public static final int msg_export_usedfile = 2131493092;
	public static final int msg_gplus_notinstalled = 2131493164;
	public static final int msg_imgeeffect_countover = 2131493088;
	public static final int msg_incorrect_pin_code = 2131493065;
	public static final int msg_input_pin_code = 2131493064;
	public static final int msg_input_projectname = 2131493080;
	public static final int msg_install_qqapk = 2131493111;
	public static final int msg_invalid_device = 2131493082;
	public static final int msg_invalid_pwd = 2131493105;
	public static final int msg_load = 2131493077;
	public static final int msg_load_inner = 2131493166;
	public static final int msg_loading = 2131493078;
	public static final int msg_movie_timover = 2131493087;
	public static final int msg_no_network_connection = 2131493067;
	public static final int msg_no_server = 2131493068;
	public static final int msg_no_videofile = 2131493079;
	public static final int msg_not_payed_yet = 2131493104;
	/**
	 * msg_not_valid_network and msg_not_valid_network2 are adjacent, 2131493071 and 2131493072; a
	 * trailing 2 marks a distinct constant, as with penSize2, penStrength2 and eraserStrength2.
	 */
	public static final int msg_not_valid_network = 2131493071;
	public static final int msg_not_valid_network2 = 2131493072;
	public static final int msg_now_uploading = 2131493083;
	public static final int msg_obb_not = 2131492927;
	public static final int msg_recent_version = 2131493158;
	public static final int msg_repay = 2131493106;
	/**
	 * msg_resource_noexit (2131493108) and msg_resource_noexist (2131493091) are distinct
	 * constants 17 apart whose names differ by one letter; msg_storage_noexit at 2131493107 sits
	 * next to the former.
	 */
	public static final int msg_resource_noexit = 2131493108;
	public static final int msg_resource_noexist = 2131493091;
	public static final int msg_retry_back = 2131493070;
	public static final int msg_save_err = 2131493163;
	public static final int msg_select_picture = 2131493069;
	public static final int msg_storage_noexit = 2131493107;
	public static final int msg_texteffect_countover = 2131493090;
	public static final int msg_time_expired = 2131493066;
	/**
	 * The msg_trial_ fields run from msg_trial_timeout at 2131493093 through highscreen, logo,
	 * biankuang, donghua, biaojian and tuhua to msg_trial_effect_filter at 2131493100.
	 */
	public static final int msg_trial_effect_biankuang = 2131493096;
	public static final int msg_trial_effect_biaojian = 2131493098;
	public static final int msg_trial_effect_donghua = 2131493097;
	public static final int msg_trial_effect_filter = 2131493100;
	public static final int msg_trial_effect_tuhua = 2131493099;
	public static final int msg_trial_highscreen = 2131493094;
	public static final int msg_trial_logo = 2131493095;
	public static final int msg_trial_timeout = 2131493093;
	/**
	 * The tutorial values count up from msg_tutorial1_txt1 at 2131493168 to msg_tutorial2_txt5 at
	 * 2131493174; msg_tutorial2_btn, listed before the txt fields, comes last at 2131493175.
	 */
	public static final int msg_tutorial1_txt1 = 2131493168;
	public static final int msg_tutorial1_txt2 = 2131493169;
	public static final int msg_tutorial2_btn = 2131493175;
	public static final int msg_tutorial2_txt1 = 2131493170;
	public static final int msg_tutorial2_txt2 = 2131493171;
	public static final int msg_tutorial2_txt3 = 2131493172;
	public static final int msg_tutorial2_txt4 = 2131493173;
	public static final int msg_tutorial2_txt5 = 2131493174;
	public static final int msg_upload_error = 2131493073;
	public static final int msg_upload_waiting = 2131493081;
	public static final int msg_video_bad_content = 2131493103;
	public static final int msg_video_big_size = 2131493101;
	public static final int msg_video_short_time = 2131493102;
	public static final int my_project = 2131492885;
	public static final int my_video = 2131492886;
	public static final int newest = 2131492961;
	public static final int news_effect = 2131492957;
	public static final int noColor = 2131493009;
	public static final int no_video = 2131492976;
	public static final int notification_download_complete = 2131492892;
	public static final int notification_download_failed = 2131492893;
	/**
	 * The brush settings take 2131493022 to 2131493031: penSize, penSize2, penSmall, penBig,
	 * penStrength, penStrength2, then eraserStrength, eraserStrength2, eraserSharp and
	 * eraserDirty.
	 */
	public static final int penBig = 2131493025;
	public static final int penSize = 2131493022;
	public static final int penSize2 = 2131493023;
	public static final int penSmall = 2131493024;
	public static final int penStrength = 2131493026;
	public static final int penStrength2 = 2131493027;
	public static final int planet_prompt = 2131492970;
	public static final int play_total_time = 2131493060;
	public static final int purpleColor = 2131493018;
	/**
	 * question_delete_file at 2131493113 starts a run through question_removequestioncaption,
	 * question_downloadFromBJX, question_delete_project, question_delete_video,
	 * question_save_project and question_video_upload_again to question_remove_token at
	 * 2131493120.
	 */
	public static final int question_delete_file = 2131493113;
	public static final int question_delete_project = 2131493116;
	public static final int question_delete_video = 2131493117;
	public static final int question_downloadFromBJX = 2131493115;
	public static final int question_remove_token = 2131493120;
	public static final int question_removequestioncaption = 2131493114;
	public static final int question_save_project = 2131493118;
	public static final int question_video_upload_again = 2131493119;
	public static final int quit_button = 2131492925;
	/**
	 * ratio_4_3 is 2131493061, one below ratio_16_9, though listed second; display_ratio lies
	 * elsewhere at 2131493165.
	 */
	public static final int ratio_16_9 = 2131493062;
	public static final int ratio_4_3 = 2131493061;
	public static final int record = 2131492980;
	public static final int redColor = 2131493017;
	public static final int retry_button = 2131492924;
	/**
	 * save_format, save_path, save_resolution and save_bitrate occupy 2131492981 to 2131492984,
	 * save_now follows at 2131492985, and the play-time fields from image_play_time to
	 * head_effect_play_time take 2131492986 to 2131492990.
	 */
	public static final int save_bitrate = 2131492984;
	public static final int save_format = 2131492981;
	public static final int save_now = 2131492985;
	public static final int save_path = 2131492982;
	public static final int save_project = 2131492935;
	public static final int save_resolution = 2131492983;
	public static final int save_to_file = 2131492934;
	public static final int save_video_file = 2131492977;
	public static final int setting = 2131492932;
	public static final int settingdlg_title = 2131492969;
	public static final int share_with = 2131492936;
	public static final int sharpness = 2131493014;
	/**
	 * The eighteen state_ fields fill 2131492894 to 2131492911 with no gap. In value order they
	 * run unknown, idle, fetching_url, connecting, downloading, completed, then seven paused_ and
	 * five failed_ states ending in state_failed. For example, state_failed minus state_unknown is
	 * 17.
	 */
	public static final int state_completed = 2131492899;
	public static final int state_connecting = 2131492897;
	public static final int state_downloading = 2131492898;
	public static final int state_failed = 2131492911;
	public static final int state_failed_cancelled = 2131492910;
	public static final int state_failed_fetching_url = 2131492908;
	public static final int state_failed_sdcard_full = 2131492909;
	public static final int state_failed_unlicensed = 2131492907;
	public static final int state_fetching_url = 2131492896;
	public static final int state_idle = 2131492895;
	public static final int state_paused_by_request = 2131492902;
	public static final int state_paused_network_setup_failure = 2131492901;
	public static final int state_paused_network_unavailable = 2131492900;
	public static final int state_paused_roaming = 2131492905;
	public static final int state_paused_sdcard_unavailable = 2131492906;
	public static final int state_paused_wifi_disabled = 2131492904;
	public static final int state_paused_wifi_unavailable = 2131492903;
	public static final int state_unknown = 2131492894;
	public static final int sticker_effect = 2131492958;
	public static final int str_default_texteffect = 2131492883;
	public static final int str_upgrade = 2131493010;
	public static final int sz_audio_setting = 2131493050;
	public static final int sz_image_setting = 2131493049;
	/**
	 * sz_minute and sz_second are adjacent at 2131493045 and 2131493046, while sz_transparent
	 * stands apart at 2131492967.
	 */
	public static final int sz_minute = 2131493045;
	public static final int sz_record = 2131493051;
	public static final int sz_second = 2131493046;
	public static final int sz_transparent = 2131492967;
	public static final int sz_video_setting = 2131493048;
	/**
	 * The five tab_ fields run 2131492951 to 2131492955 as files, transitions, effects, text,
	 * opening, directly after btn_Ending at 2131492950.
	 */
	public static final int tab_effects = 2131492953;
	public static final int tab_files = 2131492951;
	public static final int tab_opening = 2131492955;
	public static final int tab_text = 2131492954;
	public static final int tab_transitions = 2131492952;
	public static final int text_bgmusic = 2131493047;
	public static final int text_effect_play_time = 2131492987;
	public static final int text_font = 2131492993;
	public static final int text_font_size = 2131492994;
	public static final int text_login = 2131493052;
	public static final int text_password = 2131493054;
	/**
	 * The text_saveto fields hold 2131493035 to 2131493043 in the order facebook, twitter,
	 * linkedin, gplus, others, qq, xinlang, renren, tengxun, so text_savetoothers is the fifth
	 * value though listed fourth.
	 */
	public static final int text_savetofacebook = 2131493035;
	public static final int text_savetogplus = 2131493038;
	public static final int text_savetolinkedin = 2131493037;
	public static final int text_savetoothers = 2131493039;
	public static final int text_savetoqq = 2131493040;
	public static final int text_savetorenren = 2131493042;
	public static final int text_savetotengxun = 2131493043;
	public static final int text_savetotwitter = 2131493036;
	public static final int text_savetoxinlang = 2131493041;
	public static final int text_setting = 2131492992;
	public static final int text_suggestion = 2131493057;
	public static final int text_upload_video_tag = 2131493033;
	public static final int text_upload_video_tag_en = 2131493034;
	public static final int text_username = 2131493053;
	public static final int time_remaining = 2131492913;
	public static final int time_remaining_notification = 2131492914;
	public static final int trans_effect = 2131492996;
	public static final int trans_effect_play_time = 2131492989;
	public static final int trans_effect_time = 2131492997;
	public static final int trans_effect_title = 2131492995;
	/**
	 * unlicensed_dialog_title, _body and _retry_body are 2131492920, 2131492921 and 2131492922, so
	 * the title comes first in value though last in the listing.
	 */
	public static final int unlicensed_dialog_body = 2131492921;
	public static final int unlicensed_dialog_retry_body = 2131492922;
	public static final int unlicensed_dialog_title = 2131492920;
	public static final int upload_at_once = 2131493058;
	public static final int upload_share = 2131492979;
	public static final int upload_video_file = 2131492978;
	public static final int use_default_logo = 2131492991;
	public static final int video_effect_play_time = 2131492988;
	public static final int video_property_setting = 2131492998;
	public static final int video_volumn_control = 2131493001;
	public static final int video_zoom_in = 2131492999;
	public static final int video_zoom_out = 2131493000;
	/**
	 * vsd_video_setting, vsd_increase, vsd_decrease and vsd_audio_setting take 2131492972 to
	 * 2131492975, the exact reverse of their listing order.
	 */
	public static final int vsd_audio_setting = 2131492975;
	public static final int vsd_decrease = 2131492974;
	public static final int vsd_increase = 2131492973;
	public static final int vsd_video_setting = 2131492972;
	public static final int weixin_not_install = 2131493112;
	public static final int weixin_share = 2131493059;
	/**
	 * yellowColor, listed last, holds 2131493020 inside the colour run, one below blueColor1; a
	 * field's place in the source says nothing about its value.
	 */
	public static final int yellowColor = 2131493020;
}
