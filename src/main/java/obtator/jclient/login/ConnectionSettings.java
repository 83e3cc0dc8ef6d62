/*
 * Holds the options of one launch, which the start fills through the setters here and inherited
 * from DefaultLaunchOptions, and hands on as a CookbookLoginHandler and a LoginInfo. Most members
 * just store or return a value, but a few derive theirs: getPeer builds an address from the
 * inherited connection, isSslForced reads that connection's SSL choice, getClientState creates an
 * empty state on first use, and isDemo and isQaEnabled look at the ini file and at the server's
 * scope instead of at fields.
 */
package obtator.jclient.login;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import obtator.jclient.ClientState;
import obtator.jconnection.ConnectionInfo;
import obtator.jsetting.JtsIniFile;
import obtator.jconnection.Peer;
import obtator.jconnection.PeerAddress;
import obtator.jclient.context.IApplicationContext;
import obtator.trader.common.url.MiscUrls;
import obtator.trader.common.url.WebRegionMgr;

/** The options of this launch as the start reads them from the arguments and the ini file. */
public class ConnectionSettings extends DefaultLaunchOptions implements CookbookLoginHandler, LoginInfo {
    private String cookbook;
    private boolean nsMsgDebug;
    private boolean internalAck;
    private boolean beta;
    private String accountFlavor;
    private boolean emptyUser;
    private boolean uibinding;
    private boolean onDemandSsl;
    private final Map<String, String> uiSettings = new HashMap<>();
    private int steps;
    private boolean serviceDebug;
    private boolean ssoDebug;
    private boolean deepDataDebug;
    private boolean histogramDebug;
    private boolean emptyOption;
    private boolean delayedDirectRoute;
    private int runMode;
    /**
     * Kept as a Boolean so that "not given" (null) stays apart from false; LoginModel falls back
     * to it when the server's s3Store is still null.
     */
    private Boolean useRemoteSettings;
    private ClientState dsaAdInfo;
    private final List<String> serverSettings = new ArrayList<>();
    private final ReadOnlyMode readOnlyMode = new ReadOnlyMode();

    /**
     * Returns the inherited object itself, so changing it changes what getPeer and getRuntimeFlags
     * see.
     */
    public ConnectionOptions getOptions() {
        return this.connection;
    }

    /** The login server that the arguments or the ini file name. */
    public void setConnectionConfig(ConnectionInfo info) {
        // A null or empty info passes null, which leaves host null and port 0, so the connection
        // counts as empty and getPeer returns null.
        this.connection.setHostAndPort(info == null || info.isEmpty() ? null : info);
    }

    public void setDebug(Boolean debug) {
        // Only TRUE turns debug on; both null and FALSE give false.
        this.debug = Boolean.TRUE.equals(debug);
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setCookbookMode(WebRegionMgr.CookbookMode mode) {
        this.cookbookMode = mode;
    }

    public void setCookbook(String cookbook) {
        this.cookbook = cookbook;
    }

    /**
     * Null until setCookbook is called.
     */
    public String getConfirmedCookbook() {
        return this.cookbook;
    }

    public void setNsMsgDebug(boolean nsMsgDebug) {
        this.nsMsgDebug = nsMsgDebug;
    }

    public void setInternal(boolean internal) {
        this.internal = internal;
    }

    /**
     * Stored in the inherited adMode that isAdMode reads.
     */
    public void setAdmode(boolean admode) {
        this.adMode = admode;
    }

    /**
     * Read back through isUseCMPositionTracking.
     */
    public void setCmPositionTracking(boolean tracking) {
        this.cmPositionTracking = tracking;
    }

    public void setInternalAck(boolean internalAck) {
        this.internalAck = internalAck;
    }

    /**
     * Read back through isLogPositionDetails.
     */
    public void setPositionLogging(boolean logging) {
        this.positionLogging = logging;
    }

    public void setBeta(boolean beta) {
        this.beta = beta;
    }

    public void setAccountFlavor(String accountFlavor) {
        this.accountFlavor = accountFlavor;
    }

    public void setEmptyUser(boolean emptyUser) {
        this.emptyUser = emptyUser;
    }

    /**
     * isOfflineMode and isLocalMode compare this without case, so "Offline" counts as offline.
     */
    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setUibinding(boolean uibinding) {
        this.uibinding = uibinding;
    }

    public void setOnDemandSsl(boolean onDemandSsl) {
        this.onDemandSsl = onDemandSsl;
    }

    public void setMaxUser(String maxUser) {
        this.maxUser = maxUser;
    }

    public void setDemo(String demo) {
        this.demo = demo;
    }

    public void setPassReset(String passReset) {
        this.passReset = passReset;
    }

    public void setUiSetting(String key, String value) {
        // A null value removes the key instead of storing null.
        if (value == null) {
            this.uiSettings.remove(key);
        } else {
            this.uiSettings.put(key, value);
        }
    }


    public void setSteps(int steps) {
        this.steps = steps;
    }

    public void setServiceDebug(boolean serviceDebug) {
        this.serviceDebug = serviceDebug;
    }

    public void setSsoDebug(boolean ssoDebug) {
        this.ssoDebug = ssoDebug;
    }

    public void setDeepDataDebug(boolean deepDataDebug) {
        this.deepDataDebug = deepDataDebug;
    }

    public void setHistogramDebug(boolean histogramDebug) {
        this.histogramDebug = histogramDebug;
    }

    public void setEmptyOption(boolean emptyOption) {
        this.emptyOption = emptyOption;
    }

    public void setOutOfBandDebug(boolean outOfBandDebug) {
        this.outOfBandDebug = outOfBandDebug;
    }

    public void setDelayedDirectRoute(boolean delayedDirectRoute) {
        this.delayedDirectRoute = delayedDirectRoute;
    }

    public void setRunMode(int runMode) {
        this.runMode = runMode;
    }

    public void setUseRemoteSettings(Boolean useRemoteSettings) {
        this.useRemoteSettings = useRemoteSettings;
    }

    public Boolean getUseRemoteSettings() {
        return this.useRemoteSettings;
    }

    public void setDsaAdInfo(ClientState dsaAdInfo) {
        this.dsaAdInfo = dsaAdInfo;
    }

    /**
     * Always the one instance created with these settings.
     */
    public ReadOnlyMode readOnlyHandler() {
        return this.readOnlyMode;
    }

    /** The session of this launch; these settings stand for it. */
    public ConnectionSettings getSession() {
        // The same object, not a copy.
        return this;
    }

    /** The last login was a demo login ([Logon] LastDemoLogon). */
    public boolean isDemo() {
        // Depends only on the ini file, not on the value given to setDemo.
        return JtsIniFile.isLastDemoLogon();
    }

    public ClientState getStatusModel() {
        // Goes through getClientState, so it also creates the empty state on first use.
        return getClientState();
    }

    /** QA-only settings apply when the login server is a QA server. */
    public boolean isQaEnabled() {
        // The scope comes from the current endpoint, so the answer follows any later change to the
        // connection's host or port.
        return MiscUrls.getUserScope(getPeer()) == IApplicationContext.UserScope.QA;
    }

    /** The user asked for SSL, so the server's URL list is taken as asking for it too. */
    public boolean isSslForced() {
        // Both null (no choice made) and FALSE give false.
        return Boolean.TRUE.equals(this.connection.getSslSetting());
    }

    /** The client-side flags read from [Logon] dsaAdInfo; none read gives an empty state. */
    public ClientState getClientState() {
        // Created once with parse(null); later calls return that object until setDsaAdInfo
        // replaces it, and setting null makes the next call create a fresh one.
        if (this.dsaAdInfo == null) {
            this.dsaAdInfo = ClientState.parse(null);
        }
        return this.dsaAdInfo;
    }

    /** Encoded server settings, one per entry of the ini's demo section. */
    public List<String> getServerSettings() {
        // The live list, so callers add entries to it directly.
        return this.serverSettings;
    }

    public Peer getPeer() {
        // A new PeerAddress on each call; null while the host is null or empty or the port is 0 or
        // less, so host "" with port 4001 gives null.
        return this.connection.isEmpty() ? null : new PeerAddress(this.connection.getHost(), this.connection.getRemotePort());
    }

    public boolean hasInternalAccess() {
        // True when either flag is set: the inherited internal flag from setInternal, or the
        // internal ack.
        return this.internal || this.internalAck;
    }
}
