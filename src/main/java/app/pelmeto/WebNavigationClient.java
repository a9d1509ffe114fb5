/*
 * Steers a WebView for WebPageController and its activity. shouldOverrideUrlLoading decides each
 * navigation: asset pages and allowed hosts load in the WebView and set controller.state to 2, and
 * booking pages on the main domain are reloaded with m_app=android. Links to sourceHost are
 * rebuilt on targetHost, other network links are dropped, and non-network schemes go to other apps
 * through intents. onPageStarted and doUpdateVisitedHistory move the state to 3, and
 * onPageFinished sets 4, records currentUrl, notifies the activity and saves cookies. Load errors
 * go to controller.handleError.
 */
package app.pelmeto;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.telveza.MainActivity;
import com.telveza.R;
import com.telveza.WebPageController;

public final class WebNavigationClient extends WebViewClient {
    public WebPageController controller;

    public WebNavigationClient(WebPageController controller) {
        this.controller = controller;
    }

    @Override
    public final void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        // State 2 is set only at the end of shouldOverrideUrlLoading. Once the history changes the
        // state moves to 3, and removeCallbacksAndMessages(null) drops everything queued on
        // controller.handler.
        if (controller.state == 2) {
            controller.state = 3;
            controller.handler.removeCallbacksAndMessages(null);
        }
        // Reloads and the offline page are not recorded, and a url equal to the top entry is not
        // pushed again. With b on top, visiting b keeps the stack as it is, while visiting a
        // pushes a.
        if (!isReload && !url.equals(MainActivity.OFFLINE_URL)) {
            MainActivity activity = controller.activity;
            if (activity.history.isEmpty() || !activity.history.peek().equals(url)) {
                activity.history.push(url);
            }
        }
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        controller.state = 3;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        controller.state = 4;
        controller.currentUrl = url;
        // runOnUiThread runs the runnable at once when called on the UI thread and posts it
        // otherwise.
        controller.activity.runOnUiThread(new PageFinishedRunnable(controller));
        // Cookies are written to storage after every finished page: by flush on API 22 and up, and
        // by CookieSyncManager.sync before that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            CookieManager.getInstance().flush();
        } else {
            CookieSyncManager.getInstance().sync();
        }
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // This older callback has no request object, so a failure counts as main-frame when the
        // failing url equals the view's current url.
        controller.handleError(view, errorCode, description, failingUrl, failingUrl.equals(view.getUrl()));
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        controller.handleError(view, error.getErrorCode(), error.getDescription().toString(), request.getUrl().toString(), request.isForMainFrame());
    }

    @Override
    public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // The load is always cancelled. Only SSL_EXPIRED gets its own message. SSL_NOTYETVALID and
        // SSL_IDMISMATCH to SSL_DATE_INVALID share the certificate message, and anything else gets
        // the generic one, shown as a long toast.
        handler.cancel();
        int messageId;
        switch (error.getPrimaryError()) {
            case SslError.SSL_NOTYETVALID:
                messageId = R.string.ssl_error_cert;
                break;
            case SslError.SSL_EXPIRED:
                messageId = R.string.ssl_error_expired;
                break;
            case SslError.SSL_IDMISMATCH:
            case SslError.SSL_UNTRUSTED:
            case SslError.SSL_DATE_INVALID:
                messageId = R.string.ssl_error_cert;
                break;
            default:
                messageId = R.string.ssl_error_generic;
                break;
        }
        Toast.makeText(controller.activity, messageId, Toast.LENGTH_LONG).show();
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String pendingUrl) {
        // A null url returns false at once and leaves the state untouched.
        if (pendingUrl != null) {
            Uri uri = Uri.parse(pendingUrl);
            // true: the WebView does not load the url itself
            boolean override = true;
            if (pendingUrl.startsWith("file:///android_asset/")) {
                override = false;
            } else if (URLUtil.isNetworkUrl(pendingUrl)) {
                String host = uri.getHost();
                if (host != null) {
                    // Paths must match exactly, so /book/ or /booking/x don't qualify. The check
                    // that m_app is absent stops a loop: the reloaded url carries m_app and takes
                    // the other branch next time, while override stays true and the original load
                    // is dropped.
                    boolean isBookingPath = "/book".equals(uri.getPath()) || "/book2".equals(uri.getPath())
                            || "/booking".equals(uri.getPath());
                    if (host.endsWith(controller.mainDomain) && isBookingPath && uri.getQueryParameter("m_app") == null) {
                        // booking pages are reloaded with the app marker
                        view.loadUrl(uri.buildUpon().appendQueryParameter("m_app", "android").toString());
                    } else {
                        boolean redirected = false;
                        String currentUrl = controller.currentUrl;
                        // The source-host rewrite needs currentUrl, which onPageFinished sets.
                        // Before the first page finishes, a sourceHost link falls through to the
                        // allow lists.
                        if (currentUrl != null) {
                            String currentHost = Uri.parse(currentUrl).getHost();
                            if (controller.sourceHost.equals(host)) {
                                // links to the source host are moved to the target host unless the page is already there
                                if (!controller.targetHost.equals(currentHost)) {
                                    String targetUrl = new Uri.Builder().scheme(uri.getScheme()).encodedAuthority(controller.targetHost)
                                            .encodedPath(uri.getEncodedPath()).encodedQuery(uri.getEncodedQuery())
                                            .encodedFragment(uri.getEncodedFragment()).build().toString();
                                    view.loadUrl(targetUrl);
                                }
                                // Set even when no load was started, so the allow lists are
                                // skipped and the original url is not loaded.
                                redirected = true;
                            }
                        }
                        if (!redirected) {
                            // A host passes by a suffix match or an exact entry in allowedHosts. A
                            // host that passes neither keeps override true, and the link is
                            // dropped.
                            for (String suffix : controller.allowedHostSuffixes) {
                                if (host.endsWith(suffix)) {
                                    override = false;
                                    break;
                                }
                            }
                            if (override && controller.allowedHosts.contains(host)) {
                                override = false;
                            }
                        }
                    }
                }
            } else {
                try {
                    // tel: links open the dialer and all other schemes use ACTION_VIEW. With no
                    // app to handle the intent, a short toast with a fixed message is shown.
                    // Either way, the WebView does not load the url.
                    Intent intent = pendingUrl.startsWith("tel:") ? new Intent("android.intent.action.DIAL", uri)
                            : new Intent("android.intent.action.VIEW", uri);
                    controller.activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(controller.activity.getApplicationContext(),
                            "\u041f\u0440\u0438\u043b\u043e\u0436\u0435\u043d\u0438\u0435 \u043d\u0435 \u0443\u0441\u0442\u0430\u043d\u043e\u0432\u043b\u0435\u043d\u043e \u043d\u0430 \u0432\u0430\u0448\u0435\u043c \u0442\u0435\u043b\u0435\u0444\u043e\u043d\u0435",
                            Toast.LENGTH_SHORT).show();
                }
            }
            if (override) {
                return true;
            }
            // Only loads the WebView performs itself get here, marking state 2 before returning
            // false.
            controller.state = 2;
        }
        return false;
    }

    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        String method = request.getMethod();
        // Only GET requests reach the inner checks. Every path returns null, so the WebView
        // fetches each request itself.
        if (!(method == null || !method.equalsIgnoreCase("GET"))) {
            Uri url = request.getUrl();
            if (url == null || !url.getScheme().startsWith("http")) {
                return null;
            }
            request.isForMainFrame();
            return null;
        }
        return null;
    }

    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // The older overload also returns null for every url.
        return null;
    }
}
