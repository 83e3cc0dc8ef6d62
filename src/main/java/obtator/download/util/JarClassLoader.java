package obtator.download.util;

import java.net.URL;
import java.net.URLClassLoader;

/** Loads the downloaded jars for web-start launches. */
final class JarClassLoader extends URLClassLoader
{
    JarClassLoader(final URL[] urls, final ClassLoader parent) {
        super("jars", urls, parent);
    }
}
