/*
 * Caches resource bundles by locale. On a miss it loads the ji18n.Language bundle through the
 * stored class loader and keeps it, so later lookups reuse the same bundle.
 */
package obtator.i18n;

import java.util.HashMap;
import java.util.Locale;
import java.util.ResourceBundle;

final class BundleCache extends HashMap<Locale, ResourceBundle>
{
    final ClassLoader loader;

    BundleCache(final int capacity, final ClassLoader loader) {
        super(capacity);
        this.loader = loader;
    }

    @Override
    public ResourceBundle get(final Object key) {
        final int counter = I18n.getCounter();
        ResourceBundle bundle = super.get(key);
        // Loading happens only when the I18n counter is zero and the key is a Locale; any other
        // miss returns null.
        if (counter == 0 && bundle == null && key instanceof Locale) {
            bundle = ResourceBundle.getBundle("ji18n.Language", (Locale) key, this.loader);
            this.put((Locale) key, bundle);
        }
        return bundle;
    }
}
