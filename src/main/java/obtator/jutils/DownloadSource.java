package obtator.jutils;

import java.util.regex.Pattern;

/**
 * A URL to download from, with the host-check token of the link that made it.
 */
public class DownloadSource {
    private static final Pattern PROTOCOL = Pattern.compile("^[a-zA-Z][a-zA-Z0-9+.-]*://.*");
    private static final String HTTP = "http://";
    private static final String HTTPS = "https://";

    private final String url;
    private final UrlCreator.CheckHbSitesToken token;

    public DownloadSource(String url, UrlCreator.CheckHbSitesToken token) {
        this.url = url;
        this.token = token;
    }

    public String getUrl() {
        return url;
    }

    /** True when the text is a full URL rather than a key or a bare path. */
    public static boolean isPresent(String text) {
        return text != null && hasProtocol(text.trim());
    }

    public static boolean hasProtocol(String url) {
        return url != null && PROTOCOL.matcher(url).matches();
    }

    /** A region URL is built with "http://"; an https original asks for https to be kept. */
    public static boolean shouldAdjust(String originalUrl) {
        return originalUrl != null && originalUrl.regionMatches(true, 0, HTTPS, 0, HTTPS.length());
    }

    public static String adjust(String url) {
        if (url != null && url.regionMatches(true, 0, HTTP, 0, HTTP.length()))
            return HTTPS + url.substring(HTTP.length());
        return url;
    }

    @Override
    public String toString() {
        return url + " [" + token + "]";
    }
}
