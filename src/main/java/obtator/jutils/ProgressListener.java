/*
 * Callbacks for a download: start, progress against a total, cancellation checks, status,
 * completion, error and finish.
 */
package obtator.jutils;

/**
 * Receives the progress of a download.
 */
public interface ProgressListener {
    void onStart();

    void onProgress(long progress, long overall);

    boolean isCancelled();

    void onStatus(int status);

    void onComplete(String status);

    void onError(Exception exception, String status);

    void onFinish();
}
