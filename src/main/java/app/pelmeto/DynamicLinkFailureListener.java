/*
 * Logs a failed dynamic link lookup. Unless activity.linkHandled is already set, it sets the flag
 * and loads the activity's initial URL with no link.
 */
package app.pelmeto;

import android.util.Log;

import com.telveza.MainActivity;

import tasks.FailureListener;

public final class DynamicLinkFailureListener implements FailureListener {
    public final MainActivity activity;

    public DynamicLinkFailureListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFailure(Exception e) {
        Log.d("com.telveza.MainActivity", "getDynamicLink:onFailure", e);
        if (activity.linkHandled) return;
        activity.linkHandled = true;
        activity.loadInitialUrl(null);
    }
}
