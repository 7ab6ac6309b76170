/*
 * Passes webview events to native code: onWebviewResult logs the message, then posts to the GL
 * thread a call to nativeOnWebviewResult with the caller's class name in slash form, one of the
 * result codes below, and the message.
 */
package org.cocos2dx.plugin;

import android.util.Log;

public class WebviewWrapper {
    public static final int RESULT_CODE_LoadStart = 0;
    public static final int RESULT_CODE_LoadProcess = 1;
    public static final int RESULT_CODE_LoadDone = 2; 
    public static final int RESULT_CODE_LoadError = 3;
    public static final int RESULT_CODE_BackToGame = 4; 
    public static final int RESULT_CODE_NetworkError = 5;
    public static final int RESULT_CODE_UnknownError = 6;
    
    public static void onWebviewResult(final InterfaceWebview curObj,
    		final int curCode, final String curMsg) {
        Log.d("Webview", "onWebviewResult : " + curMsg);
        PluginWrapper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // For example, org.cocos2dx.plugin.CocosWebView becomes
                // org/cocos2dx/plugin/CocosWebView, the JNI form of the class name.
                String name = curObj.getClass().getName().replace('.', '/');
                Log.d("Webview", "class name " + name + " :" + curMsg);
                nativeOnWebviewResult(name, curCode, curMsg);
            }
        });
    }
    private static native void nativeOnWebviewResult(String className, int ret, String msg);
}
