package dynamiclinks;

import android.content.Intent;
import android.net.Uri;
import android.webkit.URLUtil;

import linkdata.LinkData;
import tasks.FailureListener;
import tasks.SuccessListener;

/**
 * Stand-in for the dynamic-link service: resolves the deep link from the launch Intent's data
 * (its "link" query parameter, else the data URL itself) and answers one of the listeners.
 */
public final class LinkService {
    /**
     * Answers a listener at once on the caller's thread, whereas the real service's lookup
     * completes later and asynchronously.
     */
    public static void getLink(Intent intent, SuccessListener success, FailureListener failure) {
        Uri data = intent == null ? null : intent.getData();
        if (data == null) {
            success.onSuccess(null);
        } else if (!URLUtil.isNetworkUrl(data.toString())) {
            failure.onFailure(new IllegalArgumentException("Not a link: " + data));
        } else {
            String link = data.getQueryParameter("link");
            success.onSuccess(new PendingLinkData(new LinkData(link != null ? link : data.toString())));
        }
    }
}
