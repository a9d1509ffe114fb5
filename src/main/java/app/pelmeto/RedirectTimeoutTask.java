/*
 * TimerTask that, if activity.linkHandled is still false, sets it and loads the initial URL
 * without a link.
 */
package app.pelmeto;

import com.telveza.MainActivity;

import java.util.TimerTask;

public final class RedirectTimeoutTask extends TimerTask {
    public final MainActivity activity;

    public RedirectTimeoutTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (activity.linkHandled) return;
        activity.linkHandled = true;
        activity.loadInitialUrl(null);
    }
}
