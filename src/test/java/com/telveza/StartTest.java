/*
 * Checks what a launch leads to: the config request's path and install-ID header, deep links the
 * config accepts or rejects, a failed link lookup, the race between the timeout task and the link
 * listeners, and a server error on the config call. Each test launches once and checks the URL the
 * WebView was last asked to load.
 */
package com.telveza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.pelmeto.DynamicLinkFailureListener;
import app.pelmeto.DynamicLinkSuccessListener;
import app.pelmeto.RedirectTimeoutTask;
import dynamiclinks.PendingLinkData;
import linkdata.LinkData;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends LaunchedApp {
    private static Intent link(String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

    @Test
    public void fetchesConfigWithInstallationIdThenOpensStartPage() throws Exception {
        // Cleared so the header comes from a fresh read. Clearing again and recreating the service
        // must bring back the same value, so the ID is stable rather than new on each read.
        Installation.id = null;
        launch(null, configResponse());
        RecordedRequest request = server.takeRequest();
        assertEquals("/mobile_app_v1/webview/get_config", request.getPath());
        String id = request.getHeader("X-Installation-Id");
        assertNotNull(id);
        Installation.id = null;
        H101APIService.Companion.create(activity);
        assertEquals(id, Installation.id);
        assertEquals(START_URL, loadedUrl());
    }

    @Test
    public void listedDeepLinkOpens() throws Exception {
        // A link the config accepts opens exactly as given, not rewritten to the mobile host.
        launch(link("https://stays.example/hotel/7"), configResponse());
        assertEquals("https://stays.example/hotel/7", loadedUrl());
    }

    @Test
    public void offListDeepLinkOpensStartPage() throws Exception {
        // other.example is not accepted, so the start page opens instead.
        launch(link("https://other.example/hotel/7"), configResponse());
        assertEquals(START_URL, loadedUrl());
    }

    @Test
    public void failedLookupOpensStartPage() throws Exception {
        // mailto: is not a network URL, so the link lookup fails and the start page opens.
        launch(link("mailto:desk@stays.example"), configResponse());
        assertEquals(START_URL, loadedUrl());
    }

    @Test
    public void firstAnswerWins() throws Exception {
        // Once a link has been handled, a later timeout and failure change nothing. With
        // linkHandled reset, the timeout wins and loads the start page, and the late success that
        // follows is ignored.
        launch(link("https://m.stays.example/hotel/7"), configResponse());
        new RedirectTimeoutTask(activity).run();
        new DynamicLinkFailureListener(activity).onFailure(new Exception("late"));
        idle();
        assertEquals("https://m.stays.example/hotel/7", loadedUrl());

        activity.linkHandled = false;
        new RedirectTimeoutTask(activity).run();
        new DynamicLinkSuccessListener(activity).onSuccess(new PendingLinkData(new LinkData("https://stays.example/late")));
        idle();
        assertEquals(START_URL, loadedUrl());
    }

    @Test
    public void configFailureShowsOfflinePage() throws Exception {
        // A 500 gives a null body, so the offline page loads and the loading view is already
        // hidden.
        launch(null, new MockResponse().setResponseCode(500));
        assertEquals(MainActivity.OFFLINE_URL, loadedUrl());
        assertEquals(View.GONE, activity.findViewById(R.id.loading).getVisibility());
    }
}
