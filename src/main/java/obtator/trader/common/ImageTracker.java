package obtator.trader.common;

import java.awt.Image;
import java.awt.MediaTracker;

import obtator.jutils.Log2;

/**
 * ImageTracker provides a blocking mechanism for image loading,
 * based on a java.awt.MediaTracker.
 * After adding and waiting for an image to be fully loaded, the image
 * is removed from the internal MediaTracker again.
 *
 */
public class ImageTracker { 
    private final MediaTracker tracker;
    /**
     * Static, so ids keep increasing across all trackers and one id never names two images.
     */
    private static int idCounter = 0;

    
    public ImageTracker() {
        this.tracker = new MediaTracker(new TrackerComponent(this));
    }

    
    private int nextId() {
        // be paranoid
        synchronized (tracker) {
            return ++idCounter;
        }
    }

    
    /**
     * awaitImage blocks until the given image has been loaded to the target component
     * @param img image to load
     */ 
    public synchronized void awaitImage(Image img) {
        final boolean securityChecksOn = ComponentUtils.isSecurityChecksOn();

        // A fresh id per call makes waitForID wait for this image only.
        final int imageId = nextId();

        // The image is added and removed within each call, so the tracker holds no images between
        // calls.
        tracker.addImage(img, imageId);
        
        // An interrupt ends the wait early, is logged at debug level and the interrupt flag is
        // restored. The image is still removed afterwards.
        try {
            // wait for this image
            tracker.waitForID(imageId, 0);
        } catch (InterruptedException ie) {
            Log2.debug(ie);
            Thread.currentThread().interrupt();
        }

        // A load error is only logged. The caller still receives the image.
        if (securityChecksOn) {
            // check that the image has been loaded properly
            if (tracker.statusID(imageId, false) == MediaTracker.ERRORED) Log2.info("failed to load last image...");
        }

        // remove again
        tracker.removeImage(img, imageId);
    }
}
