package com.cysaza.qditorproluno.common;

/**
 * Settings shared by the share platforms.
 */
public class ShareConfig {
    /** Description passed along with a shared video link. */
    public static String shareDescription = "";
}
