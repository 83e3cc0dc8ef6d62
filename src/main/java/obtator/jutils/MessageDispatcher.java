package obtator.jutils;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads server replies: the URL table ("key=value" entries separated by ';' or line breaks) and
 * the version facts of a remote file.
 */
public final class MessageDispatcher {
    private static final int TIMEOUT_MS = 15000;

    private MessageDispatcher() {
    }

    /** Entries without '=' are skipped; null or blank data gives an empty map. */
    public static Map<String, String> parseMap(String data) {
        Map<String, String> map = new LinkedHashMap<>();
        if (data == null)
            return map;
        for (String entry : data.split("[;\\r\\n]+")) {
            int eq = entry.indexOf('=');
            if (eq <= 0)
                continue;
            map.put(entry.substring(0, eq).trim(), entry.substring(eq + 1).trim());
        }
        return map;
    }

    /** The file name resolved against the base URL, which is treated as a directory. */
    public static URL resolveUrl(URL base, String fileName) throws MalformedURLException {
        if (base == null)
            throw new MalformedURLException("No base URL for " + fileName);
        String s = base.toString();
        return new URL(s.endsWith("/") ? s + fileName : s + "/" + fileName);
    }

    /**
     * Asks the server (HTTP HEAD) for the file's modification time, used as its version, and size.
     * Returns null when the URL is missing or the server does not answer with the file.
     */
    public static FileVersionInfo fetchFileInfo(URL url) {
        if (url == null)
            return null;
        try {
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("HEAD");
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            try {
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
                    return null;
                final long modified = conn.getLastModified();
                final long size = conn.getContentLengthLong();
                return new FileVersionInfo() {
                    @Override
                    public long getVersionSize() {
                        return modified;
                    }

                    @Override
                    public long getFileSize() {
                        return size;
                    }
                };
            } finally {
                conn.disconnect();
            }
        } catch (Exception e) {
            Log2.warn("No file info for " + url + ": " + e);
            return null;
        }
    }
}
