/*
 * Resolves image names against the images resource folder next to CacheableImage's class, leaving
 * caching and fetching to ImageLoader.
 */
package obtator.trader.common;

import java.net.URL;

import trader.common.CacheableImage;
import obtator.jutils.StringUtils;

public class CommonImageLoader extends ImageLoader {

    public CommonImageLoader(boolean p_waits, boolean p_fallback) {
        super(p_waits, p_fallback);
    }

    public CommonImageLoader(boolean p_waits) {
        super(p_waits);
    }

    @Override
    public URL findUrl(final String name) {
        URL url = null;

        boolean checksOn = ComponentUtils.isSecurityChecksOn();
        if (checksOn) {
            // With checks on, extensions are tried in the order jpg, gif, png and the first hit
            // wins. For the name "pin" that is images/pin.jpg, then images/pin.gif, then
            // images/pin.png, and null comes back when none of them exists.
            url = StringUtils.findResource(CacheableImage.class, "images/" + name + ".jpg");
            if (url == null) {
                url = StringUtils.findResource(CacheableImage.class, "images/" + name + ".gif");
                if (url == null) {
                    url = StringUtils.findResource(CacheableImage.class, "images/" + name + ".png");
                }
            }
            return url;
        }
        
        return StringUtils.findResource(CacheableImage.class, "images/" + name + ".jpg");
    }

    
    @Override
    public String toString() {
        return "common images, waits [" + isWaits() + "] classLoader: [" + StringUtils.getClassLoader(CacheableImage.class) + "]";
    }

    
}
