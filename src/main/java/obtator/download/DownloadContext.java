/*
 * Keeps the current JarManager and the DownloadState of the latest download for package code,
 * which reads and replaces them through static accessors that take the context.
 */
package obtator.download;

import obtator.download.util.DownloadState;
import obtator.download.util.JarManager;

/** Holds the JarManager and the DownloadState of the latest jar download. */
final class DownloadContext
{
    /**
     * Both fields are volatile so a replacement made on one thread is seen by readers on other
     * threads; downloadState stays null until setDownloadState is called.
     */
    private volatile JarManager jarManager;
    private volatile DownloadState downloadState;

    DownloadContext(final JarManager jarManager) {
        this.jarManager = jarManager;
    }

    static JarManager getJarManager(final DownloadContext context) {
        return context.jarManager;
    }

    static void setJarManager(final DownloadContext context, final JarManager jarManager) {
        context.jarManager = jarManager;
    }

    static DownloadState getDownloadState(final DownloadContext context) {
        return context.downloadState;
    }

    static void setDownloadState(final DownloadContext context, final DownloadState downloadState) {
        context.downloadState = downloadState;
    }
}
