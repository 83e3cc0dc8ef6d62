/*
 * Wraps a parent class loader and filters resource reads by a set of names, which acts as an allow
 * list or a deny list depending on the factory used. Class lookups always fail with
 * ClassNotFoundException, so only resources pass through. When the I18n level is nonzero, a name
 * is permitted only when its membership in the set matches the list kind. Permitted reads then go
 * through the uncached fetch once activate has been called, and to the parent before that.
 */
package obtator.i18n;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import obtator.jutils.Log2;
import obtator.jutils.StringUtils;

public class FilteredClassLoader extends ClassLoader
{
    /**
     * The String[] factories build a new set from the array, while the Set factory stores the
     * caller's set as given.
     */
    private final Set<String> listed;
    private final boolean allowList;
    /**
     * Set by activate; at a nonzero level it switches permitted reads from the parent lookup to
     * the uncached fetch.
     */
    private boolean activated;

    /**
     * allowList true makes the set an allow list: only the listed names can be read.
     */
    public static ClassLoader allowOnly(final String[] resources) {
        return new FilteredClassLoader(Thread.currentThread().getContextClassLoader(), new HashSet<String>(Arrays.asList(resources)), true);
    }

    public static ClassLoader createWithContextLoader(final String[] resources) {
        return create(resources, Thread.currentThread().getContextClassLoader());
    }

    /**
     * allowList false makes the set a deny list: listed names are refused.
     */
    public static FilteredClassLoader create(final String[] resources, final ClassLoader parent) {
        return new FilteredClassLoader(parent, new HashSet<String>(Arrays.asList(resources)), false);
    }

    public static ClassLoader create(final Set<String> resources, final ClassLoader parent) {
        return new FilteredClassLoader(parent, resources, false);
    }

    private FilteredClassLoader(final ClassLoader parent, final Set<String> listed, final boolean allowList) {
        super(parent);
        this.listed = listed;
        this.allowList = allowList;
    }

    public void activate() {
        this.activated = true;
    }

    @Override
    public Class<?> loadClass(final String className) throws ClassNotFoundException {
        Log2.log("prohibiting class lookup [" + className + "]");
        throw new ClassNotFoundException();
    }

    @Override
    public InputStream getResourceAsStream(final String name) {
        final int level = I18n.getLevel();
        boolean allowed = this.allowList;
        InputStream stream;
        if (level != 0) {
            // allowed becomes true when list kind and membership agree: an allow list containing
            // the name, or a deny list lacking it. For example, a deny list holding a.properties
            // refuses a.properties.
            allowed = allowed == this.listed.contains(name);
            if (!allowed) {
                Log2.log("prohibiting resource lookup [" + name + "]");
                stream = null;
            }
            else {
                stream = this.activated ? fetchResource(name) : super.getResourceAsStream(name);
            }
        }
        else {
            // At level zero the set is not consulted: an allow-list loader reads uncached and a
            // deny-list loader defers to the parent.
            stream = allowed ? fetchResource(name) : super.getResourceAsStream(name);
            StringUtils.setArgs(new String[1]);
        }
        return stream;
    }

    // reads the resource without the URL connection cache
    private InputStream fetchResource(final String name) {
        final int counter = I18n.getCounter();
        final URL url = this.getResource(name);
        URLConnection connection = null;
        // A connection is opened when the counter is nonzero or a URL was found; an IOException
        // from opening or reading ends in null.
        if (counter != 0 || url != null) {
            try {
                connection = url.openConnection();
                // Turning caches off makes each call read the resource afresh instead of a cached
                // copy.
                connection.setUseCaches(false);
                return connection.getInputStream();
            } catch (IOException ex) {}
        }
        return null;
    }

    private static IOException unwrap(final IOException ioException) {
        return ioException;
    }
}
