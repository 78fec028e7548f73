/*
 * Holds 132 named int constants, each public, static and final, so other code can refer to a value
 * by name. No two fields share a value: together they cover every integer from 2131099648 to
 * 2131099779 exactly once. The fields are listed alphabetically by name, not by value, and the
 * class has no methods or mutable state, so no call order matters.
 */
package com.cysaza.qditorproluno;

/**
 * Declared final so it cannot be subclassed; Java supplies a default constructor, but no instance
 * is needed because every member is static.
 */
public final class Dimens {
    /**
     * Each field is a constant variable set from a literal, so javac copies the number into every
     * class that reads it; a changed value here reaches those classes only after they are
     * recompiled as well.
     */
    public static final int abc_action_bar_default_height_material = 2131099681;
    public static final int abc_action_bar_default_padding_material = 2131099682;
    public static final int abc_action_bar_icon_vertical_padding_material = 2131099683;
    /**
     * Values do not rise with the listing: abc_action_bar_progress_bar_size at 2131099666 sits
     * below the three entries above it, which run from 2131099681 to 2131099683, so neither a
     * field's position nor its name gives its number.
     */
    public static final int abc_action_bar_progress_bar_size = 2131099666;
    public static final int abc_action_bar_stacked_max_height = 2131099665;
    public static final int abc_action_bar_stacked_tab_max_width = 2131099664;
    public static final int abc_action_bar_subtitle_bottom_margin_material = 2131099685;
    public static final int abc_action_bar_subtitle_top_margin_material = 2131099684;
    public static final int abc_action_button_min_height_material = 2131099688;
    public static final int abc_action_button_min_width_material = 2131099687;
    public static final int abc_action_button_min_width_overflow_material = 2131099686;
    public static final int abc_config_prefDialogWidth = 2131099663;
    public static final int abc_control_inset_material = 2131099677;
    public static final int abc_control_padding_material = 2131099678;
    public static final int abc_dropdownitem_icon_width = 2131099672;
    public static final int abc_dropdownitem_text_padding_left = 2131099670;
    public static final int abc_dropdownitem_text_padding_right = 2131099671;
    public static final int abc_panel_menu_list_width = 2131099667;
    public static final int abc_search_view_preferred_width = 2131099669;
    public static final int abc_search_view_text_min_width = 2131099668;
    /**
     * The abc_text_size entries hold 2131099689 through 2131099703, in an order that partly runs
     * against the names, e.g. display_4 is 2131099689 while display_1 is 2131099692.
     */
    public static final int abc_text_size_body_1_material = 2131099698;
    public static final int abc_text_size_body_2_material = 2131099697;
    public static final int abc_text_size_button_material = 2131099700;
    public static final int abc_text_size_caption_material = 2131099699;
    public static final int abc_text_size_display_1_material = 2131099692;
    public static final int abc_text_size_display_2_material = 2131099691;
    public static final int abc_text_size_display_3_material = 2131099690;
    public static final int abc_text_size_display_4_material = 2131099689;
    public static final int abc_text_size_headline_material = 2131099693;
    public static final int abc_text_size_large_material = 2131099701;
    public static final int abc_text_size_medium_material = 2131099702;
    public static final int abc_text_size_menu_material = 2131099696;
    public static final int abc_text_size_small_material = 2131099703;
    public static final int abc_text_size_subhead_material = 2131099695;
    public static final int abc_text_size_subtitle_material_toolbar = 2131099680;
    public static final int abc_text_size_title_material = 2131099694;
    public static final int abc_text_size_title_material_toolbar = 2131099679;
    public static final int avatar_size = 2131099752;
    /**
     * The btn_normal fields interleave: width0 is 2131099704, height0 2131099705, width1
     * 2131099706, and so on. button_height takes 2131099710 between height2 and textsize1, and
     * textsize2 ends the run at 2131099712.
     */
    public static final int btn_normal_height0 = 2131099705;
    public static final int btn_normal_height1 = 2131099707;
    public static final int btn_normal_height2 = 2131099709;
    public static final int btn_normal_textsize1 = 2131099711;
    public static final int btn_normal_textsize2 = 2131099712;
    public static final int btn_normal_width0 = 2131099704;
    public static final int btn_normal_width1 = 2131099706;
    public static final int btn_normal_width2 = 2131099708;
    public static final int button_height = 2131099710;
    /**
     * Numeric suffixes in the button_margin names do not order their values: button_margin11 is
     * 2131099722 while button_margin1 is 2131099726, and the four single-digit margins take
     * 2131099726 to 2131099729.
     */
    public static final int button_margin1 = 2131099726;
    public static final int button_margin11 = 2131099722;
    public static final int button_margin12 = 2131099725;
    public static final int button_margin2 = 2131099727;
    public static final int button_margin21 = 2131099723;
    public static final int button_margin3 = 2131099728;
    public static final int button_margin31 = 2131099724;
    public static final int button_margin4 = 2131099729;
    public static final int button_padding = 2131099730;
    public static final int button_size = 2131099721;
    public static final int card_text_shadowsize = 2131099759;
    public static final int card_text_size = 2131099758;
    /**
     * The three cardview constants take 2131099658 to 2131099660, just after the fab run and just
     * before the two disabled_alpha entries at 2131099661 and 2131099662.
     */
    public static final int cardview_compat_inset_shadow = 2131099660;
    public static final int cardview_default_elevation = 2131099659;
    public static final int cardview_default_radius = 2131099658;
    public static final int content_font_size = 2131099756;
    public static final int content_font_size2 = 2131099757;
    public static final int cutter_height = 2131099771;
    public static final int cutter_width = 2131099770;
    public static final int deep = 2131099760;
    /**
     * The four dialog_fixed values are consecutive but ordered width_major, width_minor,
     * height_major, height_minor (2131099673 to 2131099676), not in the order they are listed.
     */
    public static final int dialog_fixed_height_major = 2131099675;
    public static final int dialog_fixed_height_minor = 2131099676;
    public static final int dialog_fixed_width_major = 2131099673;
    public static final int dialog_fixed_width_minor = 2131099674;
    public static final int dialog_margin1 = 2131099737;
    public static final int dialog_margin2 = 2131099738;
    public static final int dialog_spacing = 2131099744;
    public static final int dialog_width = 2131099714;
    public static final int dialog_width_small = 2131099715;
    public static final int disabled_alpha_material_dark = 2131099662;
    public static final int disabled_alpha_material_light = 2131099661;
    public static final int edit_text_height = 2131099767;
    public static final int edit_text_size = 2131099768;
    public static final int edit_text_width = 2131099766;
    public static final int edit_width = 2131099713;
    /**
     * From fab_size_normal at 2131099648 to fab_labels_margin at 2131099657, ten fab fields hold
     * the ten lowest values in the class; fab_margin and fab_margin_bottom fall outside that run,
     * at 2131099740 and 2131099741.
     */
    public static final int fab_actions_spacing = 2131099656;
    public static final int fab_icon_size = 2131099650;
    public static final int fab_labels_margin = 2131099657;
    public static final int fab_margin = 2131099740;
    public static final int fab_margin_bottom = 2131099741;
    public static final int fab_plus_icon_size = 2131099651;
    public static final int fab_plus_icon_stroke = 2131099652;
    public static final int fab_shadow_offset = 2131099653;
    public static final int fab_shadow_radius = 2131099654;
    public static final int fab_size_mini = 2131099649;
    public static final int fab_size_normal = 2131099648;
    public static final int fab_stroke_width = 2131099655;
    /**
     * fps_text_size is listed first yet holds 2131099765, one above fps_top_margin at 2131099764.
     */
    public static final int fps_text_size = 2131099765;
    public static final int fps_top_margin = 2131099764;
    public static final int fullseekbar_height = 2131099777;
    public static final int fulltime_text_size = 2131099779;
    public static final int grid_gap = 2131099761;
    public static final int home_button_margin = 2131099734;
    public static final int home_button_padding = 2131099733;
    public static final int home_button_size = 2131099732;
    public static final int icon_size = 2131099754;
    /**
     * item_height1 to item_height3 are consecutive, 2131099745 to 2131099747, matching their
     * suffix order.
     */
    public static final int item_height1 = 2131099745;
    public static final int item_height2 = 2131099746;
    public static final int item_height3 = 2131099747;
    public static final int item_margin = 2131099739;
    public static final int item_spacing = 2131099742;
    public static final int label_width = 2131099748;
    public static final int large_avatar_size = 2131099753;
    public static final int large_dialog_width = 2131099716;
    public static final int margin1 = 2131099735;
    public static final int margin2 = 2131099736;
    public static final int option_right_margin = 2131099750;
    public static final int paragraph_spacing = 2131099743;
    /**
     * play_button_size (2131099774) and play_button_size1 (2131099778) are not adjacent.
     * play_sound_width, seekbar_height1 and fullseekbar_height take the three values between them.
     */
    public static final int play_button_size = 2131099774;
    public static final int play_button_size1 = 2131099778;
    public static final int play_sound_width = 2131099775;
    public static final int portfolio_height = 2131099762;
    public static final int portfolio_width = 2131099763;
    public static final int radio_size = 2131099719;
    public static final int resource_grid_height = 2131099749;
    public static final int seekbar_height = 2131099769;
    public static final int seekbar_height1 = 2131099776;
    public static final int share_button_size = 2131099720;
    public static final int tabbar_height = 2131099718;
    public static final int time_text_size = 2131099772;
    public static final int title_button_padding = 2131099731;
    public static final int title_font_size = 2131099755;
    public static final int title_height = 2131099717;
    public static final int tool_tabbar_height = 2131099751;
    /**
     * total_time_margin is listed last at 2131099773, but the highest value in the class belongs
     * to fulltime_text_size at 2131099779, so the last field does not carry the largest number.
     */
    public static final int total_time_margin = 2131099773;
}
