package obtator.download.util;

/** Access token for the DownloadRecorder constructor. */
final class RecorderAccess
{
    private RecorderAccess() {
    }
}
