/*
 * Picks the EGL configuration for a GLSurfaceView: EGL is first asked for every config with at
 * least 4 bits each of red, green and blue that can render OpenGL ES 2, and from those the first
 * whose depth and stencil sizes meet the constructor's minimums and whose red, green, blue and
 * alpha sizes equal the requested values exactly is returned.
 */
package com.cysaza.qditorproluno.player;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

public class ConfigChooser implements GLSurfaceView.EGLConfigChooser {

	// EGL_OPENGL_ES2_BIT
	private static int es2RenderableBit = 0x04;

	private static 	int[] configSpec = {   EGL10.EGL_RED_SIZE,      4, 
											EGL10.EGL_GREEN_SIZE,    4,
											EGL10.EGL_BLUE_SIZE,     4,
											EGL10.EGL_RENDERABLE_TYPE, es2RenderableBit,
											EGL10.EGL_NONE };
	
	protected int redSize, greenSize, blueSize, alphaSize, depthSize, stencilSize;
	
	public ConfigChooser(int r, int g, int b, int a, int depth, int stencil) {
		redSize 	= r;
		greenSize 	= g;
		blueSize 	= b;
		alphaSize 	= a;
		depthSize 	= depth;
		stencilSize = stencil;
	}

	/**
	 * Scratch slot reused by every getConfigAttrib call; an attribute EGL cannot report yields the
	 * given default.
	 */
	private int[] attribValue = new int[1];
	private int getConfigAttrib(EGL10 egl, EGLDisplay display, EGLConfig config, int attirbute, int defaultValue) {
		if (egl.eglGetConfigAttrib(display, config, attirbute, attribValue))
			return attribValue[0];
		return defaultValue;
	}

	/**
	 * Example: for new ConfigChooser(8, 8, 8, 0, 16, 0), a config with RGB 8/8/8, alpha 8 and
	 * depth 24 is skipped because alpha must be exactly 0. Returns null when no config matches.
	 */
	public EGLConfig findMatchingConfig(EGL10 egl, EGLDisplay display, EGLConfig[] configs) {

		for (EGLConfig config : configs) {
			int d = getConfigAttrib(egl, display, config, EGL10.EGL_DEPTH_SIZE, 0);
			int s = getConfigAttrib(egl, display, config, EGL10.EGL_STENCIL_SIZE, 0);
			if ((d >= depthSize) && (s >= stencilSize)) {

				int r = getConfigAttrib(egl, display, config, EGL10.EGL_RED_SIZE, 0);
				int g = getConfigAttrib(egl, display, config, EGL10.EGL_GREEN_SIZE, 0);
				int b = getConfigAttrib(egl, display, config, EGL10.EGL_BLUE_SIZE, 0);
				int a = getConfigAttrib(egl, display, config, EGL10.EGL_ALPHA_SIZE, 0);

				if ((r == redSize) && (g == greenSize) && (b == blueSize) && (a == alphaSize)) return config;
			}
		}
		return null;
	}

	@Override
	public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {

		int[] numConfig = new int[1];
		// The first call passes a null array only to learn how many configs match; the second
		// fills an array of that size.
		egl.eglChooseConfig(display, configSpec, null, 0, numConfig);

		final int numConfigs = numConfig[0];

		if (numConfigs <= 0) throw new IllegalArgumentException("No configs match configSpec");

		EGLConfig[] configs = new EGLConfig[numConfigs];
		egl.eglChooseConfig(display, configSpec, configs, numConfigs, numConfig);

		EGLConfig resConfig = findMatchingConfig(egl, display, configs);

		// May be null if no candidate matched the sizes exactly.
		return resConfig;
	}
}
