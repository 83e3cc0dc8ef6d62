package obtator.download.util;

/** One queued download, retried by its id. */
public interface DownloadItem
{
    int getId();
}
