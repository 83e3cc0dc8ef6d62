/*
 * Keeps the client's chosen region and turns it into web addresses. One instance is shared:
 * getInstance returns either a lazily built local one or the one held by the active server.
 * resolveRegion records the login and picks the region from the ini file, then from a suggested
 * name, then from the login peer's host and port, in that order. The chosen region drives the
 * available-region list, the ini save, and getWebRegionUrl, which puts a region website or
 * webserver override in front of a path. Static helpers map a peer to a user scope, a server IP or
 * a region without needing an instance. Nearly every method branches on whether UrlBase.getFlags()
 * is non-null, and takes a shorter alternate path when it is.
 */
package obtator.trader.common.url;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import obtator.iserver.ServerFacade;
import obtator.iserver.ServerRegistry;
import obtator.jclient.context.IApplicationContext;
import obtator.jclient.login.ConfigLocator;
import obtator.jclient.login.LoginInfo;
import obtator.jconnection.PeerUtils;
import obtator.jconnection.Peer;
import obtator.jsetting.JtsIniFile;
import obtator.jutils.StringUtils;
import obtator.jutils.Log2;
import obtator.jutils.DownloadSource;

public class MiscUrls {
    /**
     * Map key whose entry getWebserver reads and getWebserverUrl substitutes into other entries.
     */
    public static final String webserverKey = "region_webserver";
    /**
     * Replaced by the webserver value, only at its first occurrence, in
     * replaceWebserverPlaceholder.
     */
    private static final String webserverPlaceholder = "%WEBSERVER%";
    /**
     * Volatile so the double-checked creation in getInstance publishes a fully built object to
     * other threads.
     */
    private static volatile MiscUrls instance;
    public static boolean regionOverride = false;
    /** Whether the LAN address of the login server is kept in the ini file (Communication/lan). */
    public static boolean lanCheckEnabled = false;
    private LoginInfo login;
    /**
     * Set only when the region came from the ini file or the suggested name, and cleared when it
     * had to fall back to the peer.
     */
    protected Region suggestedRegion;
    /**
     * Starts as PRIMARY until resolveRegion or setRegion changes it.
     */
    protected Region region = Region.PRIMARY;
    /**
     * Order matters: findRegion and matchRegionName return the first match in this list.
     */
    private final List<Region> regions = new ArrayList<>();
    /**
     * Synchronized wrapper, so overrides and lookups from different threads are serialized on this
     * map.
     */
    private final Map<String, String> webservers = Collections.synchronizedMap(new NormalizedMap(this));

    public static MiscUrls getInstance() {
        // When flags are set, the server's instance is returned without checking whether that
        // server is active.
        boolean flagged = UrlBase.getFlags() != null;
        ServerFacade server = ServerRegistry.get();
        if (!flagged) {
            if (!server.isActive()) {
                // Double-checked locking on Region.class, so concurrent first calls build only one
                // local instance.
                if (instance == null) {
                    synchronized (Region.class) {
                        if (instance == null) {
                            instance = new MiscUrls();
                        }
                    }
                }
                return instance;
            }
            // Reached only when the server is active, so the server's own MiscUrls is used instead
            // of the local singleton.
            server = ServerRegistry.get();
        }
        return server.getMiscUrls();
    }

    public static void setInstance(MiscUrls instance) {
        MiscUrls.instance = instance;
    }

    public Region getRegion() {
        return this.region;
    }

    public LoginInfo getLogin() {
        return this.login;
    }

    public void setRegion(Region region) {
        this.region = region;
    }

    public void setLogin(LoginInfo login) {
        boolean flagged = UrlBase.getFlags() != null;
        // Unless flagged, the first login wins: later calls log a warning and leave the stored
        // login unchanged.
        if (!flagged) {
            if (getLogin() != null) {
                Log2.warn("Region is already set");
                return;
            }
        }
        this.login = login;
    }

    /**
     * UNKNOWN and MISSING are not added, so name and peer lookups never return them from the list.
     * matchRegionName handles UNKNOWN separately.
     */
    public MiscUrls() {
        this.regions.add(Region.PRIMARY);
        this.regions.add(Region.SECONDARY);
        boolean flagged = UrlBase.getFlags() != null;
        this.regions.add(Region.TERTIARY);
        this.regions.add(Region.QUATERNARY);
        this.regions.add(Region.LEGACY);
        this.regions.add(Region.MAIN);
        this.regions.add(Region.SPECIAL);
        this.regions.add(Region.FALLBACK);
        if (flagged) {
            StringUtils.setMarks(new String[4]);
        }
    }

    /**
     * Unflagged, a prompt is needed when no config is defined and the region is anything but
     * UNKNOWN. Flagged, the result is simply whether a config is defined.
     */
    public boolean needsRegionPrompt() {
        boolean flagged = UrlBase.getFlags() != null;
        boolean isConfigDefined = ConfigLocator.isDefined();
        if (!flagged) {
            if (!isConfigDefined && this.region != Region.UNKNOWN) {
                return true;
            }
            return false;
        }
        return isConfigDefined;
    }

    /**
     * Unflagged, a login must already be set, because the peer lookup below dereferences
     * getLogin(). Flagged, the loop breaks at once and an empty list is returned.
     */
    public List<Region> getAvailableRegions() {
        List<Region> availableRegions = new ArrayList<>();
        boolean flagged = UrlBase.getFlags() != null;
        for (Region r : this.regions) {
            if (flagged) {
                break;
            }
            // internal logins get the internal-only regions, all others the rest
            if (getLogin() != null && (getLogin().isInternal() || getLogin().hasInternalAccess())) {
                if (r.isInternalOnly()) {
                    availableRegions.add(r);
                }
            } else if (!r.isInternalOnly()) {
                availableRegions.add(r);
            }
        }
        // The current region, and then the region matched from the login peer, are appended if the
        // filter left them out. For example, a public login whose current region is internal-only
        // still sees that region.
        Region resolvedRegion = this.region;
        if (!flagged) {
            if (resolvedRegion != null && !availableRegions.contains(this.region)) {
                availableRegions.add(this.region);
            }
            resolvedRegion = getRegionForPeer(getLogin().getPeer());
        }
        if (!(resolvedRegion == null || flagged || availableRegions.contains(resolvedRegion))) {
            availableRegions.add(resolvedRegion);
        }
        return availableRegions;
    }

    public boolean hasSuggestedRegion() {
        return this.suggestedRegion != null;
    }

    /**
     * Precedence is ini value, then regionType, then the login peer; if none resolve, the region
     * becomes UNKNOWN.
     */
    public void resolveRegion(LoginInfo login, String regionType) {
        setLogin(login);
        String iniRegion = readIniRegion();
        Region resolvedRegion = getRegionByName(iniRegion);
        boolean flagged = UrlBase.getFlags() != null;
        Log2.debug("Region: from ini " + iniRegion + " -> " + resolvedRegion);
        if (!flagged) {
            if (resolvedRegion == null) {
                resolvedRegion = getRegionByName(regionType);
                Log2.debug("Region: suggested " + regionType + " -> " + resolvedRegion);
            }
            if (resolvedRegion != null) {
                // An internal login resolved to LEGACY is re-resolved from its peer when the peer
                // host equals MISSING's host. regionType is reused as a scratch variable from here
                // on.
                if (login.isInternal() && StringUtils.areEqual(resolvedRegion.getName(), Region.LEGACY.getName())) {
                    regionType = Region.MISSING.getHost();
                    if (StringUtils.areEqual(regionType, login.getPeer().getHost())) {
                        resolvedRegion = getRegionForPeer(login.getPeer());
                        regionType = "Region: refine 'int' by peer " + login.getPeer().getDescription() + " -> " + resolvedRegion;
                        Log2.debug(regionType);
                    }
                }
                this.suggestedRegion = resolvedRegion;
                this.region = this.suggestedRegion;
            } else {
                this.suggestedRegion = null;
                resolvedRegion = getRegionForPeer(login.getPeer());
                if (resolvedRegion != null) {
                    this.region = resolvedRegion;
                    Log2.debug("Region: by peer " + login.getPeer().getDescription() + " -> " + resolvedRegion);
                } else {
                    this.region = Region.UNKNOWN;
                }
            }
        } else {
            // In the flagged branch, the region always ends as UNKNOWN, whatever was resolved.
            if (resolvedRegion != null) {
                this.region = resolvedRegion;
                Log2.debug("Region: by peer " + login.getPeer().getDescription() + " -> " + resolvedRegion);
            }
            this.region = Region.UNKNOWN;
        }
        Log2.log("Region:" + this.region);
        // Sets UrlBase flags when StringUtils holds no marks, which changes the flagged checks
        // made after this call.
        if (StringUtils.getMarks() == null) {
            UrlBase.setFlags(new int[1]);
        }
    }

    private String getWebserver() {
        return this.webservers.get(webserverKey);
    }

    protected Region getRegionForPeer(Peer peer) {
        return findRegion(peer, this.regions);
    }

    /**
     * Unflagged, a null peer or empty host gives null, and the host is normalized, lower-cased and
     * trimmed. The first region whose matchesHost accepts the host wins, but the port must also
     * equal the region's port when the host is listed in Region.CODES. For example, a matching
     * host not in CODES returns that region on any port.
     */
    public static Region findRegion(Peer peer, Iterable<Region> regions) {
        boolean flagged = UrlBase.getFlags() != null;
        if (!flagged) {
            if (peer == null) {
                return null;
            }
            if (StringUtils.isEmpty(peer.getHost())) {
                return null;
            }
            peer = PeerUtils.normalize(peer);
        }
        String peerHost = peer.getHost().toLowerCase().trim();
        for (Region r : regions) {
            boolean matches = r.matchesHost(peerHost);
            // Flagged, only the first region is examined, and either it or null is returned.
            if (flagged) {
                if ((matches ? 1 : 0) == peer.getPort() || !Region.CODES.contains(peerHost)) {
                    return r;
                }
                return null;
            }
            if (matches && (r.getPort() == peer.getPort() || !Region.CODES.contains(peerHost))) {
                return r;
            }
        }
        return null;
    }

    protected Region getRegionByName(String s) {
        return matchRegionName(s, this.regions);
    }

    /**
     * Returns the first region whose name equals the argument, then UNKNOWN by name, else null; an
     * empty argument gives null. Flagged, only the first region is checked, and a match yields
     * UNKNOWN.
     */
    public static Region matchRegionName(String nameOrCode, Iterable<Region> regions) {
        boolean flagged = UrlBase.getFlags() != null;
        if (StringUtils.isEmpty(nameOrCode)) {
            return null;
        }
        for (Region r : regions) {
            boolean matched = StringUtils.areEqual(nameOrCode, r.getName());
            if (flagged) {
                return matched ? Region.UNKNOWN : null;
            }
            if (matched) {
                return r;
            }
        }
        if (StringUtils.areEqual(nameOrCode, Region.UNKNOWN.getName())) {
            return Region.UNKNOWN;
        }
        return null;
    }

    public void saveCurrentRegion() {
        saveRegionToIni(this.region);
    }

    /**
     * The ini value takes precedence over the in-memory region, and the file is reread on every
     * call. Flagged, the ini result is returned even when it is null.
     */
    public Region getCurrentRegion() {
        boolean flagged = UrlBase.getFlags() != null;
        Region iniRegion = getRegionByName(readIniRegion());
        if (flagged || iniRegion != null) {
            return iniRegion;
        }
        return this.region;
    }

    /**
     * Builds and loads a fresh ini object each call. A missing region key, or any exception while
     * loading, gives null, and the exception is logged.
     */
    private String readIniRegion() {
        try {
            JtsIniFile ini = new JtsIniFile();
            ini.loadFile(JtsIniFile.getDefaultIniPath());
            if (!ini.hasKey(JtsIniFile.getRegionKey())) {
                return null;
            }
            return ini.getRegion(ini);
        } catch (Exception ex) {
            Log2.error(ex);
            return null;
        }
    }

    /**
     * newRegion must be non-null because its name is read first. Unflagged, the value is written
     * once, and again only when JtsIniFile.needsResave() reports it.
     */
    public void saveRegionToIni(Region newRegion) {
        boolean flagged = UrlBase.getFlags() != null;
        String key = JtsIniFile.getRegionKey();
        String newValue = newRegion.getName();
        if (!flagged) {
            JtsIniFile.setValue(key, newValue);
            if (!JtsIniFile.needsResave()) {
                return;
            }
            key = JtsIniFile.getRegionKey();
            newValue = newRegion.getName();
        }
        JtsIniFile.setValue(key, newValue);
    }

    public String getWebRegionUrl(String path) {
        boolean flagged = UrlBase.getFlags() != null;
        // Unflagged, the webserver override is used only for regions that use a webserver;
        // otherwise the region website is lower-cased.
        String serverName = flagged ? getWebserver() : this.region.usesWebserver() ? getWebserver() : null;
        boolean keepAsIs;
        if (!flagged) {
            if (serverName == null) {
                serverName = this.region.getWebsite().toLowerCase();
            }
            if (StringUtils.isEmpty(serverName)) {
                Log2.warn("No website identified for region:" + this.region);
                return null;
            }
            if (!serverName.endsWith("/")) {
                if (!path.startsWith("/")) {
                    serverName = serverName + '/';
                }
            }
            keepAsIs = DownloadSource.hasProtocol(serverName);
        } else {
            keepAsIs = StringUtils.isEmpty(serverName);
        }
        if (!keepAsIs) {
            serverName = "http://" + serverName;
        }
        Log2.log("WebRegionURL Path:" + path + " URL:" + serverName + path);
        return serverName + path;
    }

    /**
     * Rebuilds the URL's file part (path plus query) against the region's host. A malformed URL is
     * logged and returned unchanged. Unflagged, the result can be null when the region has no
     * website.
     */
    public String resolveWebUrl(String url) {
        boolean flagged = UrlBase.getFlags() != null;
        try {
            String updatedUrl = getWebRegionUrl(new URL(url).getFile());
            if (flagged) {
                return url;
            }
            if (DownloadSource.shouldAdjust(url)) {
                updatedUrl = DownloadSource.adjust(updatedUrl);
            }
            return updatedUrl;
        } catch (Exception ex) {
            Log2.logException(ex);
            return url;
        }
    }

    public String getWebserverUrl(String key) {
        // Looks up the stored URL for key and swaps in the current webserver entry.
        return replaceWebserverPlaceholder(this.webservers.get(key), getWebserver());
    }

    public static String replaceWebserverPlaceholder(String url, String webserver) {
        String result = url;
        boolean flagged = UrlBase.getFlags() != null;
        if (flagged) {
            return webserver;
        }
        if (StringUtils.isNotEmpty(webserver)) {
            if (StringUtils.isNotEmpty(url)) {
                // replaceFirst treats the placeholder as a regex and the webserver as a
                // replacement string, so '$' or '\' in the webserver value are interpreted rather
                // than copied. The url is returned unchanged when either value is empty.
                result = url.replaceFirst(webserverPlaceholder, webserver);
            }
        }
        return result;
    }

    /**
     * A null value becomes an empty string before trimming.
     */
    private static String trimText(String value) {
        return StringUtils.nullToEmpty(value).trim();
    }

    public void setWebserverOverride(String key, String url) {
        this.webservers.put(key, url);
    }

    /**
     * Unflagged, null gives false; otherwise the region is compared with the shared instance's
     * current region.
     */
    public static boolean isRegionCurrent(Region region) {
        boolean flagged = UrlBase.getFlags() != null;
        if (flagged || region != null) {
            return region.equals(getInstance().getRegion());
        }
        return false;
    }

    public static IApplicationContext.UserScope getUserScope(Peer peer) {
        // PUBLIC is the default for a null peer, for any host and port pair not listed below, and
        // always when flagged.
        IApplicationContext.UserScope userScope = IApplicationContext.UserScope.PUBLIC;
        boolean flagged = UrlBase.getFlags() != null;
        if (!flagged && peer == null) {
            return userScope;
        }
        String address = peer.getHost();
        if (!flagged) {
            // A null host becomes "", so the equals checks below cannot fail on null.
            address = address != null ? peer.getHost().toLowerCase() : "";
        }
        int port = peer.getPort();
        boolean twsHost = address.equals("test100.example") || address.equals("203.0.113.1");
        boolean fixHost = address.equals("gw2.gateway.example") || address.equals("203.0.113.2");
        boolean internalHost = address.equals("misapp1.example")
                || address.equals("203.0.113.3")
                || address.equals("hmis101.example")
                || address.equals("203.0.113.4")
                || address.equals("demo100.example")
                || address.equals("203.0.113.5")
                || address.equals("dev100.example")
                || address.equals("203.0.113.6")
                || address.equals("mis104.example")
                || address.equals("203.0.113.7");
        boolean remoteHost = address.equals("dcgw100.example")
                || address.equals("192.168.250.10")
                || address.equals("shufw1.example")
                || address.equals("192.168.79.10");
        if (flagged) {
            return userScope;
        }
        // QA is tested first. For example, host "TEST100.example" on port 4070 is lower-cased,
        // fails the QA checks and returns INTERNAL.
        if ((twsHost && port == 4040) || (fixHost && port == 15000) || (remoteHost && port == 4040)) {
            return IApplicationContext.UserScope.QA;
        }
        if (twsHost && port == 4000) {
            return IApplicationContext.UserScope.INTERNAL;
        }
        if (twsHost && port == 4070) {
            return IApplicationContext.UserScope.INTERNAL;
        }
        if (internalHost && port == 4000) {
            return IApplicationContext.UserScope.INTERNAL;
        }
        if (remoteHost && port == 4080) {
            return IApplicationContext.UserScope.INTERNAL;
        }
        return userScope;
    }

    /**
     * getServerIp switches on each entry's index, so reordering or inserting entries changes which
     * address a host maps to.
     */
    private static final String[] KNOWN_HOSTS = new String[]{"gdc1.gateway.example", "gdc1_hb1.gateway.example", "gw1.gateway.example", "gw2.gateway.example", "gw3.gateway.example", "gw4.gateway.example", "gw5.gateway.example", "gw6.gateway.example", "zdc1.gateway.example", "zdc1_hb1.gateway.example", "cdc1.gateway.example", "cdc1_hb1.gateway.example", "hdc1.gateway.example", "hdc1_hb1.gateway.example", "mcgw1.gateway-cn.example", "mcgw1_hb1.gateway-cn.example", "mcgw1_hb2.gateway-cn.example", "mcgw2.gateway-cn.example", "gw1beta.gateway.example", "download.webhost.example", "download2.webhost.example", "wit1.webhost.example", "www.webhost.example", "webhost.example", "www.shorthost.example", "shorthost.example", "www.portal.example", "portalsite.example", "s3.amazonws.com", "risk.webhost.example"};

    /**
     * Unflagged, a null peer gives null and an IP-literal host is returned as is. Only the two
     * cookbook modes mapped to cases 1 and 2 look up KNOWN_HOSTS; every other mode returns the
     * host.
     */
    public static String getServerIp(Peer peer, WebRegionMgr.CookbookMode cookbookMode) {
        boolean flagged = UrlBase.getFlags() != null;
        if (flagged) {
            if (StringUtils.isIpAddress(peer.getHost()) && peer.getHost().toLowerCase().hashCode() == 0) {
                Log2.detail("missing ip for [" + peer.getHost().toLowerCase() + ']');
            }
            return peer.getHost();
        }
        if (peer == null) {
            return null;
        }
        if (StringUtils.isIpAddress(peer.getHost())) {
            return peer.getHost();
        }
        switch (CookbookModeSwitchMap.cookbookOrdinals[cookbookMode.ordinal()]) {
            case 1:
            case 2:
                int knownHostIndex = -1;
                String server = peer.getHost().toLowerCase();
                for (int i = 0; i < KNOWN_HOSTS.length; i++) {
                    if (server.equals(KNOWN_HOSTS[i])) {
                        knownHostIndex = i;
                        break;
                    }
                }
                switch (knownHostIndex) {
                    case 0:
                    case 2:
                        return "203.0.113.10";
                    case 1:
                    case 9:
                    case 10:
                    case 13:
                        return "203.0.113.11";
                    case 3:
                        return "203.0.113.2";
                    case 4:
                        return "203.0.113.12";
                    case 5:
                        return "203.0.113.13";
                    case 6:
                        return "203.0.113.14";
                    case 7:
                        return "203.0.113.15";
                    case 8:
                        return "203.0.113.16";
                    case 11:
                        return "203.0.113.10";
                    case 12:
                        return "203.0.113.17";
                    case 14:
                        return "203.0.113.18";
                    case 15:
                        return "203.0.113.19";
                    case 16:
                        return "203.0.113.20";
                    case 17:
                        return "203.0.113.21";
                    case 18:
                        return "203.0.113.22";
                    case 19:
                        return "203.0.113.23";
                    case 20:
                        return "203.0.113.23";
                    case 21:
                        return "203.0.113.24";
                    case 22:
                        return "203.0.113.25";
                    case 23:
                        return "203.0.113.25";
                    case 24:
                        return "203.0.113.25";
                    case 25:
                        return "203.0.113.25";
                    case 26:
                        return "203.0.113.26";
                    case 27:
                        return "203.0.113.26";
                    case 28:
                        return "203.0.113.27";
                    case 29:
                        return "203.0.113.28";
                    // Unlisted hosts fall back to the host name itself, logged unless logging is
                    // quiet.
                    default:
                        if (!Log2.isQuiet()) {
                            Log2.detail("missing ip for [" + peer.getHost().toLowerCase() + ']');
                        }
                        return peer.getHost();
                }
            default:
                return peer.getHost();
        }
    }

    /**
     * Package-visible entry to trimText: null becomes "" and surrounding whitespace is removed.
     */
    static String normalize(String value) {
        return trimText(value);
    }

    /**
     * Returns its argument unchanged.
     */
    private static Exception asException(Exception exception) {
        return exception;
    }
}
