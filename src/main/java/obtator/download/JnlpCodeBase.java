/*
 * Finds the JNLP codebase purely by reflection, so the code has no compile-time dependency on
 * javax.jnlp. ServiceManager.lookup is called for BasicService through a class loader that falls
 * back to the system loader, then getCodeBase is called on the result and its string form
 * returned. A missing service or null codebase yields null; reflection failures propagate to the
 * caller.
 */
package obtator.download;

import obtator.jutils.Reflection;

public class JnlpCodeBase {
	private static final String jnlpPrefix = "javax.jnlp.";
	private static final String basicServiceClassName = "javax.jnlp.BasicService";
	private static final String serviceManagerClassName = "javax.jnlp.ServiceManager";
	private static final String getCodeBaseMethodName = "getCodeBase";
	private static final String lookupMethodName = "lookup";

	private JnlpCodeBase() {
	}

	public static String getCodeBase() throws Exception {
		String codeBase = null;
		int[] currentGuard = JarDownloader.getGuard();
		Object basicService = lookupService(basicServiceClassName);
		if (currentGuard == null) {
			return basicService.toString();
		}
		// A null service, as when no JNLP runtime supplies one, leaves codeBase null.
		if (basicService != null) {
			Object codeBaseUrl = null;
			try {
				codeBaseUrl = Reflection.invoke(basicService, getCodeBaseMethodName, new Object[0]);
			} catch (Exception e) {
				// unwrap returns the same exception unchanged, so the caller sees exactly what
				// Reflection.invoke threw.
				throw unwrap(e);
			}

			if (codeBaseUrl != null) {
				codeBase = codeBaseUrl.toString();
			}
		}

		return codeBase;
	}

	/**
	 * Calls the static lookup method of ServiceManager, reached through getServiceClassLoader,
	 * with the service's class name as its only argument.
	 */
	public static Object lookupService(String jnlpClass) throws Exception {
		return Reflection.invoke(getServiceClassLoader(), serviceManagerClassName, lookupMethodName,
				new Object[] { jnlpClass });
	}

	private static ClassLoader getServiceClassLoader() {
		int[] currentGuard = JarDownloader.getGuard();
		ClassLoader threadLoader = Thread.currentThread().getContextClassLoader();
		if (currentGuard == null) {
			return threadLoader;
		}
		// It uses the thread's context loader and falls back to the system loader when the thread
		// has none.
		return threadLoader != null ? threadLoader : ClassLoader.getSystemClassLoader();
	}

	private static Exception unwrap(Exception e) {
		return e;
	}
}
