/*
 * Implements the update service without doing any real update. The channel comes from the
 * qa.channel system property. An update check fails only when qa.simulateUpdateError is set. Each
 * of the four restart methods logs its arguments and then ends the JVM with exit code 0. The
 * nightly-channel and installed-launcher queries always answer false.
 */
package obtator.autoupdate;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * {@link IAutoUpdateService} implementation that does no real update; its restart methods just close the app.
 */
public class DummyAutoUpdateService implements IAutoUpdateService {

    private static final Logger LOG = LogManager.getLogger(DummyAutoUpdateService.class);
    private static final String CHANNEL_PROPERTY = "qa.channel";
    private static final String SIMULATE_ERROR_PROPERTY = "qa.simulateUpdateError";

    @Override
    public PreferredChannel getPreferredChannel() {
        // With the guard null, the property value is upper-cased before the enum lookup, so "beta"
        // gives BETA. A missing or unknown name falls back to BETA, and an unknown one is also
        // logged. With the guard set, the name is matched as given and there is no default.
        int[] flag = PreferredChannel.getGuard();
        final PreferredChannel defaultChannel = PreferredChannel.BETA;
        PreferredChannel channel = null;
        String channelName = System.getProperty(CHANNEL_PROPERTY);
        if (flag != null || channelName != null) {
            try {
                channel = PreferredChannel.valueOf(flag != null ? channelName : channelName.toUpperCase());
            } catch (IllegalArgumentException e) {
                LOG.error("Invalid preferred channel '{}' specified in the '{}' system property. Using the default one ('{}').",
                    new Object[]{channelName, CHANNEL_PROPERTY, defaultChannel.name().toLowerCase()});
            }
        }
        // No preferred channel has been found -> get the default one
        if (flag == null && channel == null) {
            channel = defaultChannel;
        }
        return channel;
    }

    @Override
    public boolean isNightlyChannelEnabled() {
        return false;
    }

    @Override
    public void restartJvm(PreferredChannel channel) {
        restartJvm(channel, false);
    }

    @Override
    public void restartJvm(PreferredChannel channel, boolean skipUpdateCheck) {
        // The channel and skipUpdateCheck only appear in the log, and the process exits straight
        // away.
        LOG.debug("Restarting JVM [channel={},skipUpdateCheck={}]...", new Object[]{channel, Boolean.valueOf(skipUpdateCheck)});
        System.exit(0);
    }

    @Override
    public void restartJvm(String obfuscatedLoginName) {
        restartJvm(obfuscatedLoginName, false);
    }

    @Override
    public void restartJvm(String obfuscatedLoginName, boolean skipUpdateCheck) {
        LOG.debug("Restarting JVM [obfuscatedLoginName={},skipUpdateCheck={}]...",
            new Object[]{obfuscatedLoginName, Boolean.valueOf(skipUpdateCheck)});
        System.exit(0);
    }

    @Override
    public void checkForUpdate() throws UpdateFailedException {
        LOG.debug("Checking for an update...");
        // Boolean.getBoolean is true only when the property equals "true", ignoring case, so any
        // other value lets the check pass silently.
        if (Boolean.getBoolean(SIMULATE_ERROR_PROPERTY)) {
            throw new UpdateFailedException("Update failed (simulated)");
        }
    }

    @Override
    public boolean areInstalledLaunchersRunning() {
        return false;
    }
}
