package obtator.feature.welcome;

import java.net.URL;

import javax.swing.ImageIcon;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import obtator.jsetting.JtsIniFile;

/**
 * Welcome content shown on the splash screen while logging in: an id, an optional image fetched
 * from a URL and an optional link step.
 */
public class WelcomeContext {
    private static final Logger LOG = LogManager.getLogger(WelcomeContext.class);
    /** No welcome content: the splash shows its default image. */
    public static final WelcomeContext NONE = new WelcomeContext(null, null, null);

    private final String id;
    private final String imageUrl;
    private final StepDescriptor descriptor;
    private volatile ImageIcon imageIcon;

    public WelcomeContext(String id, String imageUrl, StepDescriptor descriptor) {
        this.id = id;
        this.imageUrl = imageUrl;
        this.descriptor = descriptor;
    }

    public String getId() {
        return id;
    }

    public StepDescriptor getDescriptor() {
        return descriptor;
    }

    public ImageIcon getImageIcon() {
        return imageIcon;
    }

    public boolean hasContent() {
        return id != null && (imageUrl != null || descriptor != null);
    }

    /** Loads the image in the background, so a later splash can show it. */
    public void fetchImage() {
        if (imageUrl == null || imageIcon != null) {
            return;
        }
        Thread loader = new Thread(() -> {
            try {
                ImageIcon icon = new ImageIcon(new URL(imageUrl));
                if (icon.getIconWidth() > 0) {
                    imageIcon = icon;
                }
            } catch (Exception e) {
                LOG.warn("welcome image not loaded: " + imageUrl, e);
            }
        }, "WelcomeImage");
        loader.setDaemon(true);
        loader.start();
    }

    /** Remembers when the step was shown, as [Logon] WelcomeShown.&lt;step&gt;. */
    public void markShown(String step, long timeMillis) {
        if (step != null) {
            JtsIniFile.writeIniString("Logon", "WelcomeShown." + step, Long.toString(timeMillis));
        }
    }
}
