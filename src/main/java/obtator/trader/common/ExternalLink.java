package obtator.trader.common;

import obtator.jutils.DownloadSource;
import obtator.jutils.Log2;
import obtator.jutils.StringUtils;
import obtator.jutils.UrlCreator;
import obtator.trader.common.url.MiscUrls;

/**
 * This class provides an external URL, either looked up in MiscUrls by its key
 * or given directly as default URL.
 * This class provides static fields for the central access to an external link,
 * e.g. ExternalLink.downloadJavaLink.
 * <br><B>Lifecycle: @immutable</B>
 *
 */
public class ExternalLink extends BrowserLinkBase {
    /**
     * Shared instances. The key is looked up in MiscUrls first, and the second argument is used
     * only when that lookup is blank.
     */
    public static final ExternalLink downloadJavaLink       = new ExternalLink("download_java",       "http://java.com/");
    public static final ExternalLink javaWebstartBugLink    = new ExternalLink("java_webstart_bug",   "http://bugs.sun.com/bugdatabase/view_bug.do?bug_id=6566201");
    public static final ExternalLink javaMacUpgradeLink     = new ExternalLink("java_mac_upgrade",     "http://support.apple.com/kb/dl972");

    /**
     * Fallback URL. It may be null, as for keys passed to forKey.
     */
    protected final String defaultUrl;
    /** holds the MiscUrls lookup key or null for not-MiscUrl-lookup-based instances */
    protected final String key;

    
    /** 
     * @return the key
     */
    public String getKey() {
        return key;
    }


    protected ExternalLink(final String key, final String url) {
    	this(UrlCreator.CheckHbSitesToken.DO_NOT_CHECK_HB_SITES, key, url);
    }
    
    
    protected ExternalLink(final UrlCreator.CheckHbSitesToken token, final String key, final String url) {
    	super(token);
    	
        this.key = key;
        this.defaultUrl = url;
    }
    
    
    @Override
    public String getUrl() {
        // The result may still be null or blank when neither MiscUrls nor defaultUrl has a value.
        // That case is only logged.
        String urlFromMisc = lookupUrl();

        // url from MiscUrls or defaultUrl
        if (ComponentUtils.isSecurityChecksOn()) {
            if (StringUtils.isBlank(urlFromMisc)) {
                Log2.warn("Acme URL with key ='" + key + "' is undefined or using before MiscUrl responce received.");
                return urlFromMisc;
            }
        }
        return urlFromMisc;
    }
    
    
    /**
     * @return true when a default or MiscUrl is available
     */
    public boolean isAvailable() {
        // The empty start value means "not available" whenever no URL is set.
        String url = "";
        
        if (ComponentUtils.isSecurityChecksOn()) {
            if (isUrlSet()) {
                url = getUrl();
            }
        } else {
            url = getUrl();
        }
        
        return DownloadSource.isPresent(url);
    }


    /** Creates a link for the given key (employs MiscUrls!), or with the given default URL when it already is one */
    public static ExternalLink forKey(final String key) {
        // A key that already is a present URL becomes the default URL with a null key. Any other
        // key is looked up in MiscUrls with no default.
        return !DownloadSource.isPresent(key) ? new ExternalLink(key, null) : new ExternalLink(null, key);
    }


    /** returns true if a URL is set in MiscUrls or as default */
    public boolean isUrlSet() {
        return StringUtils.isNotBlank(lookupUrl());
    }


    private String lookupUrl() {
        // With checks on, a blank MiscUrls value falls back to defaultUrl.
        String urlFromMisc = MiscUrls.getInstance().getWebserverUrl(key); 
        if (ComponentUtils.isSecurityChecksOn()) {
            if (StringUtils.isBlank(urlFromMisc)) {
                urlFromMisc = defaultUrl;
            }
        }
        return urlFromMisc;
    }
    
    
    public void openWithSuffix(String urlSuffix) {
        // The suffix is appended as is. No separator is inserted.
        openUrl(getUrl() + urlSuffix);
    }
    
    
    @Override
    public void open() {
        openUrl(getUrl());
    }
    
    
    public DownloadSource createLinkWithSuffix(final String urlSuffix) {
        final String url = getUrl();
        
        // A blank base URL gives null, so a suffix alone never forms a link.
        return StringUtils.isBlank(url) ? null : createLink(url + urlSuffix);
    }
}
