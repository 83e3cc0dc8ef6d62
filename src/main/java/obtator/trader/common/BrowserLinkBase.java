/*
 * Turns a URL supplied by a subclass into either a download link or an opened page. Subclasses
 * implement getUrl and open. getLink and createLink wrap a non-blank URL in a DownloadSource that
 * carries the token fixed at construction. The static openUrl sends a URL through the connection
 * of the first ClientFrame it finds and launches the system browser when there is none. The token
 * is the only state and never changes after construction.
 */
package obtator.trader.common;

import java.awt.Frame;

import obtator.jclient.ClientFrame;
import obtator.jconnection.ClientConnection;
import obtator.jutils.BrowserLauncher;
import obtator.jutils.DownloadSource;
import obtator.jutils.Log2;
import obtator.jutils.StringUtils;
import obtator.jutils.UrlCreator;

/**
 * Base class for external (hyper-)links
 * <br><B>Lifecycle: @immutable</B>
 *
 */
public abstract class BrowserLinkBase {
    /**
     * Passed unchanged into every DownloadSource this link creates; the no-argument constructor
     * sets it to DO_NOT_CHECK_HB_SITES.
     */
    private final UrlCreator.CheckHbSitesToken token;

    
    public abstract void open();
    
    
    public abstract String getUrl();
    
    
    public BrowserLinkBase() {
    	this(UrlCreator.CheckHbSitesToken.DO_NOT_CHECK_HB_SITES);
    }
    

    public BrowserLinkBase(UrlCreator.CheckHbSitesToken inToken) {
		token = inToken;
	}
    
    
    public DownloadSource getLink() {
        return createLink(getUrl());
    }
    
    
    public DownloadSource createLink(final String url) {
        // A blank URL yields null instead of a link, so callers of getLink must check for null.
        return StringUtils.isBlank(url) ? null : new DownloadSource(url, token);
    }
    
    
    /** open the given url via the client connection, or in the default browser when there is none */
    public static void openUrl(final String url) {
        final boolean checksOn = ComponentUtils.isSecurityChecksOn();
        if (checksOn) {
            if (StringUtils.isBlank(url)) {
                Log2.warn("this method should not be called with null url");
                return;
            }
        } else {
            Log2.warn(url);
            return;
        }

        ClientConnection connection = null;
        // Only the first ClientFrame found is used. The loop stops there even if that frame's
        // connection is null, and then the browser fallback below runs instead of later frames
        // being tried.
        Frame[] allFrames = Frame.getFrames();
        for (int i = 0; i < allFrames.length; i++) {
            if (checksOn) {
                if (!(allFrames[i] instanceof ClientFrame)) continue;
            }
            
            Frame f = allFrames[i];
            connection = ((ClientFrame)f).getConnection();
            break;
        }
        
        if (checksOn) {
            if (connection != null) {
                connection.openUrl(url);
                return;
            }
        } else {
            connection.openUrl(url);
        }

        // With checks on, this is reached only when no connection was found; a launch failure is
        // logged, not thrown.
        try {
            BrowserLauncher.launch(url, true);
        } catch (Exception exc) {
            Log2.error(exc);
        }
    }
}
