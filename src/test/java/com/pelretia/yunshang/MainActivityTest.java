/*
 * Tests MainActivity under Robolectric through RunningApp, which exposes the activity, its
 * WebView, the view's shadow and the WebViewClient and WebChromeClient in use. The tests feed page
 * events to those clients by hand and check what the activity does in reply: the URL it loads, the
 * views it shows or hides, the dialogs, toasts and intents it raises, and the answers that reach
 * the page's JavaScript dialogs. With MyDebug on, as it is here, the activity asks for the server
 * address at start; addressDialogSetsServer answers that dialog.
 */
package com.pelretia.yunshang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.pelretia.adapter.MainMenuAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.jalvador.util.MyDebug;
import cn.jalvador.util.SpUtil;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * JUnit makes a new instance for every test method, so every test starts with a freshly built
	 * app.
	 */
	private final RunningApp app = new RunningApp();

	private int visibility(int id) {
		return app.activity.findViewById(id).getVisibility();
	}

	private GridView menu() {
		return app.activity.findViewById(R.id.main_menu_grid);
	}

	@Test
	public void launchShowsMenuAndStartPage() {
		MainMenuAdapter adapter = (MainMenuAdapter) menu().getAdapter();
		String[] names = {"示例商城", "商品分类", "需求展示", "购物车", "会员中心"};
		int[] glyphs = {R.string.main_home, R.string.main_classify, R.string.main_show,
				R.string.main_shopping_car, R.string.main_center};
		for (int i = 0; i < names.length; i++) {
			// Each row is built straight from the adapter with no recycled view, so the check does
			// not depend on the grid having laid out its children.
			View item = adapter.getView(i, null, menu());
			TextView icon = item.findViewById(R.id.main_menu_icon);
			assertEquals(names[i], ((TextView) item.findViewById(R.id.main_menu_text)).getText().toString());
			assertEquals(app.activity.getString(glyphs[i]), icon.getText().toString());
			// At launch only item 0, the home item, is selected, so only its icon takes the
			// select_bg colour; the others take menu_selector.
			int colour = app.activity.getResources().getColor(i == 0 ? R.color.select_bg : R.color.menu_selector);
			assertEquals(colour, icon.getCurrentTextColor());
		}
		String home = app.web.getLastLoadedUrl();
		assertTrue(home.endsWith("/webapp"));
		// The WebView stays invisible while the start page loads behind the launch image.
		assertEquals(View.INVISIBLE, app.webView.getVisibility());

		app.webView.loadUrl("about:blank");
		// The start page goes through two loads: after the first the launch image is still
		// showing, and only after the second is it gone and the WebView shown.
		app.load(home);
		assertEquals(home, app.web.getLastLoadedUrl());
		assertEquals(View.VISIBLE, visibility(R.id.launch_iv));
		app.load(home);
		assertEquals(View.GONE, visibility(R.id.launch_iv));
		assertEquals(View.VISIBLE, app.webView.getVisibility());

		// The release path is checked with debug off, inside try/finally so the shared static flag
		// is set back on for the other tests even if the assertion fails.
		MyDebug.isDebug = false;
		try {
			MainActivity release = Robolectric.buildActivity(MainActivity.class).setup().get();
			WebView shop = release.findViewById(R.id.webView);
			assertEquals("https://www.shop.example/webapp", shadowOf(shop).getLastLoadedUrl());
		} finally {
			MyDebug.isDebug = true;
		}
	}

	@Test
	public void addressDialogSetsServer() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		EditText field = (EditText) shadowOf(dialog).getView();
		assertEquals("http://", field.getText().toString());
		field.setText("http://127.0.0.1:8080");
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals("http://127.0.0.1:8080/webapp", app.web.getLastLoadedUrl());
		// The typed address is saved under pelretia_url, and the home page is that address plus
		// /webapp.
		assertEquals("http://127.0.0.1:8080", SpUtil.readURl(app.activity, "pelretia_url"));
		// Item 1 appends /category.html to the same base, so the menu links follow the saved
		// server.
		menu().performItemClick(null, 1, 1);
		assertEquals("http://127.0.0.1:8080/webapp/category.html", app.web.getLastLoadedUrl());

		// A second app reads the saved address back into the field. An empty entry is refused with
		// a toast, and no new URL is loaded.
		RunningApp again = new RunningApp();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		field = (EditText) shadowOf(dialog).getView();
		assertEquals("http://127.0.0.1:8080", field.getText().toString());
		field.setText("");
		String before = again.web.getLastLoadedUrl();
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals("请输入地址", ShadowToast.getTextOfLatestToast());
		assertEquals(before, again.web.getLastLoadedUrl());
	}

	@Test
	public void bottomMenuFollowsPages() {
		String home = app.start();
		MainMenuAdapter adapter = (MainMenuAdapter) menu().getAdapter();
		// Item i loads home plus pages[i]; item 0 loads home itself.
		String[] pages = {"", "/category.html", "/release_list.html", "/cart.html", "/userCenter.html"};
		for (int i = 0; i < pages.length; i++) {
			menu().performItemClick(null, i, i);
			assertEquals(i, adapter.getSelectItem());
			assertEquals(home + pages[i], app.web.getLastLoadedUrl());
		}
		// A page started with a query string still selects its menu item: category.html?goBack=1
		// selects item 1.
		app.client.onPageStarted(app.webView, home + "/category.html?goBack=1", null);
		assertEquals(1, adapter.getSelectItem());

		View homeBut = app.activity.findViewById(R.id.main_goto_home_but);
		// A goods page hides the bottom menu and shows the home button, and the sign-in page hides
		// the button. The cart page, which is in the menu, brings the menu back and keeps the
		// button hidden.
		app.load(home + "/goods.html");
		assertEquals(View.GONE, visibility(R.id.bottom_view));
		assertEquals(View.VISIBLE, homeBut.getVisibility());
		app.load(home + "/passport-signin.html");
		assertEquals(View.GONE, homeBut.getVisibility());
		app.load(home + "/cart.html");
		assertEquals(View.VISIBLE, visibility(R.id.bottom_view));
		assertEquals(View.GONE, homeBut.getVisibility());
		// The home button loads the bare home URL.
		homeBut.performClick();
		assertEquals(home, app.web.getLastLoadedUrl());
	}

	@Test
	public void loadingDialogShowsWhileLaterPageLoads() {
		app.start();
		// Progress below 100 on a page after the start page shows a CustomProgress dialog, and
		// progress 100 dismisses it.
		app.chrome.onProgressChanged(app.webView, 40);
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof CustomProgress);
		assertTrue(progress.isShowing());
		app.chrome.onProgressChanged(app.webView, 100);
		assertFalse(progress.isShowing());
	}

	@Test
	public void errorPageBackAndReload() {
		String home = app.start();
		// Two pages start, so there is one to go back to. The error on b.html shows the error
		// page; error_back loads a.html, and error_info loads the failed b.html again. A
		// successful load of b.html then hides the error page.
		app.client.onPageStarted(app.webView, home + "/a.html", null);
		app.client.onPageStarted(app.webView, home + "/b.html", null);
		app.client.onReceivedError(app.webView, -2, "failed", home + "/b.html");
		assertEquals(View.VISIBLE, visibility(R.id.error_page));

		app.activity.findViewById(R.id.error_back).performClick();
		assertEquals(home + "/a.html", app.web.getLastLoadedUrl());
		app.activity.findViewById(R.id.error_info).performClick();
		assertEquals(home + "/b.html", app.web.getLastLoadedUrl());
		app.load(home + "/b.html");
		assertEquals(View.GONE, visibility(R.id.error_page));
	}

	@Test
	public void errorTitleOr404PageShowsErrorPage() {
		String home = app.start();
		// A title received before a load finishes decides whether the load failed: a title
		// starting with a 5xx status, or the title Server Error, brings up the error page, and so
		// does a URL naming 404.html. Between cases, error_info is clicked to retry.
		app.chrome.onReceivedTitle(app.webView, "502 Bad Gateway");
		app.load(home + "/a.html");
		assertEquals(View.VISIBLE, visibility(R.id.error_page));

		app.activity.findViewById(R.id.error_info).performClick();
		app.chrome.onReceivedTitle(app.webView, "Server Error");
		app.load(home + "/a.html");
		assertEquals(View.VISIBLE, visibility(R.id.error_page));

		app.activity.findViewById(R.id.error_info).performClick();
		app.load(home + "/404.html");
		assertEquals(View.VISIBLE, visibility(R.id.error_page));
	}

	@Test
	public void backKeyGoesBackThenAsksTwice() {
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// While the WebView reports that it can go back, the back key goes back one page and is
		// consumed.
		app.web.setCanGoBack(true);
		assertTrue(app.activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals(1, app.web.getGoBackInvocations());

		app.web.setCanGoBack(false);
		// With no history, the first back press only shows a toast; a second press right after
		// finishes the activity.
		app.activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一次返回键退出应用", ShadowToast.getTextOfLatestToast());
		assertFalse(app.activity.isFinishing());
		app.activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(app.activity.isFinishing());
	}

	/** Records the answer that the page gets; a cancel shows in ShadowJsResult alone. */
	private static class Answer implements JsResult.ResultReceiver {
		JsResult result;

		@Override
		public void onJsResultComplete(JsResult result) {
			this.result = result;
		}
	}

	private void click(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		// The app is idled after the click, so the check that follows sees what the click set off.
		RunningApp.idle();
	}

	@Test
	public void pageDialogsAnswerThePage() {
		Answer alert = new Answer();
		// An alert is handled by the app, which returns true, and is confirmed as soon as it
		// shows, before any button is pressed.
		assertTrue(app.chrome.onJsAlert(app.webView, "", "hello", new JsResult(alert)));
		assertEquals("hello", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertTrue(alert.result.getResult());

		Answer ok = new Answer();
		app.chrome.onJsConfirm(app.webView, "", "sure?", new JsResult(ok));
		click(DialogInterface.BUTTON_POSITIVE);
		assertTrue(ok.result.getResult());
		JsResult cancel = new JsResult(new Answer());
		app.chrome.onJsConfirm(app.webView, "", "sure?", cancel);
		// The neutral button is the cancel for both confirm and prompt dialogs.
		click(DialogInterface.BUTTON_NEUTRAL);
		assertTrue(shadowOf(cancel).wasCancelled());

		Answer prompt = new Answer();
		// The prompt's answer is whatever is typed into the dialog's field, returned with the
		// positive button.
		app.chrome.onJsPrompt(app.webView, "", "name?", "x", new JsPromptResult(prompt));
		((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText("小明");
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals("小明", ((JsPromptResult) prompt.result).getStringResult());
		JsPromptResult noPrompt = new JsPromptResult(new Answer());
		app.chrome.onJsPrompt(app.webView, "", "name?", "x", noPrompt);
		click(DialogInterface.BUTTON_NEUTRAL);
		assertTrue(shadowOf(noPrompt).wasCancelled());
	}

	@Test
	public void telLinkOpensDialler() {
		// tel: links are taken over by the app, which returns true, and opened as an ACTION_DIAL
		// intent with the same URI, so the dialler opens without placing a call.
		assertTrue(app.client.shouldOverrideUrlLoading(app.webView, "tel:10086"));
		Intent dial = shadowOf(app.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:10086", dial.getDataString());
	}

	@Test
	public void noNetworkShowsToastAndStaysUp() {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network stands for being offline: the activity shows a toast but stays
		// open, and the menu still loads its pages.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		MainActivity offline = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("请检查您的网络设置！！", ShadowToast.getTextOfLatestToast());
		assertFalse(offline.isFinishing());
		((GridView) offline.findViewById(R.id.main_menu_grid)).performItemClick(null, 3, 3);
		WebView page = offline.findViewById(R.id.webView);
		assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/webapp/cart.html"));
	}

}
