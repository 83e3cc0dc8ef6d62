package obtator.trader.common.url;

import java.util.Set;

import obtator.i18n.I18n;

/**
 * A trading region: the login gateway it connects to (host and port), the website its web pages
 * come from, and which cookbook URLs belong to it.
 */
public class Region {
    private static final String WEBSITE = "www.webhost.example";
    private static final int GATEWAY_PORT = 4000;

    public static final Region PRIMARY = new NewYorkRegion("usa", "gdc1", "gdc1.gateway.example", GATEWAY_PORT, WEBSITE, true, false);
    public static final Region SECONDARY = new SwitzerlandRegion("europe", "zdc1", "zdc1.gateway.example", GATEWAY_PORT, WEBSITE, true, false);
    public static final Region TERTIARY = new HongKongRegion("asia", "hdc1", "hdc1.gateway.example", GATEWAY_PORT, WEBSITE, true, false);
    public static final Region QUATERNARY = new Region("china", "mcgw1", "mcgw1.gateway-cn.example", GATEWAY_PORT, WEBSITE, true, false, "China");
    public static final Region LEGACY = new UnfilteredRegion("int", "gw1.gateway.example", "gw1", GATEWAY_PORT, WEBSITE);
    public static final Region MAIN = new Region("main", "cdc1", "cdc1.gateway.example", GATEWAY_PORT, WEBSITE, false, false, null);
    public static final Region SPECIAL = new Region("beta", "gw1beta", "gw1beta.gateway.example", GATEWAY_PORT, WEBSITE, false, false, null);
    public static final Region FALLBACK = new Region("qa", "test100", "test100.example", 4040, WEBSITE, false, false, null);
    /** The test host that internal logins share; its region follows the port. */
    public static final Region MISSING = new Region("test", "test100", "test100.example", GATEWAY_PORT, WEBSITE, false, false, null);
    /** No region: it has no gateway and no website. */
    public static final Region UNKNOWN = new Region("unknown", null, null, 0, "", true, false, null);
    /** Hosts that serve several regions, told apart by their port. */
    public static final Set<String> CODES = Set.of("test100.example");

    private final String name;
    private final String urlContains;
    private final String host;
    private final int port;
    private final String website;
    private final boolean selectable;
    private final boolean usesWebserver;
    private final String displayKey;

    /**
     * A region offered to users when selectable, the others only to internal logins; one that
     * uses the webserver takes its web pages from the webserver override.
     */
    public Region(String name, String urlContains, String host, int port, String website, boolean selectable,
            boolean usesWebserver, String displayKey) {
        this.name = name;
        this.urlContains = urlContains;
        this.host = host;
        this.port = port;
        this.website = website;
        this.selectable = selectable;
        this.usesWebserver = usesWebserver;
        this.displayKey = displayKey;
    }

    /** An internal-only region. */
    public Region(String name, String host, String urlContains, int port, String website, String displayKey) {
        this(name, urlContains, host, port, website, false, false, displayKey);
    }

    public String getName() {
        return this.name;
    }

    public String getHost() {
        return this.host;
    }

    public int getPort() {
        return this.port;
    }

    public String getWebsite() {
        return this.website;
    }

    public boolean isInternalOnly() {
        return !this.selectable;
    }

    public boolean usesWebserver() {
        return this.usesWebserver;
    }

    /** The host given is this region's gateway (lower case, trimmed). */
    public boolean matchesHost(String peerHost) {
        return this.host != null && this.host.equalsIgnoreCase(peerHost);
    }

    /** A cookbook URL belongs to this region when it names the region's gateway. */
    public boolean accepts(String cookbookUrl) {
        return cookbookUrl != null && this.urlContains != null && cookbookUrl.contains(this.urlContains);
    }

    @Override
    public String toString() {
        return this.displayKey != null ? I18n.translate(this.displayKey) : this.name;
    }
}
