/*
 * Shared fixture and a runnable example. start() rebuilds the static Activity, a GLSurfaceView
 * with an empty renderer registered through PluginWrapper, and a new plug-in. settle() makes the
 * posted work of both threads finish before anything is checked. CocosWebViewTest imports activity
 * and settle() statically, so start() must run before webView() or settle().
 */
package org.cocos2dx.plugin;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: plays the engine's part. It shows a page through CocosWebView, plays the WebView's
 * part for the page and for each link tapped, and prints what reached the engine.
 * mvn -q test -Dtest=WebviewExample -Durl=URL -Dlinks=LINK,LINK
 */
@RunWith(RobolectricTestRunner.class)
public class WebviewExample {
	/**
	 * Set anew by each start(); webView() and the tests read it.
	 */
	static Activity activity;

	/** Builds what the engine builds: the game's Activity, its GLSurfaceView and the plug-in. */
	static CocosWebView start() {
		// The results list is static, so it would otherwise carry entries over from an earlier
		// test.
		ShadowWebviewWrapper.results.clear();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		GLSurfaceView glView = new GLSurfaceView(activity);
		// setRenderer starts the view's GL thread; without it queueEvent, and so runOnGLThread and
		// settle(), would fail.
		glView.setRenderer(new EmptyRenderer());
		PluginWrapper.setGLSurfaceView(glView);
		return new CocosWebView(activity);
	}

	/** The WebView in the layout that the plug-in added last over the Activity's content. */
	static WebView webView() {
		ViewGroup content = activity.findViewById(android.R.id.content);
		// Assumes the last child of the content view is a ViewGroup whose first child is the
		// WebView; any other layout gives a ClassCastException.
		return (WebView) ((ViewGroup) content.getChildAt(content.getChildCount() - 1)).getChildAt(0);
	}

	/** Runs what was posted to the main thread, then waits until the GL thread has run its events. */
	static void settle() throws InterruptedException {
		// The main looper runs first because its work may queue GL events. The latch Runnable is
		// queued after them and GL events run in order, so its countdown means all of them ran.
		shadowOf(Looper.getMainLooper()).idle();
		CountDownLatch done = new CountDownLatch(1);
		PluginWrapper.runOnGLThread(done::countDown);
		// Fails after ten seconds instead of hanging when the GL thread never runs the event.
		assertTrue(done.await(10, TimeUnit.SECONDS));
	}

	@Test
	public void run() throws InterruptedException {
		String url = System.getProperty("url", "http://www.game-portal.example/wap/index");
		start().showWebView(url);
		settle();
		WebView view = webView();
		WebViewClient client = shadowOf(view).getWebViewClient();
		client.onPageFinished(view, url);
		settle();
		// Splitting an empty property gives one empty string, which the isEmpty check skips, so no
		// links means no loop work.
		for (String link : System.getProperty("links", "").split(",")) {
			if (link.isEmpty()) {
				continue;
			}
			// When the client lets the link through, the test loads it and fires onPageFinished
			// itself, as a WebView would.
			if (!client.shouldOverrideUrlLoading(view, link)) {
				view.loadUrl(link);
				client.onPageFinished(view, link);
			}
			settle();
		}
		// Only the first Activity started is printed, and none is printed if no link left the
		// game.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		if (intent != null) {
			System.out.println("outside browser: " + intent.getAction() + " " + intent.getCategories()
					+ " " + intent.getData());
		}
	}
}
