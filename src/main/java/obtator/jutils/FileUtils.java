/*
 * File name and file system helpers, XML parser hardening, and a single-file HTTP download.
 * Helpers that return a boolean or take a path log failures instead of throwing. download() writes
 * through a ".part" file, reports its outcome to a FileDownloader, and records failed paths in a
 * shared set. downloadFailed() later reads that set.
 */
package obtator.jutils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Date;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipFile;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * File name and file system helpers, and the HTTP download of a single file.
 */
public final class FileUtils {
    public static final String SEPARATOR = File.separator;
    /** Download option bit: fetch only when the server copy is newer than the local file. */
    public static final int DOWNLOAD_OPTIONS = 1;

    /**
     * Used for both the connect timeout and each read, so a stalled transfer fails after 15
     * seconds without data.
     */
    private static final int TIMEOUT_MS = 15000;
    /** Paths whose last download failed. */
    private static final Set<String> failedDownloads = ConcurrentHashMap.newKeySet();

    private FileUtils() {
    }

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean fileExists(String path) {
        return path != null && new File(path).isFile();
    }

    public static boolean delete(String path) {
        return path != null && new File(path).delete();
    }

    /** Deletes the file if it is there; a failure to delete an existing file is logged. */
    public static void deleteFile(String path) {
        if (fileExists(path) && !delete(path))
            Log2.warn("Unable to delete " + path);
    }

    public static void ensureDir(String path) {
        File dir = new File(path);
        // An existing directory passes; otherwise a false result from mkdirs is only logged, not
        // thrown.
        if (!dir.isDirectory() && !dir.mkdirs())
            Log2.warn("Unable to create directory " + path);
    }

    public static void setLastModified(String path, long time) {
        if (!new File(path).setLastModified(time))
            Log2.warn("Unable to set modification time of " + path);
    }

    public static void closeQuietly(Closeable c) {
        // Null is accepted, and an IOException from close is swallowed.
        if (c == null)
            return;
        try {
            c.close();
        } catch (IOException ignored) {
            // nothing to do on close
        }
    }

    public static void closeZip(ZipFile zip) {
        closeQuietly(zip);
    }

    public static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Reads in 8 KiB chunks until end of stream and holds the whole content in memory; the
        // stream is left open for the caller.
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1)
            out.write(buf, 0, n);
        return out.toByteArray();
    }

    public static URL toUrl(File file) {
        try {
            return file.toURI().toURL();
        } catch (MalformedURLException e) {
            Log2.error("Bad file URL " + file, e);
            // Callers get null instead of an exception when the URL cannot be built.
            return null;
        }
    }

    /** Extension after the last dot of the name, without the dot; "" when there is none. */
    public static String getExtension(String name) {
        int dot = extensionIndex(name);
        // "archive.tar.gz" gives "gz"; a name ending in "." gives "".
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    public static String stripExtension(String name) {
        int dot = extensionIndex(name);
        return dot < 0 ? name : name.substring(0, dot);
    }

    public static String getFileNameWithoutExtension(File file) {
        return stripExtension(file.getName());
    }

    public static String getBaseName(File file) {
        return getFileNameWithoutExtension(file);
    }

    /** The base name without its "_version" suffix: "name_123.jar" gives "name". */
    public static String stripVersion(String name) {
        String base = stripExtension(name);
        // Cuts at the first underscore, so "my_tool_2.jar" gives "my".
        int underscore = base.indexOf('_');
        return underscore < 0 ? base : base.substring(0, underscore);
    }

    public static String replaceBaseName(String name, String newBaseName) {
        int dot = extensionIndex(name);
        // "a.txt" with "b" gives "b.txt"; a name without an extension gives the new base name
        // alone.
        return dot < 0 ? newBaseName : newBaseName + name.substring(dot);
    }

    public static String replaceExtension(String name, String extension) {
        // The extension is passed without its dot: "a.txt" with "zip" gives "a.zip".
        return stripExtension(name) + "." + extension;
    }

    private static int extensionIndex(String name) {
        int dot = name.lastIndexOf('.');
        int sep = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        // A dot counts only after the last '/' or '\\': "dir.v2/file" has no extension, while
        // ".bashrc" has extension "bashrc" and base name "".
        return dot > sep ? dot : -1;
    }

    public static void listDirectory(PrintStream out, File dir) {
        // listFiles returns null for an unreadable path or a non-directory.
        File[] files = dir.listFiles();
        if (files == null) {
            out.println("  (not readable)");
            return;
        }
        for (File f : files)
            out.println("  " + f.getName() + " " + f.length() + " " + new Date(f.lastModified()));
    }

    /** Turns off DTD and external entity processing for the XML read through the factory. */
    public static void configureFactory(DocumentBuilderFactory factory) {
        factory.setXIncludeAware(false);
        factory.setExpandEntityReferences(false);
        setFeature(factory, XMLConstants.FEATURE_SECURE_PROCESSING, true);
        setFeature(factory, "http://xml.org/sax/features/external-general-entities", false);
        setFeature(factory, "http://xml.org/sax/features/external-parameter-entities", false);
        setFeature(factory, "http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    }

    /**
     * Parsers that do not support a feature throw here; the feature is skipped with a warning so
     * the remaining ones are still applied.
     */
    private static void setFeature(DocumentBuilderFactory factory, String feature, boolean value) {
        try {
            factory.setFeature(feature, value);
        } catch (Exception e) {
            Log2.warn("XML feature not supported: " + feature);
        }
    }

    /**
     * Downloads the source's URL into path through a temporary file, and tells the downloader
     * the outcome. With the DOWNLOAD_OPTIONS bit an existing file is sent as If-Modified-Since,
     * and a 304 reply counts as complete with 0 files downloaded.
     */
    public static void download(DownloadSource source, String path, FileDownloader downloader, int options) {
        File target = new File(path);
        // Clears an earlier failure mark so downloadFailed reflects only this attempt.
        failedDownloads.remove(path);
        try {
            URLConnection conn = new URL(source.getUrl()).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            // The conditional header is sent only when the option bit is set and the target
            // already exists as a file.
            if ((options & DOWNLOAD_OPTIONS) != 0 && target.isFile())
                conn.setIfModifiedSince(target.lastModified());
            // Connections that are not HTTP, such as file URLs, skip the status check and are
            // always copied.
            if (conn instanceof HttpURLConnection) {
                int code = ((HttpURLConnection) conn).getResponseCode();
                // On 304 the local file is left untouched and the downloader hears complete(0).
                if (code == HttpURLConnection.HTTP_NOT_MODIFIED) {
                    downloader.complete(0);
                    return;
                }
                if (code != HttpURLConnection.HTTP_OK)
                    throw new IOException("HTTP " + code + " for " + source.getUrl());
            }
            // A parent that cannot be created makes the copy below throw, so the download counts
            // as failed.
            File parent = target.getAbsoluteFile().getParentFile();
            if (parent != null)
                parent.mkdirs();
            // The transfer goes to a ".part" file first, so the target is replaced only after the
            // full body has arrived.
            File tmp = new File(path + ".part");
            try (InputStream in = conn.getInputStream()) {
                Files.copy(in, tmp.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            Files.move(tmp.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            // Copies the server's Last-Modified to the file so the next If-Modified-Since carries
            // server time; 0 means the header was absent.
            if (conn.getLastModified() > 0)
                target.setLastModified(conn.getLastModified());
            downloader.complete(1);
        } catch (Exception e) {
            // Any exception, including a status other than 200 or 304, marks the path failed and
            // passes e.toString() to the downloader.
            failedDownloads.add(path);
            downloader.fail(e.toString());
        }
    }

    public static boolean downloadFailed(String path) {
        return failedDownloads.contains(path);
    }
}
