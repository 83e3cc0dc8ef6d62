package obtator.trader.common;

import trader.common.CacheableImage;

/**
 * Named images for message decorations.
 */
public final class ImageWrapper {

    public static final CacheableImage NOTICE = CommonImages.smallInfoIcon;

    private ImageWrapper() {
    }
}
