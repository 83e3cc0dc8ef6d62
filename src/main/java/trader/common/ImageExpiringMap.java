package trader.common;

import jutils.thread.ExpiringMap;

/**
 * The image cache map, keyed by the keys BaseImageCache builds.
 */
class ImageExpiringMap extends ExpiringMap<String, CachedImage> {

    ImageExpiringMap(int maxSize, int minSize) {
        super(maxSize, minSize);
    }
}
