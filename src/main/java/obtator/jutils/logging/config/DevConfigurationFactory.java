/*
 * Supplies the development log4j configuration for every configuration type. It first tries to
 * load log4j2-dev.xml from the working directory. If that file is absent and LogConfigurator is
 * active, it builds a configuration at DEBUG and INFO instead. It then always adds a started
 * console appender to the root logger. Unless StringUtils already has markers, it also turns
 * LogConfigurator suppression on exactly when the configurator is inactive.
 */
package obtator.jutils.logging.config;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URI;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.core.Appender;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.config.Configuration;
import org.apache.logging.log4j.core.config.ConfigurationFactory;
import org.apache.logging.log4j.core.config.ConfigurationSource;
import org.apache.logging.log4j.core.config.LoggerConfig;
import org.apache.logging.log4j.core.config.xml.XmlConfiguration;
import org.apache.logging.log4j.status.StatusLogger;

import obtator.jutils.StringUtils;

public class DevConfigurationFactory extends ConfigurationFactory {

	/**
	 * Reports through log4j's internal status logger, because ordinary loggers are not yet
	 * configured while this factory runs.
	 */
	private final static Logger logger = StatusLogger.getLogger();

	private final static String DEV_NAME = "Dev";
	private final static String DEV_CONFIG_FILE = "log4j2-dev.xml";

	@Override
	public Configuration getConfiguration(final LoggerContext loggerContext, final String name, final URI configLocation) {
		final boolean active = LogConfigurator.isActive();
		Configuration c = loadDevConfiguration();
		if (active) {
			// A dev XML file takes precedence over the built configuration, and the fallback is
			// only built when the configurator is active.
			if (c == null)
				c = LogConfigurator.createConfiguration(DEV_NAME, Level.DEBUG, Level.INFO);
		}

		final LoggerConfig rootLogger = c.getRootLogger();
		Appender console = LogConfigurator.createConsoleAppender(c);
		// The appender is started before it is attached, so it can accept events as soon as the
		// root logger routes them to it.
		console.start();
		c.addAppender(console);
		// Level.ALL with no filter means the console sees everything the root logger passes on.
		rootLogger.addAppender(console, Level.ALL, null);
		if (StringUtils.getMarkers() == null)
			LogConfigurator.setSuppressed(!active);
		return c;
	}

	@Override
	public Configuration getConfiguration(final LoggerContext loggerContext, ConfigurationSource configurationSource) {
		final String name = configurationSource.toString();

		// Ignores the source location and content, so the source's text form is passed on only as
		// the name.
		return getConfiguration(loggerContext, name, null);
	}

	@Override
	protected String[] getSupportedTypes() {
		// The "*" wildcard makes this factory claim every configuration file type.
		return new String[] { "*" };
	}

	private static Configuration loadDevConfiguration() {
		Configuration base = null;
		File dev = new File(DEV_CONFIG_FILE);
		// The path is relative, so the lookup depends on the process working directory.
		if (dev.exists()) {
			try (FileInputStream in = new FileInputStream(dev)) {
				base = new XmlConfiguration(null,
						new ConfigurationSource(in));
				// Initialized here, so the caller receives a configuration whose root logger can
				// be read and changed right away.
				base.initialize();
				logger.info("Pre-initialized from: {}", DEV_CONFIG_FILE);
			} catch (IOException ex) {
				// An IOException is logged as a warning and not rethrown, and the method returns
				// whatever configuration was built before the failure.
				logger.warn("Configuration file not found: {}", DEV_CONFIG_FILE, ex);
			}
		}
		return base;
	}

}
