/*
 * Forwards each GLSurfaceView callback to native static methods: frames to NativeRenderFrame and
 * size changes to NativeRenderResize. On surface creation, native initialisation with -1, -1 runs
 * only when no RendererReadyListener is set; otherwise the listener's onReady runs instead.
 */
package com.cysaza.qditorproluno.ui.views;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class QditorRenderer implements GLSurfaceView.Renderer {
	
	/**
	 * Read only in onSurfaceCreated, so it must be set before the surface is created to take
	 * effect.
	 */
	private RendererReadyListener callback;
	
	public native static void NativeRenderInit(long stream, long stream2);
	
	public void setCallback(RendererReadyListener callback) {
    	this.callback = callback;
    }
	
	public native static void NativeRenderFrame();
	
	public native static void NativeRenderResize(int width, int height);
	
    @Override
    public void onDrawFrame(GL10 gl) { 	    	
    	NativeRenderFrame();
    }
    
    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
    	NativeRenderResize(width, height);
    }
    
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    	if (callback == null) {
    		NativeRenderInit(-1, -1);
    	} else {
    		callback.onReady();
    	}
    }   
    
}
