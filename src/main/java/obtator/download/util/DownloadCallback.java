package obtator.download.util;

/** Collects the outcome of downloads. */
interface DownloadCallback
{
    void addRecord(DownloadRecord rec);

    void addFile(JarEntry jfi);
}
