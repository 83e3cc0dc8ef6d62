package obtator.jutils;

/**
 * Receives the outcome of a {@link FileUtils#download} run.
 */
public abstract class FileDownloader {
    private volatile boolean completed;
    private volatile boolean successful;

    protected FileDownloader() {
    }

    /** Called once the transfer has ended; downloadedFiles is 0 when the local file was current. */
    protected abstract void onDownloadComplete(int downloadedFiles);

    protected abstract void onDownloadError(String error);

    final void complete(int downloadedFiles) {
        successful = true;
        completed = true;
        onDownloadComplete(downloadedFiles);
    }

    final void fail(String error) {
        successful = false;
        completed = true;
        onDownloadError(error);
    }

    public boolean hasCompleted() {
        return completed;
    }

    public boolean isSuccessful() {
        return successful;
    }
}
