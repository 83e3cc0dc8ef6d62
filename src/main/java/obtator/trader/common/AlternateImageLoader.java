package obtator.trader.common;

import java.net.URL;

/**
 * Looks images up like its base loader, with its own wait and fallback settings.
 */
class AlternateImageLoader extends ImageLoader {
    private final ImageLoader base;

    AlternateImageLoader(ImageLoader base, boolean waits, boolean fallback) {
        super(waits, fallback);
        this.base = base;
    }

    @Override
    public URL findUrl(String name) {
        return base.findUrl(name);
    }

    @Override
    public String toString() {
        return "alternate of " + base;
    }
}
