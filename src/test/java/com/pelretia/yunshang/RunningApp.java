package com.pelretia.yunshang;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

/**
 * MainActivity started as the launcher starts it; Robolectric's WebView loads nothing, so the tests
 * play the page's part through the activity's own clients.
 */
public class RunningApp {

	public final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	public final WebView webView = activity.findViewById(R.id.webView);
	public final ShadowWebView web = shadowOf(webView);
	public final WebViewClient client = web.getWebViewClient();
	public final WebChromeClient chrome = web.getWebChromeClient();

	/** The page reports that url started and finished loading. */
	public void load(String url) {
		client.onPageStarted(webView, url, null);
		client.onPageFinished(webView, url);
		// Runs the work the clients posted to the main looper before the caller checks the result.
		idle();
	}

	/** Plays the two loads of the start page that end the launch picture; gives the home URL. */
	public String start() {
		String home = web.getLastLoadedUrl();
		load(home);
		load(home);
		return home;
	}

	/** Waits for a background thread to hand the WebView a URL with this prefix. */
	public String awaitUrl(String prefix) throws InterruptedException {
		// Gives up after 100 waits of 50 ms, about five seconds, and then returns the last URL
		// even if it lacks the prefix, so callers must check it.
		for (int i = 0; i < 100 && !web.getLastLoadedUrl().startsWith(prefix); i++) {
			Thread.sleep(50);
			idle();
		}
		return web.getLastLoadedUrl();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

}
