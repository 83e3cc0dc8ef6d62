/*
 * Looks up images by name through a subclass's findUrl, fetches them through the AWT Toolkit and
 * keeps each found image in a per-instance map, so repeated requests for a name return the same
 * Image. The waits flag decides whether fetching blocks on the image tracker until loading
 * finishes.
 */
package obtator.trader.common;

import java.awt.Image;
import java.awt.Toolkit;
import java.net.URL;
import java.util.HashMap;

import javax.swing.ImageIcon;

import obtator.jutils.Log2;

/**
 * Base class that encapsulates the lookup of images (by name) and 
 * their conversion to icons
 * <br><B>ThreadSafety: no</B> 
 *
 */
public abstract class ImageLoader {
    /**
     * This map is unsynchronized and stores only successful loads, so a missing name is searched
     * for and warned about again on every request.
     */
    private final HashMap<String, Image> cache = new HashMap<>();
    private final boolean waits;
    private final boolean fallback;
    /** this loader if it waits, otherwise an alternate loader */
    private final ImageLoader alternate;
    
    
    boolean isWaits() {
        return waits;
    }

    
    public boolean isFallback() {
        return fallback;
    }

    
    ImageLoader getAlternate() {
        return alternate;
    }


    public ImageLoader() {
        this(false, true);
    }

    
    protected ImageLoader(boolean waits) {
        this(waits, true);
    }
    
    
    protected ImageLoader(boolean waits, boolean fallback) {
        this.waits = waits;
        this.fallback = fallback;
        // waits and fallback are assigned first because this is handed to the AlternateImageLoader
        // while construction is still running.
        this.alternate = waits ? this : new AlternateImageLoader(this, true, fallback);
    }
    
    
    public abstract URL findUrl(final String name);

    
    public ImageIcon getIcon(final String name) {
        Image img = getImage(name);
        return img != null ? new ImageIcon(img) : null;
    }


    public Image getImage(final String name) {
        return getImageOptional(name, true);
    }
    
    
    public Image getImageOptional(final String name, final boolean warn) {
        // A blank name returns null without any lookup or warning.
        return !Log2.isBlank(name) ? loadImage(name, warn) : null;
    }
    
    
    protected Image fetchImage(URL url) throws Exception {
        Image image = Toolkit.getDefaultToolkit().getImage(url);
        
        if (waits) {
            // Toolkit.getImage returns before the pixels are loaded, so a waiting loader blocks
            // here until the tracker reports the image done.
            BasicImageIcon.getTracker().awaitImage(image);
        }

        return image;
    }
    
    
    private Image loadImage(final String name, final boolean warn) {
        final boolean checksOn = ComponentUtils.isSecurityChecksOn();
        
        Image image = cache.get(name);
        if (!checksOn) return image;
        if (image != null) return image;
        
        try {
            URL url = findUrl(name);

            if (url != null) {
                image = fetchImage(url);
                cache.put(name, image);
                return image;
            }

            if (warn) Log2.warn(" can't load image [" + name + "], mapper [" + this + "]");
        } catch (Exception exc) {
            Log2.error(exc);
        }
        
        return image;
    }
}
