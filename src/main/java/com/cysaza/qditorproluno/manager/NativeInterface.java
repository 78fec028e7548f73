/*
 * Native entry points for the engine, its log and the player screen. Calling any of them requires
 * the library that provides them to be loaded, or Java throws UnsatisfiedLinkError.
 */
package com.cysaza.qditorproluno.manager;

public class NativeInterface {
    public static native void logbegin(String logpath);

    public static native void logend();

    public static native void nativeFinitFFMpeg();

    public static native void nativeInitFFMpeg(int w, int h);

    public static native void nativeInitShader();

    public static native void nativeReleaseTexture();

    public static native void nativeSetFullScreenMode(int fullScreenModel);

    public static native void nativeSetPlayerScreenMode(int screenWidth, int screenHeight, int isFullScreen);

    public static native void navtiveInitPlayProject();
}
