package obtator.download.util;

import java.io.File;
import java.net.URL;

/** A jar of the launcher: where it comes from and where it is kept. */
public interface JarEntry
{
    File getLocalFile();

    File getDirectory();

    String getFileName();

    String getDataExtension();

    URL getRemoteUrl();

    long getRemoteSize();

    long getRemoteModified();
}
