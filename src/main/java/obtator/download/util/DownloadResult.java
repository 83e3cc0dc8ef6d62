package obtator.download.util;

/** The outcome of all queued downloads. */
public enum DownloadResult
{
    PENDING, SUCCEEDED, FAILED
}
