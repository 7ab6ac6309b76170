/*
 * Keeps the engine's GLSurfaceView in a static field and posts Runnables either to the main Looper
 * or to that view's GL event queue. setGLSurfaceView must run before runOnGLThread, or the null
 * field throws.
 */
package org.cocos2dx.plugin;

import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

/**
 * Runs plug-in work on the engine's threads: view work on the main thread, native calls on the GL
 * thread of the GLSurfaceView that the engine hands in.
 */
public class PluginWrapper {
	private static GLSurfaceView sGLSurfaceView = null;

	public static void setGLSurfaceView(GLSurfaceView value) {
		sGLSurfaceView = value;
	}

	public static void runOnMainThread(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	public static void runOnGLThread(Runnable r) {
		sGLSurfaceView.queueEvent(r);
	}
}
