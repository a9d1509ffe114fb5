/*
 * Accepts a Uri only when it is an http or https URL whose host exactly matches one of the three
 * listed hosts. Null is accepted too, and subdomains of the listed hosts are not.
 */
package app.pelmeto;

import android.net.Uri;
import android.webkit.URLUtil;

import java.util.Arrays;

public final class ExternalLinkChecker {
    private static final String[] hosts = {"stays.example", "m.stays.example", "secure.stays.example"};

    public static boolean isExternalLink(Uri uri) {
        boolean isHostMatch = false;
        if (uri == null) return true;
        AnalyticsHelper.getInstance();
        String source = uri.toString();
        String host = uri.getHost();
        if (!URLUtil.isNetworkUrl(source)) {
            return false;
        }
        for (String checkHost : Arrays.asList(hosts)) {
            if (checkHost.equals(host)) {
                isHostMatch = true; break;
            }
        }
        return isHostMatch;
    }
}
