package obtator.download.util;

/** Access token for the DownloadListener constructor. */
final class ListenerAccess
{
    private ListenerAccess() {
    }
}
