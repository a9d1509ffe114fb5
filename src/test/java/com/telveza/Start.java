/*
 * Runs as a test but is used as a manual launcher. After launch it takes the one recorded config
 * request and prints its path and ID header. For about 5 s it then polls every 100 ms, printing
 * each newly loaded URL.
 */
package com.telveza;

import android.content.Intent;
import android.net.Uri;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start here: launches MainActivity, with the deep link given as -Dlink, and prints the
 * config request and each URL the WebView is asked to load.
 */
@RunWith(RobolectricTestRunner.class)
public class Start extends LaunchedApp {
    @Test
    public void run() throws Exception {
        String link = System.getProperty("link");
        launch(link == null ? null : new Intent(Intent.ACTION_VIEW, Uri.parse(link)), configResponse());
        RecordedRequest request = server.takeRequest();
        System.out.println("config request: " + request.getPath() + " X-Installation-Id: " + request.getHeader("X-Installation-Id"));
        String shown = null;
        for (int i = 0; i < 50; i++) {
            // Only changes are printed, so a URL is not repeated on every tick. A return to an
            // earlier URL after a different one is printed again.
            if (loadedUrl() != null && !loadedUrl().equals(shown)) {
                shown = loadedUrl();
                System.out.println("WebView loads: " + shown);
            }
            Thread.sleep(100);
            idle();
        }
    }
}
