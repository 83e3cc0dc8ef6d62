/*
 * Singleton that sets up proxy routing for the process: on class load it enables JVM system-proxy
 * lookup, installs ProxyRouter's shared instance as the default ProxySelector, and copies SOCKS,
 * HTTP and HTTPS proxy system properties into that router. It also records one host and port pair,
 * filled by lookupSystemProxy or setProxy, which isNewProxy compares against. Every proxy change
 * is logged as a warning through Log2.
 */
package obtator.jclient;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;

import obtator.jutils.Log2;
import obtator.jutils.ProxyRouter;
import obtator.jutils.StringUtils;

public class ProxyConfig {

	private static final ProxyConfig instance;
	
	static {
		// The constructor runs first, so the proxy system properties are read into the router
		// before it becomes the default selector.
		instance = new ProxyConfig();
		System.setProperty("java.net.useSystemProxies", "true");
		ProxySelector.setDefault(ProxyRouter.getInstance());
		logProxy("PROXY Installed custom selector");
	}

	private String proxyHost;
	private int proxyPort;
	
	public String getProxyHost() { return proxyHost; }
	public int getProxyPort() { return proxyPort; }

	private ProxyConfig() {
		// instance is still null during the static initializer's own call, so only a second
		// construction trips this.
		if (instance != null)
			throw new AssertionError();

		configureSocksProxy();
		configureHttpProxy();
	}
	
	public static ProxyConfig getInstance() { return instance; }
	
	public void lookupSystemProxy() {
		int modeFlag = LoginFrame.getModeFlag();
		try {
			URI testUrl = new URI("http://www.platform.example");
			// Asks ProxyRouter.systemSelector which proxies apply to a fixed HTTP URI and records
			// the first HTTP one it finds.
			for (Proxy p : ProxyRouter.systemSelector.select(testUrl)) {
				// With a zero mode flag it returns at the first entry without recording anything.
				if (modeFlag == 0) return;
				if (p.type() != Proxy.Type.HTTP) continue;
				
				InetSocketAddress addr = (InetSocketAddress)p.address();
				proxyHost = addr.getHostName();
				proxyPort = addr.getPort();
				
				logProxy("PROXY Lookup found " + proxyHost + ":" + proxyPort);
				return;
			}
		} catch (Exception e) {
			Log2.error(e);
		}
	}
	
	private void configureSocksProxy() {
		String socksHost = System.getProperty("socksProxyHost");
		String socksPort = System.getProperty("socksProxyPort");
		applyProxy(socksHost, socksPort, "socket", Proxy.Type.SOCKS);
	}
	
	private void configureHttpProxy() {
		String httpHost = System.getProperty("http.proxyHost");
		String httpPort = System.getProperty("http.proxyPort");
		
		applyProxy(httpHost, httpPort, "http", Proxy.Type.HTTP);
		
		String httpsHost = System.getProperty("https.proxyHost");
		String httpsPort = System.getProperty("https.proxyPort");
		
		// The https.* pair wins for https; when it is missing or invalid, the http.* pair is
		// applied to https as well.
		if (!applyProxy(httpsHost, httpsPort, "https", Proxy.Type.HTTP))
			applyProxy(httpHost, httpPort, "https", Proxy.Type.HTTP);
	}
	
	public void setHttpProxy(String host, int port) {
		// new InetSocketAddress tries to resolve the host name and throws IllegalArgumentException
		// for a port outside 0 to 65535.
		Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(host, port));
		ProxyRouter.getInstance().setProxy("http", proxy);
		ProxyRouter.getInstance().setProxy("https", proxy);
		logProxy("PROXY Set HTTP proxy " + host + ":" + port);
	}
	
	/**
	 * True for a valid proxy other than the one recorded now.
	 */
	public boolean isNewProxy(String host, int port) {
		// Example: with h:8080 recorded, isNewProxy(h, 8080) is false, isNewProxy(h, 3128) is
		// true, and isNewProxy with an empty host is false.
		return isValidProxy(host, port) && !(StringUtils.areEqual(host, proxyHost) && port == proxyPort);
	}

	/**
	 * Records the proxy and routes http and https through it.
	 */
	public void setProxy(String host, int port) {
		proxyHost = host;
		proxyPort = port;
		setHttpProxy(host, port);
	}

	/**
	 * The host argument is used only in the log line; both the http and https routes are cleared
	 * whatever it is.
	 */
	public void clearHttpProxy(String host) {
		ProxyRouter.getInstance().clearProxy("http");
		ProxyRouter.getInstance().clearProxy("https");
		logProxy("PROXY Cleared HTTP proxy: " + host);
	}
	
	/**
	 * Rejects null or empty hosts, the all-zero dotted address, ports StringUtils.isValidInt
	 * rejects, and zero or negative ports; this method checks no upper port bound itself.
	 */
	public boolean isValidProxy(String host, int port) {
		if (!StringUtils.isNotEmpty(host)) return false;
		if (StringUtils.areEqual("000.000.000.000", host)) return false;
		if (!StringUtils.isValidInt(port)) return false;
		if (port <= 0) return false;

		return true;
	}
	
	private static void logProxy(String message) {
		Log2.warn(message);
	}
	
	/**
	 * Returns true only when a proxy was installed; a missing or non-numeric port (for example
	 * "abc" reaching the NumberFormatException branch) or an invalid host and port leaves the
	 * router untouched.
	 */
	private boolean applyProxy(String hostName, String portName, String protocol, Proxy.Type type) {
		if (!StringUtils.isNotEmpty(portName)) return false;
		
		try {
			int port = Integer.parseInt(portName);
			if (!isValidProxy(hostName, port)) return false;
			
			InetSocketAddress addr = new InetSocketAddress(hostName, port);
			ProxyRouter.getInstance().setProxy(protocol, new Proxy(type, addr));
			
			logProxy("PROXY Set " + type + " proxy (" + protocol + ") " + hostName + ":" + port);
			return true;

		} catch (NumberFormatException e) {
			return false;

		}
	}
}
