/*
 * Holds a static state string and the startup steps that adjust the Java runtime: a class-loader
 * workaround for the 1.7.0_25 runtime, forcing the Windows sun.awt.nopixfmt setting, and a
 * minimum-version check. STATE starts null, and checkJavaVersion sets it when
 * StringUtils.getMarkers() returns null. Both workaround methods read STATE once on entry, so
 * calling them before or after checkJavaVersion or setState changes which branch they take.
 */
package obtator.security;

import java.lang.reflect.Field;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import obtator.jclient.login.ConfigLocator;
import obtator.jutils.Log2;
import obtator.jutils.StringUtils;
import obtator.jutils.Version;

public class SecurityInit {

	private static final Logger logger = LogManager.getLogger(SecurityInit.class);
	
	private static String STATE = null;
		
	public static void applyJavaFxWorkaround() {
		String state = STATE;
		// With STATE null, the workaround runs only on exactly 1.7.0_25 and only when
		// ConfigLocator.isEnabled() is true. With STATE set, a version match alone is enough.
		boolean apply = new Version(1, 7, 0, 25).equals(Version.getJavaVersion());
		if (state == null) {
			if (!apply)
				return;
			apply = ConfigLocator.isEnabled();
		}
		if (apply)
			try {
				// Any Throwable from handing the workaround to StringUtils.execute is logged, not
				// rethrown.
				StringUtils.execute(new EventQueueWorkaround());
			} catch (final Throwable e) {
				Log2.err(e);
			}
	}
	
	/**
	 * Disables the Windows pixel format support (sun.awt.nopixfmt).
 	 */
	public static void applyNoPixFmt() {
		String state = STATE;
		try {
			if (StringUtils.isWindows()) {

				final String nopixfmtProp = "sun.awt.nopixfmt";
				// Boolean.getBoolean is true only when the property holds "true", ignoring case.
				// Any other value, or no value, makes the code force the property to "true".
				final boolean nopixfmt = Boolean.getBoolean(nopixfmtProp);
				if (!nopixfmt)
					System.setProperty(nopixfmtProp, Boolean.TRUE.toString());

				final Class<?> c = Class.forName("sun.awt.Win32GraphicsDevice");
				if (state == null && c == null)
					return;
				final Field field = c.getDeclaredField("pfDisabled");
				if (field == null)
					return;
				Object value = boolean.class;
				// With STATE null, the private static pfDisabled field is checked to be a
				// primitive boolean, set to true and read back. A field of any other type makes
				// the method return quietly.
				if (state == null) {
					if (!Boolean.TYPE.equals(field.getType()))
						return;
					field.setAccessible(true);

					field.set(null, true);

					value = field.get(null);
				}
				final Boolean real = (Boolean) value;
				// Only a read-back value other than true is logged, so a successful write produces
				// no output.
				if (real != null && real)
					return;
				Log2.log("nopixfmt real value:" + real);
			}
		} catch (final Throwable t) {
			// Any failure, such as the class or the field being absent, is logged with its message
			// instead of propagating.
			Log2.log("Unable to push " + "sun.awt.nopixfmt" + ':' + t.getMessage());
		}
	}
	
	public static void checkJavaVersion() {
		final Version minVersion = new Version("1.8.0_131");
		// A version below 1.8.0_131 is only reported. A fatal message naming both versions is
		// logged with a new Exception for the stack trace, and startup carries on.
		if (!Version.getJavaVersion().isAtLeast(minVersion)) {
			final StringBuilder str = new StringBuilder();
			str.append("Java version is lower than the minimum required version to safely run JavaFx webviews.");
			str.append("\nVersion detected : ");
			str.append(Version.getJavaVersion().toString());
			str.append("\nMin Version supported : ");
			str.append(minVersion.toString());
			logger.fatal(str.toString(),new Exception());
		}
		// A null marker result moves STATE from null to a fixed non-null value, which switches the
		// branches taken later by the two workaround methods.
		if (StringUtils.getMarkers() == null)
			STATE = "C4OiXb";
	}

	private SecurityInit(){}

	public static void setState(String _state) {
		STATE = _state;
	}

	public static String getState() {
		return STATE;
	}
}
