/*
 * Runnable that WebNavigationClient.onPageFinished hands to the UI thread. It calls onPageLoaded
 * on the controller's activity.
 */
package app.pelmeto;

import com.telveza.WebPageController;

public final class PageFinishedRunnable implements Runnable {
    public final WebPageController controller;

    public PageFinishedRunnable(WebPageController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        controller.activity.onPageLoaded();
    }
}
