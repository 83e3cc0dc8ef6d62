/*
 * Builds the production log4j configuration for every configuration type. When ServerState has
 * debug logging on, it creates a DEBUG configuration with a started console appender, passes it to
 * ServerState.applyConfiguration, and returns it. If suppression is on at that point, the debug
 * configuration has still been applied to the server state, but a plain INFO configuration is
 * returned instead. Without debug logging, the INFO configuration is returned.
 */
package obtator.jutils.logging.config;

import java.net.URI;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.core.Appender;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.config.Configuration;
import org.apache.logging.log4j.core.config.ConfigurationFactory;
import org.apache.logging.log4j.core.config.ConfigurationSource;
import org.apache.logging.log4j.core.config.LoggerConfig;

import obtator.iserver.ServerState;

public class ProdConfigurationFactory extends ConfigurationFactory {

	private final static String PROD_NAME = "Prod";

	public ProdConfigurationFactory() {
		// Set in the constructor so the JMX switch is already in place when log4j builds its
		// context.
		System.setProperty("log4j2.disable.jmx", "true");
	}

	@Override
	public Configuration getConfiguration(final LoggerContext loggerContext, final String name, final URI configLocation) {
		// Read before the configuration is built, so it reflects the suppression state from any
		// earlier configuration pass.
		final boolean suppressed = LogConfigurator.isSuppressed();
		Configuration c;
		if (ServerState.getInstance().isDebugLogging()) {
			c = LogConfigurator.createConfiguration(PROD_NAME, Level.DEBUG, Level.DEBUG);
			final LoggerConfig rootLogger = c.getRootLogger();
			Appender console = LogConfigurator.createConsoleAppender(c);
			console.start();
			c.addAppender(console);
			rootLogger.addAppender(console, Level.DEBUG, null);
			// This runs before the suppression check, so the server state sees the debug
			// configuration even when it is not returned.
			ServerState.getInstance().applyConfiguration(c);
			if (!suppressed) {
				return c;
			}
		}
		c = LogConfigurator.createConfiguration(PROD_NAME, Level.INFO, Level.INFO);
		return c;
	}

	@Override
	public Configuration getConfiguration(final LoggerContext loggerContext, ConfigurationSource configurationSource) {
		final String name = configurationSource.toString();

		// Only the source's text form is used, as a name, and the location is passed as null.
		return getConfiguration(loggerContext, name, null);
	}

	@Override
	protected String[] getSupportedTypes() {
		return new String[] { "*" };
	}

}
