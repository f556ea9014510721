/*
 * Tests the activity that shows bundled HTML in a WebView, under Robolectric. openWebsite builds a
 * fresh resumed activity for each test and captures the WebViewClient it installed. The tests then
 * call that client, the chrome client and the download listener directly, as a WebView would, and
 * check the started intents, toasts, dialogs and loaded URLs. started() takes intents off the
 * application's queue one at a time, so each check consumes the next started activity in order.
 */
package com.mivorio.dev518376.app490903;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WebsiteTest {
	private static final String START = "file:///android_asset/Website646137/index.html";
	private Application app;
	private ActivityController<Website646137> controller;
	private Website646137 website;
	private WebView webView;
	private WebViewClient client;

	@Before
	public void openWebsite() {
		app = RuntimeEnvironment.getApplication();
		// setup() runs the activity through creation to resumed and visible, which the retry
		// dialog check relies on.
		controller = Robolectric.buildActivity(Website646137.class).setup();
		website = controller.get();
		shadowOf(Looper.getMainLooper()).idle();
		webView = website.findViewById(R.id.webView1);
		client = shadowOf(webView).getWebViewClient();
	}

	private Intent started() {
		// Removes and returns the next activity started anywhere in the app, or null when none is
		// queued.
		return shadowOf(app).getNextStartedActivity();
	}

	/**
	 * Registers one viewer activity for ACTION_VIEW on the given scheme; checkActivities(true)
	 * then makes starting any intent that nothing resolves throw ActivityNotFoundException.
	 */
	private void onlyViewersForScheme(String scheme) throws Exception {
		ComponentName viewer = new ComponentName("viewer", "Viewer");
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme(scheme);
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(viewer);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(viewer, filter);
		shadowOf(app).checkActivities(true);
	}

	@Test
	public void opensTheStartPageOrTheNamedPageAndRestoresHistory() throws Exception {
		assertEquals(START, website.getString(R.string.Website646137_webview_content));
		assertEquals(START, shadowOf(webView).getLastLoadedUrl());
		assertTrue(TestSupport.read(app.getAssets().open("Website646137/index.html")).length > 0);

		Intent named = new Intent(app, Website646137.class).putExtra("com.mivorio.dev518376.app490903.NAVIGATION_PAGE", "/index.html");
		Website646137 page = Robolectric.buildActivity(Website646137.class, named).setup().get();
		assertEquals(START, shadowOf((WebView) page.findViewById(R.id.webView1)).getLastLoadedUrl());

		shadowOf(webView).pushEntryToHistory(START);
		shadowOf(webView).pushEntryToHistory("https://example.com/");
		// recreate() saves the instance state and builds a new activity from it, so a restored URL
		// equal to the last pushed entry shows that the history travels in the saved state.
		controller.recreate();
		WebView restored = controller.get().findViewById(R.id.webView1);
		assertEquals("https://example.com/", restored.getUrl());
	}

	@Test
	public void linksAreRoutedByScheme() {
		// True means the WebView must not load the link itself; the app scheme opens the activity
		// named after the slashes.
		assertTrue(client.shouldOverrideUrlLoading(webView, "mivorio://Gallery64907"));
		assertEquals(Gallery64907.class.getName(), started().getComponent().getClassName());
		assertTrue(client.shouldOverrideUrlLoading(webView, "mivorio://Nowhere"));
		assertNull(started());
		assertEquals("Failed to open mivorio://Nowhere", ShadowToast.getTextOfLatestToast());

		assertTrue(client.shouldOverrideUrlLoading(webView, "tel://+1 555-0100"));
		Intent dial = started();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:+15550100", dial.getDataString());

		// Each of these schemes leaves as ACTION_VIEW with the URL unchanged.
		String[] viewed = { "mailto:info@example.com", "geo:0,0?q=Main+Street", "market://details?id=x", "vnd.youtube:abc" };
		for (String url : viewed) {
			assertTrue(client.shouldOverrideUrlLoading(webView, url));
			Intent view = started();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals(url, view.getDataString());
		}
		assertTrue(client.shouldOverrideUrlLoading(webView, "smsto:+15550100"));
		Intent sms = started();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:+15550100", sms.getDataString());

		// False hands ordinary web links back to the WebView.
		assertFalse(client.shouldOverrideUrlLoading(webView, "https://example.com/"));
		assertTrue(client.shouldOverrideUrlLoading(webView, "about:blank"));
		// about:blank is overridden, and the last link the client saw is loaded in its place.
		assertEquals("https://example.com/", shadowOf(webView).getLastLoadedUrl());
		// about:blank after a link that went to another app repeats that link.
		client.shouldOverrideUrlLoading(webView, "geo:1,1");
		started();
		assertTrue(client.shouldOverrideUrlLoading(webView, "about:blank"));
		assertEquals("geo:1,1", started().getDataString());
	}

	@Test
	public void linksWithNoAppToTakeThemShowToasts() {
		// No viewer is registered here, so every implicit intent fails to resolve and the toast
		// depends on the scheme.
		shadowOf(app).checkActivities(true);
		client.shouldOverrideUrlLoading(webView, "tel:5550100");
		assertEquals(website.getString(R.string.dialer_not_available), ShadowToast.getTextOfLatestToast());
		client.shouldOverrideUrlLoading(webView, "sms:5550100");
		assertEquals(website.getString(R.string.no_app_found_to_open_url), ShadowToast.getTextOfLatestToast());
		client.shouldOverrideUrlLoading(webView, "market://details?id=x");
		assertEquals(website.getString(R.string.no_app_found_to_open_market_link), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aFailedMainPageOffersRetryWhileResumed() {
		String page = "https://example.com/news";
		client.onPageStarted(webView, page, null);
		// The error is for a subresource, not for the page that started, so no dialog appears.
		client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "offline", "https://example.com/style.css");
		assertNull(ShadowDialog.getLatestDialog());

		client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "offline", page);
		// An error on the main page blanks the WebView and offers a retry.
		assertEquals("about:blank", shadowOf(webView).getLastLoadedUrl());
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(page, shadowOf(webView).getLastLoadedUrl());

		controller.pause();
		ShadowDialog.reset();
		// While paused the page is still blanked, but no retry dialog is shown; the reset above
		// clears the earlier dialog so that its absence can be checked.
		client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "offline", page);
		assertEquals("about:blank", shadowOf(webView).getLastLoadedUrl());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void refreshReloadsTheCurrentPageAndShowsProgressWhileLoading() {
		assertNotNull(website.refreshItem);
		client.onPageStarted(webView, "https://example.com/a", null);
		// While a page loads, the refresh item carries a progress action view, which is removed
		// when the page finishes.
		assertNotNull(MenuItemCompat.getActionView(website.refreshItem));
		client.onPageFinished(webView, "https://example.com/a");
		assertNull(MenuItemCompat.getActionView(website.refreshItem));

		webView.loadUrl("about:blank");
		shadowOf(website).clickMenuItem(R.id.refresh);
		// Refresh loads the page last reported through the client, not the about:blank that was
		// given to the WebView directly.
		assertEquals("https://example.com/a", shadowOf(webView).getLastLoadedUrl());
	}

	@Test
	public void backWalksTheHistoryFirst() {
		shadowOf(webView).setCanGoBack(true);
		assertTrue(website.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		// With history to go back through, Back is spent on the WebView and the activity stays
		// open.
		assertEquals(1, shadowOf(webView).getGoBackInvocations());
		assertFalse(website.isFinishing());

		// Once the renderer is gone the WebView is dropped, and Back goes to the activity.
		client.onRenderProcessGone(webView, null);
		assertTrue(website.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(1, shadowOf(webView).getGoBackInvocations());
	}

	@Test
	public void aDownloadGoesToAViewerElseOpensExternally() throws Exception {
		// With no resolution checks, a viewer intent typed with the download's MIME type starts.
		shadowOf(webView).getDownloadListener().onDownloadStart("https://example.com/a.pdf", "agent", "", "application/pdf", 10);
		Intent viewer = started();
		assertEquals("application/pdf", viewer.getType());

		onlyViewersForScheme("https");
		shadowOf(webView).getDownloadListener().onDownloadStart("https://example.com/b.pdf", "agent", "", "application/pdf", 10);
		Intent external = started();
		// Now only an https viewer exists, so the typed intent cannot resolve and the URL opens as
		// an untyped intent in a new task.
		assertNull(external.getType());
		assertEquals("https://example.com/b.pdf", external.getDataString());
		assertTrue((external.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	@Test
	public void geolocationIsDeniedWhileOffAndAPermissionResultAnswersAPendingPrompt() throws Exception {
		WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
		List<Object> answers = new ArrayList<>();
		chrome.onGeolocationPermissionsShowPrompt("https://example.com", (origin, allow, retain) -> answers.add(allow));
		// Geolocation starts off, so the prompt is answered false at once.
		assertEquals(false, answers.remove(0));

		Field enabled = Website646137.class.getDeclaredField("geolocationEnabled");
		enabled.setAccessible(true);
		enabled.setBoolean(website, true);
		chrome.onGeolocationPermissionsShowPrompt("https://example.com", (origin, allow, retain) -> answers.add(allow));
		// Once geolocation is on, the prompt is held unanswered while a runtime permission is
		// requested with request code 1.
		assertTrue(answers.isEmpty());
		assertEquals(1, shadowOf(website).getLastRequestedPermission().requestCode);
		website.onRequestPermissionsResult(1, new String[0], new int[] { PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED });
		// A result for request code 1 with every result granted answers the held prompt true.
		assertEquals(true, answers.remove(0));
	}

	@Test
	public void aDatabaseQuotaOverrunDoublesTheEstimate() {
		long[] quota = new long[1];
		shadowOf(webView).getWebChromeClient().onExceededDatabaseQuota("https://example.com", "db", 1, 5_000_000, 1, q -> quota[0] = q);
		// Worked numbers: an estimated size of 5,000,000 gives a new quota of 10,000,000, whatever
		// the current quota of 1.
		assertEquals(10_000_000, quota[0]);
	}
}
