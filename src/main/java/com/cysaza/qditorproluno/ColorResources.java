/*
 * Maps color-style names to fixed int values, with no methods or state. Every value from
 * 0x7f080000 through 0x7f08005c is used by exactly one field, so an added field needs a value past
 * 0x7f08005c to stay distinct. Many names come as _dark/_light pairs that hold adjacent values.
 * The blank lines only split the alphabetical list and do not affect any value. As compile-time
 * constants, these values are copied into callers, so a change only reaches classes recompiled
 * against this one.
 */
package com.cysaza.qditorproluno;

public final class ColorResources {
    /**
     * The abc_ names here mostly sit at the top of the range, 0x7f080051 to 0x7f080059, next to
     * btn_tab_color, btn_text_color and default_text_color at 0x7f08005a to 0x7f08005c. The search
     * URL text states and the navigation guard are the exceptions, at 0x7f080004 to 0x7f080007.
     */
    public static final int abc_background_cache_hint_selector_material_dark = 0x7f080051;
    public static final int abc_background_cache_hint_selector_material_light = 0x7f080052;
    public static final int abc_input_method_navigation_guard = 0x7f080007;
    public static final int abc_primary_text_disable_only_material_dark = 0x7f080053;
    public static final int abc_primary_text_disable_only_material_light = 0x7f080054;
    public static final int abc_primary_text_material_dark = 0x7f080055;
    public static final int abc_primary_text_material_light = 0x7f080056;
    public static final int abc_search_url_text = 0x7f080057;
    public static final int abc_search_url_text_normal = 0x7f080004;
    public static final int abc_search_url_text_pressed = 0x7f080006;
    public static final int abc_search_url_text_selected = 0x7f080005;
    public static final int abc_secondary_text_material_dark = 0x7f080058;
    public static final int abc_secondary_text_material_light = 0x7f080059;
    /**
     * Most _dark/_light pairs give the dark entry the lower value, but the accent pair is
     * reversed: light is 0x7f080012 and dark is 0x7f080013.
     */
    public static final int accent_material_dark = 0x7f080013;
    public static final int accent_material_light = 0x7f080012;
    public static final int background_floating_material_dark = 0x7f08000a;
    public static final int background_floating_material_light = 0x7f08000b;
    public static final int background_material_dark = 0x7f080008;
    public static final int background_material_light = 0x7f080009;
    /**
     * black, white, grey, blue and transparent take 0x7f080035 to 0x7f080039, opening the run of
     * plainly named colors that continues to fab_on at 0x7f080050.
     */
    public static final int black = 0x7f080035;

    public static final int blue = 0x7f080038;
    public static final int bright_foreground_disabled_material_dark = 0x7f08001a;
    public static final int bright_foreground_disabled_material_light = 0x7f08001b;
    public static final int bright_foreground_inverse_material_dark = 0x7f08001c;
    public static final int bright_foreground_inverse_material_light = 0x7f08001d;
    public static final int bright_foreground_material_dark = 0x7f080018;
    public static final int bright_foreground_material_light = 0x7f080019;
    public static final int bright_grey = 0x7f080043;
    public static final int btn_tab_color = 0x7f08005a;
    public static final int btn_text_blue = 0x7f08004c;
    public static final int btn_text_color = 0x7f08005b;
    public static final int btn_text_color_disabled = 0x7f08003d;
    public static final int btn_text_color_normal = 0x7f08003c;
    public static final int button_material_dark = 0x7f080014;
    public static final int button_material_light = 0x7f080015;
    /**
     * The cardview colors hold the four lowest values, 0x7f080000 to 0x7f080003.
     */
    public static final int cardview_dark_background = 0x7f080001;
    public static final int cardview_light_background = 0x7f080000;
    public static final int cardview_shadow_end_color = 0x7f080003;
    public static final int cardview_shadow_start_color = 0x7f080002;
    public static final int dark_black = 0x7f080049;
    public static final int dark_blue = 0x7f080046;
    public static final int dark_grey = 0x7f080042;
    public static final int default_text_color = 0x7f08005c;
    public static final int dialog_bg = 0x7f08003e;
    public static final int dialog_title = 0x7f08003f;
    public static final int dim_foreground_disabled_material_dark = 0x7f080020;
    public static final int dim_foreground_disabled_material_light = 0x7f080021;
    public static final int dim_foreground_material_dark = 0x7f08001e;
    public static final int dim_foreground_material_light = 0x7f08001f;
    public static final int display_setting_bg = 0x7f08004e;
    public static final int divider = 0x7f08004d;
    public static final int fab_off = 0x7f08004f;
    public static final int fab_on = 0x7f080050;
    public static final int first_background = 0x7f08004a;
    public static final int gray_label = 0x7f080048;
    public static final int grey = 0x7f080037;
    public static final int grey_tab = 0x7f080044;
    public static final int highlighted_text_material_dark = 0x7f080024;
    public static final int highlighted_text_material_light = 0x7f080025;
    public static final int hint_foreground_material_dark = 0x7f080022;
    public static final int hint_foreground_material_light = 0x7f080023;
    public static final int item_selected = 0x7f08004b;

    public static final int light_blue = 0x7f080047;
    public static final int light_grey = 0x7f080040;
    public static final int lightless_grey = 0x7f080041;
    public static final int link_text_material_dark = 0x7f080026;
    public static final int link_text_material_light = 0x7f080027;
    /**
     * The material_deep_teal and material_blue_grey shades fill 0x7f080030 to 0x7f080034 without
     * gaps.
     */
    public static final int material_blue_grey_800 = 0x7f080032;
    public static final int material_blue_grey_900 = 0x7f080033;
    public static final int material_blue_grey_950 = 0x7f080034;
    public static final int material_deep_teal_200 = 0x7f080030;
    public static final int material_deep_teal_500 = 0x7f080031;
    public static final int primary_dark = 0x7f08003a;
    public static final int primary_dark_material_dark = 0x7f08000e;
    public static final int primary_dark_material_light = 0x7f08000f;
    public static final int primary_material_dark = 0x7f08000c;
    public static final int primary_material_light = 0x7f08000d;
    /**
     * The default and disabled text colors interleave by theme. For example, primary light is
     * 0x7f080028, secondary light is 0x7f080029 and primary dark is 0x7f08002a, so a name's
     * neighbor in the list is not its neighbor in value.
     */
    public static final int primary_text_default_material_dark = 0x7f08002a;
    public static final int primary_text_default_material_light = 0x7f080028;
    public static final int primary_text_disabled_material_dark = 0x7f08002e;
    public static final int primary_text_disabled_material_light = 0x7f08002c;
    public static final int ripple_material_dark = 0x7f080010;
    public static final int ripple_material_light = 0x7f080011;
    public static final int roll_bg = 0x7f080045;
    public static final int secondary_text_default_material_dark = 0x7f08002b;
    public static final int secondary_text_default_material_light = 0x7f080029;
    public static final int secondary_text_disabled_material_dark = 0x7f08002f;
    public static final int secondary_text_disabled_material_light = 0x7f08002d;
    public static final int switch_thumb_normal_material_dark = 0x7f080016;
    public static final int switch_thumb_normal_material_light = 0x7f080017;
    public static final int title_bg = 0x7f08003b;
    public static final int transparent = 0x7f080039;
   
    public static final int white = 0x7f080036;

}
