/*
 * Boots the WebView screen. onCreate enables JavaScript and DOM storage and requests the remote
 * config. A parsed body goes to start, while a null body (for example from a 500) or a failed call
 * shows the bundled offline page. start keeps the config, installs the navigation client and
 * settings, then races a deep-link lookup against a 3 s timer task; both the listeners and the
 * task receive this activity. history and linkHandled are public so those helpers and tests can
 * read and change them.
 */
package com.telveza;

import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.Stack;
import java.util.Timer;

import app.pelmeto.BaseComponent;
import app.pelmeto.DynamicLinkFailureListener;
import app.pelmeto.DynamicLinkSuccessListener;
import app.pelmeto.RedirectTimeoutTask;
import app.pelmeto.WebNavigationClient;
import dynamiclinks.LinkService;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fetches the remote config, then opens a deep link or the config's start page in the WebView.
 */
public class MainActivity extends BaseComponent {
    /**
     * Also loaded by WebPageController when a main-frame error occurs.
     */
    public static final String OFFLINE_URL = "file:///android_asset/offline.html";
    /** How long the deep-link lookup may take before the start page opens. */
    public static final long REDIRECT_TIMEOUT_MS = 3000;

    public boolean linkHandled;
    public final Stack<String> history = new Stack<>();
    private WebView webView;
    private View loadingView;
    private ConfigResult config;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        webView = findViewById(R.id.webview);
        loadingView = findViewById(R.id.loading);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Each branch hands its work to runOnUiThread, so the WebView is touched only on the main
        // thread, whatever thread delivers the callback.
        H101APIService.Companion.create(this).getConfig().enqueue(new Callback<ConfigResult>() {
            @Override
            public void onResponse(Call<ConfigResult> call, Response<ConfigResult> response) {
                // Retrofit gives a null body for a non-2xx response, so a server error ends in
                // showOffline just as a network failure does.
                ConfigResult result = response.body();
                runOnUiThread(() -> {
                    if (result != null) {
                        start(result);
                    } else {
                        showOffline();
                    }
                });
            }

            @Override
            public void onFailure(Call<ConfigResult> call, Throwable t) {
                runOnUiThread(() -> showOffline());
            }
        });
    }

    private void start(ConfigResult result) {
        config = result;
        webView.setWebViewClient(new WebNavigationClient(new WebPageController(this, result)));
        WebSettings settings = webView.getSettings();
        settings.setUserAgentString(result.getUserAgent());
        settings.setJavaScriptCanOpenWindowsAutomatically(result.getEnableWindowOpen());
        // The cookies are set before the link lookup and timer start, so they are in place before
        // any page loads.
        CookieManager.getInstance().setCookie(result.getInitialURL(), result.getCookies());
        LinkService.getLink(getIntent(), new DynamicLinkSuccessListener(this), new DynamicLinkFailureListener(this));
        // A Timer runs its task on its own background thread, so anything the task does to the
        // WebView has to go through runOnUiThread, as loadInitialUrl does. The true argument makes
        // that thread a daemon.
        new Timer(true).schedule(new RedirectTimeoutTask(this), REDIRECT_TIMEOUT_MS);
    }

    private void showOffline() {
        webView.loadUrl(OFFLINE_URL);
        // Hides the loading view at once, because the offline path does not wait for a
        // page-finished callback.
        onPageLoaded();
    }

    /**
     * Loads url, or the config's start URL when it is null; callers may be on any thread.
     */
    public void loadInitialUrl(String url) {
        // When url is null this reads config, so config must already be set by start.
        runOnUiThread(() -> webView.loadUrl(url != null ? url : config.getInitialURL()));
    }

    public void onPageLoaded() {
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Goes back to the previous history entry; with none, Android's default Back.
     */
    @Override
    public void onBackPressed() {
        // The top entry is the page on screen, so it is popped and the one below is loaded without
        // pushing anything. For example, [start, hotel/7] pops to [start] and loads start; with
        // only one entry, Back falls through to the default and finishes the activity.
        if (history.size() > 1) {
            history.pop();
            webView.loadUrl(history.peek());
        } else {
            super.onBackPressed();
        }
    }
}
