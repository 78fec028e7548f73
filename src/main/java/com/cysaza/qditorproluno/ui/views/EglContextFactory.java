/*
 * Supplies GLSurfaceView with EGL contexts. createContext logs any pending EGL errors, asks for a
 * client version 2 context that shares with no other context, then logs any errors the creation
 * raised. destroyContext only destroys the given context.
 */
package com.cysaza.qditorproluno.ui.views;

import android.opengl.GLSurfaceView;
import android.util.Log;

import com.cysaza.qditorproluno.audio.Logger;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

class EglContextFactory implements GLSurfaceView.EGLContextFactory {
    private static String TAG = "GLRender";
    private static int contextClientVersion = 0x3098;

    /**
     * Drains the EGL error state, logging each error until eglGetError returns EGL_SUCCESS, so old
     * errors are not reported against the next call.
     */
    private void checkEglError(String prompt, EGL10 egl) {
        int error;
        while ((error = egl.eglGetError()) != EGL10.EGL_SUCCESS) {
            Logger.logError(TAG, String.format("%s: EGL error: 0x%x", prompt, error));
        }
    }

    @Override
    public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config) {
        Log.w(TAG, "creating OpenGL ES 2.0 context");
        checkEglError("Before eglCreateContext", egl);
        // A key/value attribute list closed by EGL_NONE: the key held in contextClientVersion,
        // paired with 2.
        int[] attrib_list = {contextClientVersion, 2, EGL10.EGL_NONE};
        EGLContext context = egl.eglCreateContext(display, config,
                EGL10.EGL_NO_CONTEXT, attrib_list);
        checkEglError("After eglCreateContext", egl);
        return context;
    }

    @Override
    public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
        egl.eglDestroyContext(display, context);
    }
}
