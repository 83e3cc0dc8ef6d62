/*
 * Resolves the ${instanceid:} placeholder in LogConfigurator's layout pattern and ignores both the
 * event and the key. When the configurator is active and the current server instance has an id,
 * that id is returned. Otherwise the id comes from the settings store.
 */
package obtator.jutils.logging.config;

import mivalia.DontObfuscate;

import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.config.plugins.Plugin;
import org.apache.logging.log4j.core.lookup.AbstractLookup;

import obtator.iserver.ServerInstance;
import obtator.iserver.ServerState;
import obtator.jsetting.SettingsAccess;

/**
 * A Log4J 2 lookup that swaps {@code ${instanceid:}} placeholders with current server instance id.
 */
@Plugin(name = "instanceid", category = "Lookup")
@SuppressWarnings("RedundantIfStatement")
public class InstanceIdLookup extends AbstractLookup
    implements DontObfuscate // Used via reflection.
{
    public String lookup(
        final LogEvent event,
        final String key)
    {
        final ServerInstance serverInstance = ServerState.current();
        if (LogConfigurator.isActive()) {
            if (serverInstance.hasInstanceId())
                return serverInstance.getInstanceId();
        }
        return SettingsAccess.getStore().getInstanceId();
    }
}
