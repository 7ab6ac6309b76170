/*
 * Robolectric tests that drive CocosWebView the way the engine does. Each test gets a fresh
 * Activity, GL view and plug-in from setUp and calls plug-in methods. Each then calls settle() so
 * the main-thread and GL-thread work has run. Only then does it check the WebView, its shadow, the
 * Intents the Activity started and the results that ShadowWebviewWrapper recorded.
 */
package org.cocos2dx.plugin;

import static org.cocos2dx.plugin.WebviewExample.activity;
import static org.cocos2dx.plugin.WebviewExample.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.cocos2dx.plugin.ShadowWebviewWrapper.Result;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CocosWebViewTest {
	/**
	 * PORTAL and NEWS share a host and the /wap/ path, and
	 * linksGoBackToGameLoadInPlaceOrOpenInABrowser expects NEWS to load inside the view rather
	 * than be overridden.
	 */
	private static final String PORTAL = "http://www.game-portal.example/wap/index";
	private static final String NEWS = "http://www.game-portal.example/wap/news";
	/**
	 * Replaced by setUp before every test, so no test sees another's plug-in or Activity.
	 */
	private CocosWebView plugin;

	@Before
	public void setUp() {
		plugin = WebviewExample.start();
	}

	/**
	 * settle() must run before webView(), which reads the last layout in the content view and
	 * finds the new page only after the posted work has run.
	 */
	private WebView show(String url) throws InterruptedException {
		plugin.showWebView(url);
		settle();
		return WebviewExample.webView();
	}

	/**
	 * Keeps only the codes, in arrival order, so a test can compare the whole sequence at once.
	 */
	private static List<Integer> codes() {
		List<Integer> codes = new ArrayList<Integer>();
		for (Result result : ShadowWebviewWrapper.results) {
			codes.add(result.code);
		}
		return codes;
	}

	@Test
	public void showWebViewLoadsThePageAndReportsLoadDoneOnTheGLThread() throws Exception {
		WebView view = show(PORTAL);
		Display display = activity.getWindowManager().getDefaultDisplay();
		// Layout params equal to the display size mean the page covers the whole screen.
		assertEquals(display.getWidth(), view.getLayoutParams().width);
		assertEquals(display.getHeight(), view.getLayoutParams().height);
		assertTrue(view.getSettings().getJavaScriptEnabled());
		assertEquals(PORTAL, shadowOf(view).getLastLoadedUrl());

		// Plays the WebView's part by firing onPageFinished directly, and the second settle() lets
		// the result travel to the GL thread.
		shadowOf(view).getWebViewClient().onPageFinished(view, PORTAL);
		settle();
		Result result = ShadowWebviewWrapper.results.get(0);
		assertEquals("org/cocos2dx/plugin/CocosWebView", result.className);
		assertEquals(WebviewWrapper.RESULT_CODE_LoadDone, result.code);
		assertEquals(PORTAL, result.msg);
		// GLSurfaceView names its render thread with a "GLThread" prefix, so this proves the
		// result reached the engine on the GL thread rather than the main thread.
		assertTrue(result.thread, result.thread.startsWith("GLThread"));
	}

	@Test
	public void linksGoBackToGameLoadInPlaceOrOpenInABrowser() throws Exception {
		WebView view = show(PORTAL);
		WebViewClient client = shadowOf(view).getWebViewClient();
		assertFalse(client.shouldOverrideUrlLoading(view, NEWS));
		assertTrue(client.shouldOverrideUrlLoading(view, "http://www.game-portal.example/wap/home?game"));
		settle();
		// A null parent means the link took the view out of the layout.
		assertNull(view.getParent());

		view = show(PORTAL);
		assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "https://example.org/help"));
		settle();
		assertNull(view.getParent());
		assertTrue(shadowOf(view).wasDestroyCalled());
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertTrue(intent.hasCategory(Intent.CATEGORY_BROWSABLE));
		assertEquals(Uri.parse("https://example.org/help"), intent.getData());

		// With this on, Robolectric's startActivity throws when no Activity resolves the Intent,
		// so the market link has no handler here, yet the view must still come out.
		shadowOf(activity.getApplication()).checkActivities(true);
		view = show(PORTAL);
		assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "market://details?id=1"));
		settle();
		assertNull(view.getParent());
		// The exact order is checked, so adding or moving a result in any of the three link paths
		// breaks this assertion.
		assertEquals(Arrays.asList(0, 4, 4, 4), codes());
	}

	@Test
	public void hideKeepsThePageAndTheNextShowMakesItVisible() throws Exception {
		WebView view = show(PORTAL);
		ViewGroup content = activity.findViewById(android.R.id.content);
		// Counted after the first show, so a second show that added another layout would change
		// the count.
		int layouts = content.getChildCount();
		plugin.hideWebView();
		settle();
		assertEquals(View.INVISIBLE, view.getVisibility());

		plugin.showWebView(NEWS);
		settle();
		assertEquals(View.VISIBLE, view.getVisibility());
		assertEquals(layouts, content.getChildCount());
		// The hidden page is only made visible again; the URL passed to the second show is not
		// loaded.
		assertEquals(PORTAL, shadowOf(view).getLastLoadedUrl());
	}

	@Test
	public void updateURLLoadsTheNewPage() throws Exception {
		WebView view = show(PORTAL);
		plugin.updateURL(NEWS);
		settle();
		assertEquals(NEWS, shadowOf(view).getLastLoadedUrl());
	}

	@Test
	public void removeWebViewTakesTheViewOutAndDestroysIt() throws Exception {
		WebView view = show(PORTAL);
		// Both calls are queued before one settle(), so removal must hold even when it runs right
		// after the queued hide.
		plugin.hideWebView();
		plugin.removeWebView();
		settle();
		assertNull(view.getParent());
		assertTrue(shadowOf(view).wasDestroyCalled());

		// After removal a show builds a new, visible WebView that loads the new URL.
		view = show(NEWS);
		assertEquals(View.VISIBLE, view.getVisibility());
		assertEquals(NEWS, shadowOf(view).getLastLoadedUrl());
	}

	@Test
	public void pluginInfoAndDebugLog() {
		assertEquals("v1.0", plugin.getSDKVersion());
		assertEquals("0.2.0", plugin.getPluginVersion());
		// LogD writes under the "Webview" tag only while debug mode is on, so exactly one of the
		// two messages must appear.
		plugin.setDebugMode(true);
		CocosWebView.LogD("debug on");
		plugin.setDebugMode(false);
		CocosWebView.LogD("debug off");
		List<String> logged = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Webview")) {
			logged.add(item.msg);
		}
		assertTrue(logged.contains("debug on"));
		assertFalse(logged.contains("debug off"));
	}
}
