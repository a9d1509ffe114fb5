package linkdata;

/**
 * Stand-in for the dynamic-link service's link payload.
 */
public class LinkData {
    public final String deepLink;

    public LinkData(String deepLink) {
        this.deepLink = deepLink;
    }
}
