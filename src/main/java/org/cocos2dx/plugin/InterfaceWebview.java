package org.cocos2dx.plugin;

/**
 * Web view plugin contract. CocosWebView posts each call's view work to the main thread.
 */
public interface InterfaceWebview {
    public static final int PluginType = 7;
	public void showWebView(String url);
	public void hideWebView();
	public void updateURL(String url);
    /**
     * get sdk version
     * @return sdk version
     */
    public String getSDKVersion();
    /**
     * get plugin version
     * @return plugin version
     */
    public String getPluginVersion();
    
    /**
     * set debug mode
     * @param isDebug if the value is true:it is debug mode, or not
     */
    public void setDebugMode(boolean isDebug);
}
