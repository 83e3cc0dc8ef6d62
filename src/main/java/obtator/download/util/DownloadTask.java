/*
 * Downloads the remote URL of one JarEntry into its local file on whatever thread runs the task.
 * It streams into a sibling .part file and moves that file over the target only after the stream
 * ends. Each run creates a DownloadListener and reports start, progress, status, completion or
 * error, and finish to it. done and progress are volatile because other threads read them, and
 * reset readies a finished task for DownloadState.retry.
 */
package obtator.download.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import obtator.jutils.ProgressListener;

/** Downloads one jar into its local file, reporting to a DownloadListener. */
final class DownloadTask implements Runnable, DownloadItem
{
    /**
     * Used for both the connect timeout and the read timeout, in milliseconds.
     */
    private static final int TIMEOUT_MS = 30000;

    private final int id;
    private final JarEntry record;
    private final DownloadCallback recorder;
    private volatile boolean done;
    private volatile long progress;

    DownloadTask(final int id, final JarEntry record, final DownloadCallback recorder) {
        this.id = id;
        this.record = record;
        this.recorder = recorder;
    }

    @Override
    public int getId() {
        return id;
    }

    long getProgress() {
        return progress;
    }

    /** Makes a finished task ready to run again. */
    void reset() {
        done = false;
        progress = 0;
    }

    @Override
    public void run() {
        final ProgressListener listener = new DownloadListener(this, null);
        final URL url = record.getRemoteUrl();
        final File target = record.getLocalFile();
        listener.onStart();
        try {
            // A null URL is reported through onError like any other IOException instead of
            // escaping run.
            if (url == null) {
                throw new IOException("no remote URL for " + record.getFileName());
            }
            final File dir = target.getParentFile();
            if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            final URLConnection connection = url.openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setUseCaches(false);
            // Non-HTTP connections such as file URLs have no status code, so 200 is reported for
            // them.
            int status = 200;
            if (connection instanceof HttpURLConnection) {
                status = ((HttpURLConnection) connection).getResponseCode();
                if (status != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + status + " for " + url);
                }
            }
            // -1 when no length is sent; it is passed unchanged to onProgress.
            final long overall = connection.getContentLengthLong();
            // For a target app.jar the bytes go to app.jar.part, so a failed or cancelled download
            // leaves the old app.jar in place.
            final File part = new File(target.getPath() + ".part");
            try (InputStream in = connection.getInputStream(); OutputStream out = Files.newOutputStream(part.toPath())) {
                final byte[] buffer = new byte[16384];
                long total = 0;
                int n;
                // read returns -1 at end of stream, which ends the loop; the cancel check comes
                // before each write, so a cancelled download leaves only the .part file.
                while ((n = in.read(buffer)) > 0) {
                    if (listener.isCancelled()) {
                        throw new IOException("download cancelled: " + url);
                    }
                    out.write(buffer, 0, n);
                    total += n;
                    listener.onProgress(total, overall);
                }
            }
            // REPLACE_EXISTING lets a new download overwrite the jar kept from an earlier run.
            Files.move(part.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            listener.onStatus(status);
            listener.onComplete("Downloaded " + url + " to " + target);
        } catch (IOException e) {
            listener.onError(e, "Error downloading " + url + ": " + e.getMessage());
        } finally {
            // Runs after success and after any IOException alike.
            listener.onFinish();
        }
    }

    static DownloadCallback getRecorder(final DownloadTask task) {
        return task.recorder;
    }

    static JarEntry getRecord(final DownloadTask task) {
        return task.record;
    }

    static boolean isDone(final DownloadTask task) {
        return task.done;
    }

    static void setDone(final DownloadTask task, final boolean done) {
        task.done = done;
    }

    static void setProgress(final DownloadTask task, final long progress) {
        task.progress = progress;
    }
}
