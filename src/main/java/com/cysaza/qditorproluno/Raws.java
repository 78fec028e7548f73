/*
 * Two named int constants, setting and welcome, with consecutive values.
 */
package com.cysaza.qditorproluno;

public final class Raws {
    public static final int setting = 2131034112;
    public static final int welcome = 2131034113;
}
