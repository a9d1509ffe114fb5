/*
 * Tests the WebNavigationClient that MainActivity.start installs. After a normal launch it calls
 * the client's callbacks directly and reads the results from the shadow WebView, the started
 * intents, the history stack, the controller's fields and toasts.
 */
package com.telveza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.pelmeto.WebNavigationClient;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest extends LaunchedApp {
    private WebNavigationClient client;
    private WebPageController controller;

    @Before
    public void start() throws Exception {
        launch(null, configResponse());
        // The controller field is the WebPageController built from the served config.
        client = (WebNavigationClient) shadowOf(webView).getWebViewClient();
        controller = client.controller;
    }

    private boolean open(String url) {
        // A true result means the WebView must not load the URL itself; false lets it load.
        return client.shouldOverrideUrlLoading(webView, url);
    }

    @Test
    public void navigationRules() {
        // A mobile-host URL is reloaded with m_app=android appended to its existing query.
        assertTrue(open("https://m.stays.example/book?h=1"));
        assertEquals("https://m.stays.example/book?h=1&m_app=android", loadedUrl());

        // From a page off the site, a desktop-host link is rewritten to the mobile host, keeping
        // its path, query and fragment.
        controller.currentUrl = "https://pay.example/checkout";
        assertTrue(open("https://stays.example/hotel/7?d=1#map"));
        assertEquals("https://m.stays.example/hotel/7?d=1#map", loadedUrl());
        // From the start page the same kind of link returns true but loads nothing, so loadedUrl
        // still shows hotel/7.
        controller.currentUrl = START_URL;
        assertTrue(open("https://stays.example/hotel/8"));
        assertEquals("https://m.stays.example/hotel/7?d=1#map", loadedUrl());
        controller.currentUrl = "https://pay.example/checkout";
        // Percent-escapes in the path, query and fragment survive the rewrite unchanged.
        assertTrue(open("https://stays.example/a%20b?q=x%26y#c%20d"));
        assertEquals("https://m.stays.example/a%20b?q=x%26y#c%20d", loadedUrl());

        // These two hosts return false and set state to 2, even from 4. other.example returns true
        // and leaves state at 4.
        assertFalse(open("https://img.stays.example/a.png"));
        assertEquals(2, controller.state);
        controller.state = 4;
        assertFalse(open("https://pay.example/checkout"));
        assertEquals(2, controller.state);
        controller.state = 4;
        assertTrue(open("https://other.example/"));
        assertEquals(4, controller.state);

        // tel: starts ACTION_DIAL with the same URI, and mailto: starts ACTION_VIEW; both return
        // true.
        assertTrue(open("tel:+70001112233"));
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+70001112233", dial.getDataString());
        assertTrue(open("mailto:desk@stays.example"));
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());

        // The bundled offline page and a null URL are both left to the WebView.
        assertFalse(open(MainActivity.OFFLINE_URL));
        assertFalse(open(null));
    }

    @Test
    public void historyAndBack() {
        // Repeats of the current entry, reloads and the offline page add nothing, leaving [start,
        // hotel/7].
        client.doUpdateVisitedHistory(webView, START_URL, false);
        client.doUpdateVisitedHistory(webView, START_URL, false);
        client.doUpdateVisitedHistory(webView, "https://m.stays.example/hotel/7", false);
        client.doUpdateVisitedHistory(webView, "https://m.stays.example/hotel/7", true);
        client.doUpdateVisitedHistory(webView, MainActivity.OFFLINE_URL, false);
        assertEquals(2, activity.history.size());

        // The first Back pops to the start page and keeps the activity open. The second, with one
        // entry left, falls through to the default and finishes it.
        activity.onBackPressed();
        assertEquals(START_URL, loadedUrl());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pageFinished() {
        // Finishing a page in state 2 moves it to 4 and records currentUrl. The loading view is
        // hidden only after the looper idles, so that step is posted.
        controller.state = 2;
        client.onPageFinished(webView, START_URL);
        assertEquals(4, controller.state);
        assertEquals(START_URL, controller.currentUrl);
        idle();
        assertEquals(View.GONE, activity.findViewById(R.id.loading).getVisibility());
    }

    @Test
    public void errors() {
        // A failed sub-resource leaves the start page loaded, while a failed main-frame URL
        // switches to the offline page.
        client.onReceivedError(webView, -2, "no host", "https://m.stays.example/a.js");
        assertEquals(START_URL, loadedUrl());
        client.onReceivedError(webView, -2, "no host", START_URL);
        assertEquals(MainActivity.OFFLINE_URL, loadedUrl());

        // Each SSL error kind pairs with its own string resource. Every case must cancel the load
        // and show that string as the latest toast.
        int[][] cases = {{SslError.SSL_EXPIRED, R.string.ssl_error_expired},
                {SslError.SSL_UNTRUSTED, R.string.ssl_error_cert}, {SslError.SSL_INVALID, R.string.ssl_error_generic}};
        for (int[] c : cases) {
            boolean[] cancelled = {false};
            // Records cancel() so the test can show that the load was refused.
            client.onReceivedSslError(webView, new SslErrorHandler() {
                @Override
                public void cancel() {
                    cancelled[0] = true;
                }
            }, new SslError(c[0], (SslCertificate) null, START_URL));
            assertTrue(cancelled[0]);
            assertEquals(activity.getString(c[1]), ShadowToast.getTextOfLatestToast());
        }
    }
}
