/*
 * Puts a full-screen WebView over the current activity's content and reports its page events to
 * native code through WebviewWrapper. The constructor stores the activity in static fields that
 * later calls use, and showWebView, hideWebView, removeWebView and updateURL each post their view
 * work to the main thread with PluginWrapper.runOnMainThread. hideWebView and updateURL use
 * m_webView, so showWebView must have run first. A link clicked in the page either loads in place,
 * or closes the view and returns to the game, or closes it and opens in an external browser.
 */
package org.cocos2dx.plugin;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

 public class CocosWebView implements InterfaceWebview {
	private static final String LOG_TAG = "Webview";
	private static Activity mContext = null;
	/**
	 * Both activity fields are static, so every instance uses the activity given to the most
	 * recent constructor.
	 */
	static Activity self;
	/**
	 * LogE always logs and prints the stack trace, while LogD writes only after
	 * setDebugMode(true).
	 */
	protected static void LogE(String msg, Exception e) {
		Log.e(LOG_TAG, msg, e);
		e.printStackTrace();
	}
	private static boolean bDebug = false;
	protected static void LogD(String msg) {
		if (bDebug) {
			Log.d(LOG_TAG, msg);
		}
	}
	private static CocosWebView mAdapter = null;
	public CocosWebView(Context context) {
		mContext = (Activity) context;
		self = mContext;
		mAdapter = this;
		m_hasWebView = false;
		m_isDone = false;
	}
	
	@Override
	public void showWebView(String url) {
		Log.d(LOG_TAG, "showWebView");
		// Callbacks report m_url, the URL given here, and not the URL of the page that actually
		// loaded.
		m_url = url;
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				// A hidden view that was not removed is only made visible again. In every other
				// case, the old layout and WebView are released and new ones are added.
				if (m_webView != null && m_webView.getParent() != null
						&& m_webView.getVisibility() == View.INVISIBLE) {
					m_webView.setVisibility(View.VISIBLE);
				} else {
					if (m_webView != null) {
						((ViewGroup) mContext.findViewById(android.R.id.content)).removeView(m_webLayout);
						m_webView.destroy();
					}
					m_webLayout = new LinearLayout(mContext);

					mContext.addContentView(m_webLayout,
							new ViewGroup.LayoutParams(
									ViewGroup.LayoutParams.FILL_PARENT,
									ViewGroup.LayoutParams.FILL_PARENT));
					m_hasWebView = true;
					m_webView = new WebView(self);
					m_webLayout.addView(m_webView);
					// The cast holds because addView into a LinearLayout gives the WebView
					// LinearLayout.LayoutParams, which are then set to the full display size.
					LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) m_webView
							.getLayoutParams();
					Display display = mContext.getWindowManager().getDefaultDisplay();
					linearParams.leftMargin = 0;
					linearParams.topMargin = 0;
					linearParams.width = display.getWidth();
					linearParams.height = display.getHeight();
					m_webView.setLayoutParams(linearParams);
					// With no cache mode and the app cache off, each load fetches the page from
					// the network.
					m_webView.getSettings().setCacheMode(
							WebSettings.LOAD_NO_CACHE);
					m_webView.getSettings().setAppCacheEnabled(false);

					m_webView.setWebViewClient(new WebViewClient() {
						
						@Override
						public void onPageFinished(WebView view, String url) {
							m_isDone = true;
							// The layout is shown and LoadDone reported each time any page in the
							// view finishes loading.
							m_webLayout.setVisibility(View.VISIBLE);
							WebviewWrapper.onWebviewResult(CocosWebView.this, WebviewWrapper.RESULT_CODE_LoadDone,
									 m_url);
						}

						@Override
						public boolean shouldOverrideUrlLoading(WebView view,
								String url) {
							Log.d(LOG_TAG, url);
							// Returning true stops the WebView from loading the URL itself. Under
							// the portal prefix, a URL ending "/wap/home?game" reports BackToGame,
							// removes the view and returns true, while "/wap/list" reports
							// LoadStart and returns false, so it loads in place.
							boolean bBackToGame = false;
							if (url.startsWith("http://www.game-portal.example/wap")) {
								if (url.endsWith("?game")) {
									WebviewWrapper.onWebviewResult(CocosWebView.this, WebviewWrapper.RESULT_CODE_BackToGame,
											 m_url);
									Log.d(LOG_TAG, "remove webview and back to game ");
									bBackToGame = true;
									removeWebView();
		
									Log.d(LOG_TAG, System.getProperty("java.library.path"));
								} else
									WebviewWrapper.onWebviewResult(CocosWebView.this, WebviewWrapper.RESULT_CODE_LoadStart,
											 m_url);
							} else {
								// leave the game web view and open the link in an external browser
								bBackToGame = true;
								WebviewWrapper.onWebviewResult(CocosWebView.this, WebviewWrapper.RESULT_CODE_BackToGame,
										 m_url);								
								Log.d(LOG_TAG, "open url out of gameportal ");
								removeWebView();
								Intent intent = new Intent(Intent.ACTION_VIEW);  
								intent.setData(Uri.parse(url)); 
								intent.addCategory(Intent.CATEGORY_BROWSABLE);
								// With no component set, Android resolves the intent by its
								// action, category and URI.
								intent.setComponent(null);
								try {
									mContext.startActivity(intent);
								} catch (ActivityNotFoundException e) {
									// If no app can view the URL it is only logged, and the
									// webview has already been removed.
									LogE("no app opens " + url, e);
								}
							}
							return bBackToGame;
						}
					});
					WebSettings webSettings = m_webView.getSettings();
					webSettings.setJavaScriptEnabled(true);
					webSettings.setDomStorageEnabled(true);
					webSettings.setSupportZoom(false);
					m_webView.loadUrl(m_url);
				 
				}

			}
		});
	}
	private WindowManager mWm = null;
	@Override
	public void hideWebView() {
		Log.d(LOG_TAG, "hideWebView");
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				// Hiding keeps the view attached, so the next showWebView only makes it visible
				// again and does not load the new URL.
				m_webView.setVisibility(View.INVISIBLE);
			}
		});
	}
	public void removeWebView(){
		Log.d(LOG_TAG, "removeWebView");
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				// The view is taken out of its layout, and the layout out of the content view, before
				// destroy is called.
				m_webLayout.removeView(m_webView);
				((ViewGroup) mContext.findViewById(android.R.id.content)).removeView(m_webLayout);
				m_webView.removeAllViews();
				m_webView.destroy();
			}
		});
	}

	private LinearLayout m_webLayout;
	private WebView m_webView;
	private String m_url;
	private boolean m_hasWebView;
	private boolean m_isDone;
	@Override
	public void setDebugMode(boolean debug) {
		bDebug = debug;
	}

	@Override
	public String getSDKVersion() {
		return "v1.0";
	}

	@Override
	public String getPluginVersion() {
		return "0.2.0";
	}
 
	@Override
	public void updateURL(String url) {
		Log.d(LOG_TAG, "updateURL" +url );
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				// Loads in the existing view and leaves m_url unchanged, so LoadDone still reports
				// the URL from showWebView.
				m_webView.loadUrl(url);
			}
		});
	}
}
