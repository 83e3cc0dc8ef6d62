package obtator.iserver;

import java.math.BigInteger;

import jutils.async.JavaTimer;
import jutils.async.Scheduler;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.core.config.Configuration;

import obtator.jclient.login.LaunchOptions;
import obtator.trader.common.url.MiscUrls;

/**
 * State of the hosting server. The launcher runs on its own, without a hosting server, so the
 * state is inactive: callers use their own stores, tokens and URL tables.
 */
public final class ServerState implements ServerFacade, ServerInstance {
    private static final Logger logger = LogManager.getLogger(ServerState.class);
    private static final ServerState INSTANCE = new ServerState();

    private volatile boolean shuttingDown;
    private volatile BigInteger sessionToken;
    private volatile Configuration configuration;

    private ServerState() {
        Runtime.getRuntime().addShutdownHook(new Thread(() -> shuttingDown = true, "ServerStateShutdown"));
    }

    public static ServerState getInstance() {
        return INSTANCE;
    }

    public static ServerState instance() {
        return INSTANCE;
    }

    public static ServerInstance current() {
        return INSTANCE;
    }

    @Override
    public boolean isActive() {
        return false;
    }

    public boolean isRunning() {
        return isActive();
    }

    public boolean isStandalone() {
        return false;
    }

    public boolean isDisabled() {
        return false;
    }

    public boolean isShuttingDown() {
        return shuttingDown;
    }

    /** Debug logging is asked for only by an active server. */
    public boolean isDebugLogging() {
        return isActive();
    }

    /** Values are kept plain only inside an active server. */
    public boolean storesPlainValues() {
        return isActive();
    }

    /** Secure protocol selection needs the server's auth handler, so it is off without one. */
    public boolean getVersion() {
        return isActive();
    }

    public LaunchOptions getLaunchOptions() {
        return null;
    }

    public Scheduler createScheduler(String nameSuffix, boolean isDaemon) {
        return new JavaTimer(nameSuffix, isDaemon);
    }

    public void applyConfiguration(Configuration config) {
        this.configuration = config;
    }

    public void report(CharSequence problem) {
        logger.error(problem);
    }

    @Override
    public MiscUrls getMiscUrls() {
        return null;
    }

    @Override
    public BigInteger getSessionToken() {
        return sessionToken;
    }

    @Override
    public void setSessionToken(BigInteger token) {
        this.sessionToken = token;
    }

    @Override
    public boolean hasInstanceId() {
        return isActive();
    }

    @Override
    public String getInstanceId() {
        return null;
    }
}
