/*
 * Each test gets its own MockWebServer. launch queues one response, points api.url at the server,
 * then builds the activity through setup(). It then pumps the main looper up to 250 times, 20 ms
 * apart (about 5 s), stopping as soon as the shadow WebView records a load. A launch where nothing
 * loads in time returns without failing, leaving the checks to the caller.
 */
package com.telveza;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import java.nio.file.Files;
import java.nio.file.Paths;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.robolectric.Robolectric;

/**
 * Launches MainActivity against a MockWebServer on this machine that stands in for the config
 * API, and waits until the WebView is asked to load its first page.
 */
public abstract class LaunchedApp {
    public static final String START_URL = "https://m.stays.example/";
    protected final MockWebServer server = new MockWebServer();
    protected MainActivity activity;
    protected WebView webView;

    protected static MockResponse configResponse() throws Exception {
        // The path is relative to the working directory, so tests must run from the project root.
        return new MockResponse().setBody(new String(Files.readAllBytes(Paths.get("stubs/config.json")), "UTF-8"));
    }

    protected void launch(Intent intent, MockResponse response) throws Exception {
        server.enqueue(response);
        // Set before the activity is built, because onCreate makes the config request.
        System.setProperty("api.url", server.url("/").toString());
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        webView = activity.findViewById(R.id.webview);
        for (int i = 0; i < 250 && loadedUrl() == null; i++) {
            Thread.sleep(20);
            // Idling runs whatever the config callback and link listeners posted to the main
            // looper.
            idle();
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected String loadedUrl() {
        return shadowOf(webView).getLastLoadedUrl();
    }

    @After
    public void stopServer() throws Exception {
        // Runs after every test, releasing the server's port and threads.
        server.shutdown();
    }
}
