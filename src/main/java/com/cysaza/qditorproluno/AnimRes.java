/*
 * Groups int constants named after slide, fade and move transitions, with no methods or state. As
 * static final ints set from literals, they are compile-time constants copied into each caller. A
 * changed value only reaches classes that are recompiled against this one.
 */
package com.cysaza.qditorproluno;

public final class AnimRes {
    /**
     * Values run one by one from 0x7f040000 to 0x7f040013 in the same order as the names, so a new
     * field needs a value outside that span to stay distinct.
     */
    public static final int abc_fade_in = 0x7f040000;
    public static final int abc_fade_out = 0x7f040001;
    public static final int abc_slide_in_bottom = 0x7f040002;
    public static final int abc_slide_in_top = 0x7f040003;
    public static final int abc_slide_out_bottom = 0x7f040004;
    public static final int abc_slide_out_top = 0x7f040005;
    public static final int btn_sound_anim = 0x7f040006;
    public static final int move_in_bottom = 0x7f040007;
    public static final int move_in_left = 0x7f040008;
    public static final int move_in_right = 0x7f040009;
    public static final int move_in_top = 0x7f04000a;
    public static final int move_in_up = 0x7f04000b;
    public static final int move_out_bottom = 0x7f04000c;
    public static final int move_out_left = 0x7f04000d;
    public static final int move_out_right = 0x7f04000e;
    public static final int move_out_up = 0x7f04000f;
    public static final int slide_in_bottom = 0x7f040010;
    public static final int slide_in_up = 0x7f040011;
    public static final int slide_out_bottom = 0x7f040012;
    public static final int slide_out_up = 0x7f040013;

}
