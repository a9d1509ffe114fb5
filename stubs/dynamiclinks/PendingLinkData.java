package dynamiclinks;

import linkdata.LinkData;

/**
 * Stand-in for the dynamic-link service's answer to a lookup.
 */
public class PendingLinkData {
    public final LinkData linkData;

    public PendingLinkData(LinkData linkData) {
        this.linkData = linkData;
    }
}
