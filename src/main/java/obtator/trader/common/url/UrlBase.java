package obtator.trader.common.url;

import obtator.jutils.BrowserLauncher;
import obtator.jutils.DownloadSource;
import obtator.jutils.Log2;
import obtator.jutils.UrlCreator;
import jclient.ClientInfo;

/**
 * A web address of the client: absolute, or a path on the current region's website, or a file
 * next to the client's code base.
 */
public class UrlBase {
    private final String url;
    private final UrlCreator.CheckHbSitesToken checkHbSites;

    protected UrlBase(String url, UrlCreator.CheckHbSitesToken checkHbSites) {
        this.url = url;
        this.checkHbSites = checkHbSites;
    }

    public static UrlBase create(String url) {
        return new UrlBase(url, UrlCreator.CheckHbSitesToken.CHECK_HB_SITES);
    }

    /** The named file as served from the client's code base; null without a code base. */
    public static UrlBase forFile(String fileName) {
        String codebase = ClientInfo.getCodebaseUrl();
        if (codebase == null || codebase.isEmpty()) {
            return null;
        }
        return create(codebase.endsWith("/") ? codebase + fileName : codebase + "/" + fileName);
    }

    /**
     * The address itself when absolute, a path ("/...") on the region's website, or a bare file
     * name next to the code base.
     */
    public String getUrl() {
        if (this.url == null || DownloadSource.hasProtocol(this.url)) {
            return this.url;
        }
        if (this.url.startsWith("/")) {
            return MiscUrls.getInstance().getWebRegionUrl(this.url);
        }
        UrlBase file = forFile(this.url);
        return file != null ? file.url : null;
    }

    public DownloadSource getDownloadSource() {
        return new DownloadSource(getUrl(), this.checkHbSites);
    }

    /** Opens the address in the browser. */
    public void load() {
        openUrl(getUrl());
    }

    protected void openUrl(String address) {
        if (address == null || address.isEmpty()) {
            Log2.warning("No URL to open");
            return;
        }
        try {
            BrowserLauncher.launch(address, true);
        } catch (Exception e) {
            Log2.error(e);
        }
    }

    /** Gateways and mirrors in mainland China carry "-cn." or end in ".cn". */
    public static boolean isChineseHost(String host) {
        if (host == null) {
            return false;
        }
        String h = host.toLowerCase();
        return h.contains("-cn.") || h.endsWith(".cn");
    }

    /** Guard residue: the working branches of its readers need null. */
    public static int[] getFlags() {
        return null;
    }

    /** Guard residue: changes nothing that getFlags' readers see. */
    public static void setFlags(int[] flags) {
    }
}
