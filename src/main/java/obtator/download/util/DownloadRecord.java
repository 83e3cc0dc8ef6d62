package obtator.download.util;

import java.io.File;

/** A finished download: the jar and whether its local file is complete. */
public class DownloadRecord
{
    private final JarEntry entry;
    private final boolean successful;

    /** downloaded: the download itself completed (a failed one leaves an older file in place). */
    DownloadRecord(final JarEntry entry, final boolean downloaded) {
        this.entry = entry;
        final File file = entry.getLocalFile();
        final long remoteSize = entry.getRemoteSize();
        this.successful = downloaded && file != null && file.isFile() && (remoteSize <= 0 || file.length() == remoteSize);
    }

    public JarEntry getEntry() {
        return entry;
    }

    public boolean isSuccessful() {
        return successful;
    }

    @Override
    public String toString() {
        return (successful ? "downloaded " : "failed ") + entry.getRemoteUrl();
    }
}
