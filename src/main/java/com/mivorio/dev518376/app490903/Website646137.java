/*
 * Hosts a WebView screen that loads either a bundled asset page named by an intent extra or a
 * configured start URL. Link navigation runs through scheme checks that send tel, mailto, geo,
 * market, sms and similar links to other apps. The activity lifecycle drives the WebView's pause
 * and resume and cookie sync. CustomWebViewClient tracks the current URL and loading flag, which
 * the refresh item and retry dialog read. CustomWebChromeClient links page geolocation prompts to
 * runtime permissions, parking the callback in fields until onRequestPermissionsResult answers it.
 * If the renderer dies, the WebView field becomes null, and the refresh, Back, save and
 * pause/resume paths check for that.
 */
package com.mivorio.dev518376.app490903;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Website646137 extends MivorioActivity {
    /**
     * Both permissions are requested together under request code 1, which
     * onRequestPermissionsResult matches.
     */
    private static String[] LOCATION_PERMISSIONS = {
            "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_COARSE_LOCATION"
    };
    /**
     * Static, so all instances share it; only isParentReachable uses it.
     */
    private static MivorioActivity.ParentChecker parentChecker = new MivorioActivity.ParentChecker();
    /**
     * -1 means unresolved; onCreate resolves it while it still holds -1.
     */
    int appId = -1;
    WebView webView;
    MenuItem refreshItem;
    private int lastIndex = -1;
    /**
     * While false, sms and smsto links go straight to startIntent, and the external-opening branch
     * of handleUri is skipped.
     */
    private boolean handleExternally = false;
    /**
     * True from onPageStarted to onPageFinished; onCreateOptionsMenu reads it to show the spinner
     * if the menu is built mid-load.
     */
    private boolean loading = false;
    /**
     * Gates both the WebView geolocation setting and the prompt handler, which denies every origin
     * while false.
     */
    private boolean geolocationEnabled = false;
    private boolean zoomEnabled = true;
    /**
     * The retry dialog is shown only while this is true.
     */
    private boolean resumed;
    /**
     * Set with pendingOrigin when a geolocation prompt must wait for the runtime permission
     * answer.
     */
    private GeolocationPermissions.Callback pendingGeoCallback = null;
    private String pendingOrigin = null;
    /**
     * Last non-blank page started. Refresh and retry reload it, and showRetryDialog reacts only to
     * failures of this URL.
     */
    private String currentUrl;

    // Invokes a no-argument WebView method by name, ignoring it where unavailable
    private void callWebViewMethod(String methodName) {
        // The method is looked up by name, so a missing method or a failing call is ignored and
        // does not reach the activity.
        if (webView != null) {
            try {
                Method m = WebView.class.getMethod(methodName);
                m.invoke(webView);
            } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException ignored) {
            }
        }
    }

    protected final void updateRefreshItem() {
        if (refreshItem != null) {
            // Replaces the refresh icon with a progress layout; onPageFinished removes it.
            android.support.v4.view.MenuItemCompat.setActionView(refreshItem, R.layout.refresh_progress);
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return this.getString(R.string.Website646137_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Website";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        return parentChecker.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (appId == -1) {
            appId = AppIdResolver.resolve(this);
        }

        this.setToolbarTitle(R.string.Website646137_activity_title);

        // CookieSyncManager.getInstance, used in onPause, onResume and onPageFinished, requires
        // this createInstance call first.
        CookieSyncManager.createInstance(this);
        this.webView = this.findViewById(R.id.webView1);
        this.webView.setWebChromeClient(new CustomWebChromeClient());
        if (this.geolocationEnabled){
            this.webView.getSettings().setGeolocationEnabled(true);
        }
        this.webView.setWebViewClient(new CustomWebViewClient());
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        this.webView.getSettings().setLightTouchEnabled(true);
        this.webView.getSettings().setDatabaseEnabled(true);
        this.webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
        this.webView.getSettings().setDomStorageEnabled(true);

        CookieManager.getInstance().setAcceptCookie(true);
        CookieManager.getInstance();
        CookieManager.setAcceptFileSchemeCookies(true);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // Mixed-content mode and third-party cookies exist only from API 21, hence the version
            // check.
            this.webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
            this.webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }

        this.webView.getSettings().setBuiltInZoomControls(zoomEnabled);
        // Pinch zoom stays available, but no on-screen zoom buttons appear.
        this.webView.getSettings().setDisplayZoomControls(false);
        this.webView.getSettings().setSupportZoom(zoomEnabled);
        // Overview mode and wide viewport follow the zoom flag, so with zoom on, pages open zoomed
        // out to their full width.
        this.webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
        this.webView.getSettings().setUseWideViewPort(zoomEnabled);

        this.webView.setDownloadListener(new DownloadListener() {
            public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // A download goes to any app that handles its URL and MIME type; if none is found,
                // the URL is passed to FeatureFlags.openExternally.
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setDataAndType(Uri.parse(url), mimetype);
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    FeatureFlags.openExternally(Website646137.this.webView.getContext(), url);
                }
            }
        });

        // getStringExtra can return null; the check below covers both null and empty.
        String navigationPage = "";
        Intent intent = this.getIntent();
        if (intent != null) {
            navigationPage = intent.getStringExtra("com.mivorio.dev518376.app490903.NAVIGATION_PAGE");
        }

        if (!(navigationPage == null) && !navigationPage.equals("")) {
            String pageUri = "file:///android_asset/Website646137".concat(String.valueOf(navigationPage));
            this.webView.loadUrl(pageUri);
        } else {
            // Saved history is restored only when no page extra is given; a fresh launch loads the
            // configured start page.
            if (savedInstanceState != null) {
                this.webView.restoreState(savedInstanceState);
            } else {
                this.webView.loadUrl(this.getString(R.string.Website646137_webview_content));
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = this.getMenuInflater();
        inflater.inflate(R.menu.webview_options_menu, menu);

        this.refreshItem = menu.findItem(R.id.refresh);

        // onPageStarted may have run before the menu existed, so the spinner is applied here if a
        // load is in progress.
        if (this.loading) {
            this.updateRefreshItem();
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the WebView history and only then leaves the activity, as it does
        // once the renderer is gone and the WebView with it.
        if (keyCode == KeyEvent.KEYCODE_BACK && this.webView != null && this.webView.canGoBack()) {
            this.webView.goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != R.id.refresh) {
            return super.onOptionsItemSelected(item);
        }

        if (this.webView != null) {
            // Reloads the last real page rather than about:blank, which the retry path may have
            // left in the WebView.
            if (currentUrl != null) {
                this.webView.loadUrl(currentUrl);
            } else {
                this.webView.reload();
            }
        }
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the onResume call, this pauses and resumes the WebView with the activity.
        this.callWebViewMethod("onPause");
        CookieSyncManager.getInstance().stopSync();
        this.resumed = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only code-1 requests with a parked callback are handled here; any other result goes to
        // the superclass.
        if (requestCode == 1 && pendingGeoCallback != null && pendingOrigin != null) {
            boolean permissionsGranted = true;
            // An empty result, as when the request is interrupted, counts as a denial; otherwise
            // every entry must be granted.
            if (grantResults.length > 0) {
                for (int g : grantResults) {
                    if (g != PackageManager.PERMISSION_GRANTED) {
                        permissionsGranted = false;
                        break;
                    }
                }
            } else {
                permissionsGranted = false;
            }
            // The last argument is false, so the answer is not kept for this origin and the next
            // prompt asks again.
            pendingGeoCallback.invoke(pendingOrigin, permissionsGranted, false);
            pendingGeoCallback = null;
            pendingOrigin = null;
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        this.callWebViewMethod("onResume");
        CookieSyncManager.getInstance().startSync();
        this.resumed = true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (this.webView != null) {
            // onCreate restores this state when no page extra is given.
            this.webView.saveState(outState);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void setContentView() {
        this.setContentView(R.layout.webview_main);
    }

    /**
     * Decides per navigation whether the WebView loads it or another app gets it, and tracks page
     * start, finish and errors for the refresh item and retry dialog.
     */
    final class CustomWebViewClient extends WebViewClient {
        /**
         * Last URL handled or launched; a later about:blank navigation replays it.
         */
        String lastUrl = "";

        private void showRetryDialog(final WebView webView, final String failingUrl) {
            // Failures of other URLs, such as subresources, are ignored. A failed main page is
            // replaced by about:blank, and the dialog is shown only while the activity is in the
            // foreground and not finishing.
            if (Website646137.this.currentUrl != null && Website646137.this.currentUrl.equals(failingUrl)) {
                webView.loadUrl("about:blank");
                if (Website646137.this.resumed && !Website646137.this.isFinishing()) {
                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(Website646137.this);
                    builder.setTitle("No Internet connection");
                    builder.setMessage("Please check your connection and try again.");
                    builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                        public final void onClick(DialogInterface dialog, int which) {
                            if (Website646137.this.currentUrl != null) {
                                // Retry uses currentUrl, which onPageStarted does not overwrite
                                // with about:blank.
                                webView.loadUrl(Website646137.this.currentUrl);
                            }
                        }
                    });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public final void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }
            }
        }

        private boolean startIntent(Uri uri, String scheme) {
            // The URL is recorded before the launch, so a following about:blank can replay it even
            // if the launch fails.
            this.lastUrl = uri.toString();
            try {
                Intent intent = FeatureFlags.createIntent(uri, scheme);
                Website646137.this.startActivity(intent);
                return true;
            } catch (Exception e) {
                String message = Website646137.this.getString(R.string.no_app_found_to_open_url);
                Toast.makeText(Website646137.this.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        private boolean handleUri(WebView webView, Uri uri) {
            // Returns true when the navigation is consumed here and false when the WebView should
            // load it. Checks run in order: app links, tel, the sms/smsto split, mailto, geo,
            // market, vnd.youtube, the external path, the asset URL, about:blank replay, then
            // ordinary loading.
            String scheme = uri.getScheme();
            String uriString = uri.toString();
            String message;
            if (UriUtils.isAppLink(uri)) {
                if (!FeatureFlags.openAppLink(Website646137.this, uri)) {
                    message = Website646137.this.getString(R.string.failed_to_open_url, UriUtils.describe(uri));
                    Toast.makeText(Website646137.this.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                }
                this.lastUrl = uri.toString();
                return true;
            } else if ("tel".equals(scheme)) {
                this.launchUri(Intent.ACTION_DIAL, IntentFactory.prepareUri(UriUtils.normalizeTelUri(uri), 5432), R.string.dialer_not_available);
                return true;
            } else if (Website646137.this.handleExternally || !"sms".equals(scheme) && !"smsto".equals(scheme)) {
                if ("mailto".equals(scheme)) {
                    this.launchUri(Intent.ACTION_VIEW, IntentFactory.prepareUri(uri, 5418), R.string.no_email_clients_configured);
                    return true;
                } else if ("geo".equals(scheme)) {
                    this.launchUri(Intent.ACTION_VIEW, IntentFactory.prepareUri(uri, 5418), R.string.no_app_found_to_open_map_location);
                    return true;
                } else if ("market".equals(scheme)) {
                    this.launchUri(Intent.ACTION_VIEW, IntentFactory.prepareUri(uri, 5432), R.string.no_app_found_to_open_market_link);
                    return true;
                } else if ("vnd.youtube".equals(scheme)) {
                    this.launchUri(Intent.ACTION_VIEW, IntentFactory.prepareUri(uri, 5383), R.string.no_app_found_to_open_url);
                    return true;
                } else if (Website646137.this.handleExternally) {
                    String externalUrl = null;
                    Uri externalUri = null;
                    try {
                        // Links the WebView can load stay in it; the rest are converted and opened
                        // elsewhere.
                        if (UriUtils.loadsInWebView(uri)) {
                            this.lastUrl = uriString;
                            return false;
                        }

                        externalUri = IntentFactory.toExternalUri(uri);
                        externalUrl = externalUri.toString();

                        try {
                            FeatureFlags.openExternally(webView.getContext(), externalUrl);
                        } catch (ActivityNotFoundException e) {
                            message = Website646137.this.getString(R.string.no_app_found_to_open_url);
                            Toast.makeText(Website646137.this.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        }
                        this.lastUrl = externalUrl;
                        return true;
                    } catch (Exception e) {
                        // falls through to the failure message below
                    }

                    if (UriUtils.loadsInWebView(uri)) {
                        message = Website646137.this.getString(R.string.failed_to_open_url, UriUtils.formatForDisplay(UriUtils.describe(uri)));
                        Toast.makeText(Website646137.this.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    } else if (externalUri != null) {
                        message = Website646137.this.getString(R.string.failed_to_open_url, UriUtils.describe(externalUri));
                        Toast.makeText(Website646137.this.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        this.lastUrl = externalUrl;
                        return true;
                    } else {
                        message = Website646137.this.getString(R.string.failed_to_open_url, UriUtils.describe(uri));
                        Toast.makeText(Website646137.this.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    }

                    this.lastUrl = uriString;
                    return true;
                } else if ("file:///android_asset/webkit/".equals(uriString)) {
                    return false;
                } else if ("about:blank".equalsIgnoreCase(uriString)) {
                    // Example: if lastUrl was tel:555, the tel branch runs again; if it was an
                    // http page, that page is reloaded. The blank load itself is always cancelled.
                    Uri last = Uri.parse(this.lastUrl);
                    boolean problemUrl = false;
                    if (last != null) {
                        String lastUrlScheme = last.getScheme();
                        problemUrl = "mivorio".equals(lastUrlScheme)
                                || "tel".equals(lastUrlScheme)
                                || "mailto".equals(lastUrlScheme)
                                || "geo".equals(lastUrlScheme)
                                || "market".equals(lastUrlScheme)
                                || "vnd.youtube".equals(lastUrlScheme)
                                || "sms".equals(lastUrlScheme)
                                || "smsto".equals(lastUrlScheme);
                    }

                    if (problemUrl) {
                        this.handleUri(webView, last);
                    } else {
                        webView.loadUrl(this.lastUrl);
                    }

                    return true;
                } else {
                    // An ordinary link is recorded and left for the WebView to load.
                    this.lastUrl = uriString;
                    return false;
                }
            } else {
                this.startIntent(IntentFactory.prepareUri(uri, 5432), scheme);
                return true;
            }
        }

        private boolean launchUri(String action, Uri uri, int messageId) {
            // Recorded before the attempt, as in startIntent.
            this.lastUrl = uri.toString();
            try {
                Intent intent = new Intent(action, uri);
                Website646137.this.startActivity(intent);
                return true;
            } catch (Exception e) {
                String message;
                // A message id of 0 makes the failure silent.
                if (messageId != 0) {
                    message = Website646137.this.getString(messageId);
                    Toast.makeText(Website646137.this.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                }

                return false;
            }
        }

        public final void onLoadResource(WebView view, String url) {
        }

        public final void onPageFinished(WebView view, String url) {
            Website646137.this.loading = false;
            if (Website646137.this.refreshItem != null) {
                android.support.v4.view.MenuItemCompat.setActionView(Website646137.this.refreshItem, null);
            }
            // Flushes cookies set by the page to storage as each page finishes.
            CookieSyncManager.getInstance().sync();

            // Once about:blank has loaded, the back history is dropped, so Back leaves the
            // activity instead of returning to the failed page.
            if (url.equals("about:blank")) {
                view.clearHistory();
            }
        }

        public final void onPageStarted(WebView view, String url, Bitmap favicon) {
            // about:blank is not recorded, so refresh and retry still target the real page.
            if (!url.equals("about:blank")) {
                Website646137.this.currentUrl = url;
            }
            Website646137.this.loading = true;
            Website646137.this.updateRefreshItem();
        }

        public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            this.showRetryDialog(view, failingUrl);
        }

        @TargetApi(android.os.Build.VERSION_CODES.N)
        public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            error.getErrorCode();
            // Passes the request URL, so only main-page failures lead to the dialog, as with the
            // older overload.
            this.showRetryDialog(view, request.getUrl().toString());
        }

        /**
         * Returning true reports the renderer loss as handled. The WebView is destroyed and the
         * field nulled, so refresh, Back and state saving then skip it.
         */
        public final boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            if (Website646137.this.webView != null) {
                Website646137.this.webView.destroy();
                Website646137.this.webView = null;
            }
            return true;
        }

        public final WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }

        @TargetApi(android.os.Build.VERSION_CODES.N)
        public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Both overrides send their navigation through handleUri.
            return this.handleUri(view, request.getUrl());
        }

        public final boolean shouldOverrideUrlLoading(WebView view, String url) {
            Uri uri;
            // A null or empty URL is consumed and recorded as lastUrl, so nothing loads.
            if (url != null && !url.equals("")) {
                uri = Uri.parse(url);
                return this.handleUri(view, uri);
            } else {
                this.lastUrl = url;
                return true;
            }
        }
    }

    final class CustomWebChromeClient extends WebChromeClient {
        public final void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
            // Grants twice the estimate; an estimatedSize of 5,000,000 bytes allows 10,000,000.
            quotaUpdater.updateQuota(estimatedSize * 2);
        }

        @Override
        public final void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            if (Website646137.this.geolocationEnabled) {
                // With both permissions already held, the origin is allowed at once, without
                // keeping the answer.
                if (android.support.v4.content.ContextCompat.checkSelfPermission(Website646137.this, "android.permission.ACCESS_FINE_LOCATION")
                        == PackageManager.PERMISSION_GRANTED
                        && android.support.v4.content.ContextCompat.checkSelfPermission(Website646137.this, "android.permission.ACCESS_COARSE_LOCATION")
                        == PackageManager.PERMISSION_GRANTED) {
                    callback.invoke(origin, true, false);
                } else {
                    // The callback waits in these fields until the permission result or the dialog
                    // answers it.
                    Website646137.this.pendingGeoCallback = callback;
                    Website646137.this.pendingOrigin = origin;
                    // When no rationale is due, as on a first request or after the user chose not
                    // to be asked again, the system request goes out directly; otherwise the
                    // explanation dialog comes first.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(Website646137.this, "android.permission.ACCESS_FINE_LOCATION")
                            && !ActivityCompat.shouldShowRequestPermissionRationale(Website646137.this, "android.permission.ACCESS_COARSE_LOCATION")) {
                        ActivityCompat.requestPermissions(Website646137.this, LOCATION_PERMISSIONS, 1);
                    } else {
                        String message = Website646137.this.getString(R.string.location_permission_request);
                        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(DialogInterface dialog, int which) {
                                // Cancel denies the origin; OK requests the permissions, and the
                                // answer arrives in onRequestPermissionsResult.
                                switch (which) {
                                    case DialogInterface.BUTTON_NEGATIVE:
                                        Website646137.this.pendingGeoCallback.invoke(Website646137.this.pendingOrigin, false, false);
                                        break;
                                    case DialogInterface.BUTTON_POSITIVE:
                                        ActivityCompat.requestPermissions(Website646137.this, LOCATION_PERMISSIONS, 1);
                                }
                            }
                        };
                        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(Website646137.this)
                                .setMessage(message)
                                .setPositiveButton(android.R.string.ok, onClickListener)
                                .setNegativeButton(android.R.string.cancel, onClickListener);
                        // Dismissing the dialog without a button, such as with Back, also denies
                        // the origin.
                        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public final void onCancel(DialogInterface dialog) {
                                Website646137.this.pendingGeoCallback.invoke(Website646137.this.pendingOrigin, false, false);
                            }
                        });
                        builder.create().show();
                    }
                }
            } else {
                // With geolocation off, every origin is denied without a prompt.
                callback.invoke(origin, false, false);
            }
        }
    }
}
