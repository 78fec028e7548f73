/*
 * Holds six named int constants with distinct values 2131427328 to 2131427333, listed by name
 * rather than value; javac inlines each one into the classes that read it.
 */
package com.cysaza.qditorproluno;

public final class Integers {
    public static final int abc_max_action_buttons = 2131427328;
    public static final int card_text_shadowradius = 2131427333;
    public static final int card_text_shadowsize = 2131427332;
    public static final int language_idx = 2131427331;
    public static final int projectname_max_len = 2131427330;
    public static final int txteffect_max_len = 2131427329;
}
