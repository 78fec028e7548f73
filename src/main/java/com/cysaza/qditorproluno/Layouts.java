/*
 * Holds 96 named int constants, all public static final, with no methods or shared state. Unlike
 * Dimens and Integers, the values here rise by exactly one down the listing, from 2130903040 for
 * abc_action_bar_title_item to 2130903135 for tab. As a result, alphabetical name order and value
 * order agree throughout.
 */
package com.cysaza.qditorproluno;

/**
 * Declared final so it cannot be subclassed; every member is static, so the class is read without
 * an instance.
 */
public final class Layouts {
    /**
     * As constant variables initialised with literals, these values are copied by javac into every
     * class that reads them, so a changed number takes effect there only after those classes are
     * rebuilt.
     */
    public static final int abc_action_bar_title_item = 2130903040;
    public static final int abc_action_bar_up_container = 2130903041;
    public static final int abc_action_bar_view_list_nav_layout = 2130903042;
    public static final int abc_action_menu_item_layout = 2130903043;
    public static final int abc_action_menu_layout = 2130903044;
    public static final int abc_action_mode_bar = 2130903045;
    public static final int abc_action_mode_close_item_material = 2130903046;
    public static final int abc_activity_chooser_view = 2130903047;
    public static final int abc_activity_chooser_view_include = 2130903048;
    public static final int abc_activity_chooser_view_list_item = 2130903049;
    public static final int abc_expanded_menu_layout = 2130903050;
    public static final int abc_list_menu_item_checkbox = 2130903051;
    public static final int abc_list_menu_item_icon = 2130903052;
    public static final int abc_list_menu_item_layout = 2130903053;
    public static final int abc_list_menu_item_radio = 2130903054;
    public static final int abc_popup_menu_item_layout = 2130903055;
    public static final int abc_screen_content_include = 2130903056;
    public static final int abc_screen_simple = 2130903057;
    public static final int abc_screen_simple_overlay_action_mode = 2130903058;
    public static final int abc_screen_toolbar = 2130903059;
    public static final int abc_search_dropdown_item_icons_2line = 2130903060;
    public static final int abc_search_view = 2130903061;
    public static final int abc_simple_dropdown_hint = 2130903062;
    /**
     * A field's value equals 2130903040 plus its zero-based position in the listing. For example,
     * activity_edit is entry 23 and so holds 2130903063, right after abc_simple_dropdown_hint at
     * 2130903062.
     */
    public static final int activity_edit = 2130903063;
    public static final int activity_effects = 2130903064;
    public static final int activity_export = 2130903065;
    public static final int activity_image = 2130903066;
    public static final int activity_logo = 2130903067;
    public static final int activity_main = 2130903068;
    public static final int activity_player = 2130903069;
    public static final int activity_preview = 2130903070;
    public static final int activity_tutorial1 = 2130903071;
    public static final int activity_tutorial2 = 2130903072;
    public static final int activity_video = 2130903073;
    /**
     * advertise1 to advertise7 take the seven consecutive values 2130903074 to 2130903080, in the
     * same order as their suffixes.
     */
    public static final int advertise1 = 2130903074;
    public static final int advertise2 = 2130903075;
    public static final int advertise3 = 2130903076;
    public static final int advertise4 = 2130903077;
    public static final int advertise5 = 2130903078;
    public static final int advertise6 = 2130903079;
    public static final int advertise7 = 2130903080;
    public static final int combo = 2130903081;
    public static final int combo_item = 2130903082;
    public static final int combo_layout = 2130903083;
    public static final int crop_select = 2130903084;
    /**
     * The dialog_ fields form one unbroken run of 28 values, from dialog_alert at 2130903085 to
     * dialog_weibo at 2130903112.
     */
    public static final int dialog_alert = 2130903085;
    public static final int dialog_apkdownload = 2130903086;
    public static final int dialog_bgmusicsetting = 2130903087;
    public static final int dialog_bgmusictrack = 2130903088;
    public static final int dialog_cameracapture = 2130903089;
    public static final int dialog_colorpicker = 2130903090;
    public static final int dialog_confirm = 2130903091;
    public static final int dialog_crop = 2130903092;
    public static final int dialog_effectcategory = 2130903093;
    public static final int dialog_exportsize = 2130903094;
    public static final int dialog_file = 2130903095;
    public static final int dialog_filesave = 2130903096;
    public static final int dialog_imagesetting = 2130903097;
    public static final int dialog_imagetransp = 2130903098;
    public static final int dialog_openningtextsetting = 2130903099;
    public static final int dialog_password = 2130903100;
    public static final int dialog_projectname = 2130903101;
    public static final int dialog_record = 2130903102;
    public static final int dialog_removeselect = 2130903103;
    public static final int dialog_save = 2130903104;
    public static final int dialog_setting = 2130903105;
    public static final int dialog_share = 2130903106;
    public static final int dialog_textsetting = 2130903107;
    public static final int dialog_transsetting = 2130903108;
    public static final int dialog_trialmsg = 2130903109;
    public static final int dialog_upload = 2130903110;
    public static final int dialog_videosetting = 2130903111;
    public static final int dialog_weibo = 2130903112;
    public static final int efs_add = 2130903113;
    public static final int fragment_main = 2130903114;
    public static final int fragment_projects = 2130903115;
    /**
     * The five image_ fields take 2130903116 to 2130903120, directly after fragment_projects at
     * 2130903115.
     */
    public static final int image_basiccolor = 2130903116;
    public static final int image_localempty = 2130903117;
    public static final int image_localmosaic = 2130903118;
    public static final int image_localnaturalcolor = 2130903119;
    public static final int image_naturalcolor = 2130903120;
    /**
     * The six item_ fields follow at 2130903121 to 2130903126, ending with item_video just before
     * list_item at 2130903127.
     */
    public static final int item_anim_gridview = 2130903121;
    public static final int item_effectcategory = 2130903122;
    public static final int item_file = 2130903123;
    public static final int item_more_effect_gridview = 2130903124;
    public static final int item_project = 2130903125;
    public static final int item_video = 2130903126;
    public static final int list_item = 2130903127;
    public static final int options_menu = 2130903128;
    public static final int player_layout = 2130903129;
    public static final int playermenu_layout = 2130903130;
    public static final int progressbar_layout = 2130903131;
    public static final int spinner_dialog = 2130903132;
    public static final int spinner_dropdown_view = 2130903133;
    public static final int support_simple_spinner_dropdown_item = 2130903134;
    /**
     * tab holds the highest value, 2130903135, which is 2130903040 plus 95 for the 96th entry. The
     * rule that value equals base plus position holds only while entries are appended at the end
     * or every later value shifts with an insertion.
     */
    public static final int tab = 2130903135;
}
