/*
 * Turns a pending dynamic link result into the activity's start URL. It shares the linkHandled
 * check with DynamicLinkFailureListener and RedirectTimeoutTask, so the one that runs with the
 * flag unset loads a URL, and any later one that sees the flag set returns at once.
 */
package app.pelmeto;

import android.net.Uri;

import com.telveza.MainActivity;

import dynamiclinks.PendingLinkData;
import linkdata.LinkData;
import tasks.SuccessListener;

public final class DynamicLinkSuccessListener implements SuccessListener {
    public final MainActivity activity;

    public DynamicLinkSuccessListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess(Object data) {
        Uri dynamicLink = null;
        PendingLinkData pendingDynamicLinkData = (PendingLinkData) data;
        if (activity.linkHandled) return;
        activity.linkHandled = true;
        if (pendingDynamicLinkData != null) {
            LinkData dataExt = pendingDynamicLinkData.linkData;
            if (dataExt != null && dataExt.deepLink != null) {
                dynamicLink = Uri.parse(dataExt.deepLink);
            }
            // A parsed link survives only if ExternalLinkChecker accepts it, otherwise
            // loadInitialUrl gets null. A null link passes this check and stays null.
            if (!ExternalLinkChecker.isExternalLink(dynamicLink)) {
                dynamicLink = null;
            }
        }
        activity.loadInitialUrl(dynamicLink != null ? dynamicLink.toString() : null);
    }
}
