/*
 * Queues jar downloads and runs them one after another on a single daemon worker, tracking each as
 * a DownloadTask with an id. A task counts as successful only when a DownloadRecord for its jar
 * says so, in the list installed through setRecords. getResult caches the overall outcome until
 * add or retry clears it. awaitResult and retryAfter block by polling every 100 ms. Task, record
 * and result state is read and changed under this object's monitor.
 */
package obtator.download.util;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The queue of jar downloads of one run, worked off one at a time on a background thread. */
public class DownloadState
{
    private final List<DownloadTask> tasks = new ArrayList<>();
    private final DownloadCallback recorder = new DownloadRecorder(this, null);
    /**
     * One thread means downloads run in the order they were queued; as a daemon it does not keep
     * the JVM alive for a pending download.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        final Thread t = new Thread(r, "JarDownload");
        t.setDaemon(true);
        return t;
    });
    private final Object fileLock = new Object();
    private final ArrayList<JarEntry> files = new ArrayList<>();
    /**
     * Null until setRecords installs a list; each read in this class checks for null.
     */
    private ArrayList<DownloadRecord> records;
    private DownloadResult result;
    private int retries;

    /** Queues the jar for download. */
    public void add(final JarEntry jar) {
        final DownloadTask task;
        synchronized (this) {
            // Ids start at 1 and follow the order of add, since tasks are never removed; the task
            // is started outside the lock.
            task = new DownloadTask(tasks.size() + 1, jar, recorder);
            tasks.add(task);
            result = null;
        }
        worker.execute(task);
    }

    public synchronized List<DownloadItem> getItems() {
        return new ArrayList<DownloadItem>(tasks);
    }

    /** Downloads the item again unless it finished with a complete file. */
    public void retry(final int id) {
        DownloadTask task = null;
        synchronized (this) {
            for (final DownloadTask t : tasks) {
                if (t.getId() == id) {
                    task = t;
                }
            }
            // Unknown ids, downloads still running, and downloads that ended with a complete file
            // are left alone.
            if (task == null || !DownloadTask.isDone(task) || isSuccessful(task)) {
                return;
            }
            final JarEntry jar = DownloadTask.getRecord(task);
            if (records != null) {
                // Drops the old records for this jar by identity, so the jar counts as
                // unsuccessful until the new run records again.
                records.removeIf(r -> r.getEntry() == jar);
            }
            task.reset();
            // Counted for retryAfter, which waits for this counter to reach its target.
            retries++;
            result = null;
        }
        worker.execute(task);
    }

    /**
     * Called only while the monitor is held, since nothing else guards records.
     */
    private boolean isSuccessful(final DownloadTask task) {
        if (records != null) {
            for (final DownloadRecord r : records) {
                if (r.getEntry() == DownloadTask.getRecord(task) && r.isSuccessful()) {
                    return true;
                }
            }
        }
        return false;
    }

    /** PENDING while a download runs; then SUCCEEDED when every jar arrived, else FAILED. */
    public synchronized DownloadResult getResult() {
        if (result != null) {
            return result;
        }
        // With no tasks both loops are skipped and the result is SUCCEEDED.
        for (final DownloadTask t : tasks) {
            if (!DownloadTask.isDone(t)) {
                return DownloadResult.PENDING;
            }
        }
        result = DownloadResult.SUCCEEDED;
        for (final DownloadTask t : tasks) {
            if (!isSuccessful(t)) {
                result = DownloadResult.FAILED;
            }
        }
        return result;
    }

    /** Waits while a download runs and gives the outcome. */
    public DownloadResult awaitResult() {
        return awaitRetries(0);
    }

    /**
     * Runs onFailure (which may retry the failed downloads), waits until every failed download
     * has been started again, then for the outcome.
     */
    public DownloadResult retryAfter(final Runnable onFailure) {
        // The target is the current retry count plus one per unsuccessful task: with retries at 1
        // and one failed task of three, the target is 2, so the wait lasts until one retry has
        // started and nothing is pending.
        int target;
        synchronized (this) {
            target = retries;
            for (final DownloadTask t : tasks) {
                target += isSuccessful(t) ? 0 : 1;
            }
        }
        onFailure.run();
        return awaitRetries(target);
    }

    private DownloadResult awaitRetries(final int target) {
        try {
            while (getRetries() < target || getResult() == DownloadResult.PENDING) {
                Thread.sleep(100);
            }
        } catch (InterruptedException e) {
            // The interrupt flag is restored and the current result is returned, which may still
            // be PENDING.
            Thread.currentThread().interrupt();
        }
        return getResult();
    }

    private synchronized int getRetries() {
        return retries;
    }

    static ArrayList getRecords(final DownloadState state) {
        return state.records;
    }

    static void setRecords(final DownloadState state, final ArrayList records) {
        state.records = records;
    }

    static Object getFileLock(final DownloadState state) {
        return state.fileLock;
    }

    static ArrayList<JarEntry> getFiles(final DownloadState state) {
        return state.files;
    }

    static void setResult(final DownloadState state, final DownloadResult result) {
        state.result = result;
    }
}
