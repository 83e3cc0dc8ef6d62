package obtator.jutils;

/**
 * Size information of a file version, local or remote.
 */
public interface FileVersionInfo {
    long getVersionSize();

    long getFileSize();
}
