/*
 * Built once per config in MainActivity.start and handed to WebNavigationClient. The host lists
 * and hosts are copied from the config here. state and currentUrl are public mutable fields that
 * the client updates during navigation, as NavigationTest shows.
 */
package com.telveza;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import java.util.List;

/**
 * The navigation state and the host rules that WebNavigationClient works on, taken from the
 * remote config.
 */
public final class WebPageController {
    public final MainActivity activity;
    /**
     * Bound to the main looper, so anything posted through it runs on the UI thread whatever
     * thread posts it.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public int state;
    public String currentUrl;
    public final String mainDomain;
    public final String sourceHost;
    public final String targetHost;
    public final List<String> allowedHostSuffixes;
    public final List<String> allowedHosts;

    public WebPageController(MainActivity activity, ConfigResult config) {
        this.activity = activity;
        // mainDomain and sourceHost both hold the desktop host. targetHost is the mobile host that
        // desktop links are rewritten to in NavigationTest.
        mainDomain = config.getDesktopHost();
        sourceHost = config.getDesktopHost();
        targetHost = config.getMobileHost();
        allowedHostSuffixes = config.getAllowedSuffixDomains();
        allowedHosts = config.getAllowedHostnames();
    }

    /**
     * A main-frame error replaces the page with the offline page; other errors change nothing.
     */
    public void handleError(WebView view, int errorCode, String description, String failingUrl, boolean isMainFrame) {
        if (isMainFrame) {
            view.loadUrl(MainActivity.OFFLINE_URL);
        }
    }
}
