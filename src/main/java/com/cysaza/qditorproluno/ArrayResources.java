/*
 * Maps names of list-style entries to fixed int values, with no methods or state. The entries
 * cover effects, music captions, image and transition times, and save and export choices. The
 * fields are listed alphabetically, but their values do not follow that order, so a field's place
 * in the file says nothing about its value.
 */
package com.cysaza.qditorproluno;

public final class ArrayResources {
    /**
     * Each value from 0x7f0d0000 to 0x7f0d0016 is used by exactly one field here, with no gaps, so
     * an added field needs a value outside that span to stay distinct.
     */
    public static final int animation_effect_array = 0x7f0d0000;
    public static final int base_effect_array = 0x7f0d0007;
    public static final int bgmusic_array_without_none = 0x7f0d000f;
    public static final int bgmusic_caption_array = 0x7f0d0010;
    public static final int dialog_effect_array = 0x7f0d0009;
    public static final int effect_subname_array = 0x7f0d0011;
    public static final int ending_effect_array = 0x7f0d000b;
    public static final int filter_effect_array = 0x7f0d0001;
    public static final int frame_effect_array = 0x7f0d0002;
    public static final int fx_effect_array = 0x7f0d0006;
    public static final int imagetime_array = 0x7f0d000c;
    public static final int imgeffect_kiind_array = 0x7f0d0012;
    public static final int news_effect_array = 0x7f0d0003;
    public static final int opening_effect_array = 0x7f0d000a;
    public static final int ratio_array = 0x7f0d0016;
    public static final int resolution_array = 0x7f0d0015;
    public static final int savepath_array = 0x7f0d0014;
    public static final int savetype_array = 0x7f0d0013;
    public static final int sticker_effect_array = 0x7f0d0004;
    public static final int title_effect_array = 0x7f0d0008;
    public static final int trans_effect_array = 0x7f0d0005;
    public static final int transsetting_array = 0x7f0d000d;
    public static final int transtime_array = 0x7f0d000e;

}
