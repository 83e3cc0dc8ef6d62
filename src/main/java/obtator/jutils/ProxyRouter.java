package obtator.jutils;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Singleton proxy selector.
 */
public class ProxyRouter extends ProxySelector {
	/** Default system proxy selector */
	public static final ProxySelector	systemSelector;
	/** Singleton instance */
	private static final ProxyRouter	INSTANCE = new ProxyRouter();

	/**
	 * Static initializer; forces use of system proxies and retrieves the default system selector
	 */
	static {
		// Set before the default selector is read; systemSelector is captured once here and never
		// reassigned.
		System.setProperty("java.net.useSystemProxies", "true");
		systemSelector = ProxySelector.getDefault();
	}
	
	/** 
	 * Returns a shared instance 
	 * @return	The instance
	 */
	public static ProxyRouter getInstance() {
		return INSTANCE;
	}

	/** Map of URI-scheme-->Proxy that we have created 'special' settings for */
	private final ConcurrentMap<String, Proxy> proxyOverrides = new ConcurrentHashMap<String, Proxy>();
	/** Map of URI-scheme-->[List of proxies] that failed to connect, with their back-off state */
	private final ConcurrentMap<String, CopyOnWriteArrayList<ProxyBackoff>> schemeProxies = new ConcurrentHashMap<String, CopyOnWriteArrayList<ProxyBackoff>>();

	/**
	 * Constructor, private instance
	 */
	private ProxyRouter() {
		// INSTANCE is still null while the static initializer builds it, so only constructions
		// made after class setup throw.
		if (INSTANCE != null)
			throw new AssertionError();
	}

	/**
	 * Allows us to set a specific proxy for a given URI scheme
	 * @param scheme	URI scheme 
	 * @param proxy	Proxy we want to use
	 */
	public void setProxy(String scheme, Proxy proxy) {
		// ConcurrentHashMap rejects a null scheme or proxy with NullPointerException.
		proxyOverrides.put(scheme, proxy);
	}

	/**
	 * Remove a specific proxy from the map
	 * @param scheme	URI scheme
	 */
	public void clearProxy(String scheme) {
		proxyOverrides.remove(scheme);
	}

	/** {@inheritDoc} */
	@Override public void connectFailed(URI uri, SocketAddress addr, IOException e) {
		// Keep a note of proxies that fail, for later retries.
		String scheme = uri.getScheme();
		// Only the scheme "socket" (any case) yields a SOCKS entry; every other scheme is recorded
		// as HTTP.
		Proxy proxy = new Proxy(toProxyType(scheme), addr);
		addSchemeProxy(schemeProxies, scheme, proxy);
		Log2.logInfo("PROXY Failed to connect to " + uri + " via " + proxy);
	}

	/** {@inheritDoc} */
	@Override public List<Proxy> select(URI uri) {
		ArrayList<Proxy> proxies = new ArrayList<Proxy>();
		String scheme = uri.getScheme();
		// See if the user has set a specific proxy for this scheme
		Proxy override = proxyOverrides.get(scheme);
		String marker = Log2.debugMarker();
		// An override goes first, so it is tried before any system proxy.
		if (override != null)
			proxies.add(override);
		// only HTTP(S) consults the system proxy selector
		boolean useSystem = "http".equalsIgnoreCase(scheme);
		// With a null marker, https also consults the system selector; otherwise only http does.
		if (marker == null && !useSystem)
			useSystem = "https".equalsIgnoreCase(scheme);
		List matches;
		boolean found;
		scan: {
			if (useSystem) {
				List<Proxy> sysMatches = systemSelector.select(uri);
				matches = sysMatches;
				if (marker == null) {
					if (sysMatches != null) {	// the system selector may return null
						for (Proxy proxy : sysMatches)
							if (!proxies.contains(proxy))
								proxies.add(proxy);
					}
					matches = schemeProxies.get(scheme);
				}
			} else {
				matches = schemeProxies.get(scheme);
			}
			// proxies that have failed to connect for this scheme
			if (matches != null) {
				// Iterate a sorted copy, because expired entries are removed from the shared list
				// inside the loop.
				List sortedMatches = new ArrayList(matches);
				Collections.sort(sortedMatches, ProxyBackoff.comparator());
				for (Object match : sortedMatches) {
					ProxyBackoff prox = (ProxyBackoff) match;
					// Expired entries are dropped for good, due entries leave the order alone, and
					// the rest move their proxy to the end of the result.
					found = prox.isExpired();
					if (marker != null)
						break scan;
					if (found) {
						matches.remove(prox);
						continue;
					}
					if (prox.isDue())
						continue;
					// proxies not yet due for a retry go to the back of the list
					if (proxies.remove(prox.getProxy()))
						proxies.add(prox.getProxy());
				}
			}
			// found is reused here to mean the result already holds NO_PROXY.
			found = proxies.contains(Proxy.NO_PROXY);
		}
		if (marker == null) {
			// A direct connection is appended last unless already present, so with a null marker
			// the result is never empty.
			if (!found)
				proxies.add(Proxy.NO_PROXY);
			// found is reused again, now to mean the selection should be logged.
			found = StringUtils.shouldLogProxy();
		}
		if (found) {
			Log2.logInfo("PROXY selection for " + uri + ": " + proxies);
		}
		return proxies;
	}

	/**
	 * Adds a proxy to the list of Proxies associated with this scheme
	 * @param schemeProxies	Map of the URI.scheme-->[List of Proxy] for active scheme-->proxies values
	 * @param scheme	URI scheme
	 * @param proxy	Proxy that we want to add
	 */
	private static synchronized void addSchemeProxy(ConcurrentMap<String, CopyOnWriteArrayList<ProxyBackoff>> schemeProxies,
		String scheme,
		Proxy proxy) {
		CopyOnWriteArrayList<ProxyBackoff> prev;
		CopyOnWriteArrayList<ProxyBackoff> created = new CopyOnWriteArrayList<ProxyBackoff>();
		String marker = Log2.debugMarker();
		// putIfAbsent returns null when our new list was installed; otherwise it returns the list
		// another caller put there first.
		prev = schemeProxies.putIfAbsent(scheme, created);
		if (marker == null && prev == null)
			prev = created;
		// Each proxy has at most one entry: a repeat failure replaces the old entry with its
		// next() step, a first failure appends a fresh ProxyBackoff.
		ProxyBackoff next = new ProxyBackoff(proxy);
		for (ProxyBackoff nextBo : prev) {
			boolean same = StringUtils.isSameProxy(nextBo.getProxy(), proxy);
			if (marker != null)
				return;
			if (!same)
				continue;
			// a known proxy failed again: replace it with its next back-off step
			prev.remove(nextBo);
			next = nextBo.next();
			break;
		}
		prev.add(next);
	}

	/**
	 * Translates a URI scheme to a Proxy.Type
	 * @param scheme	URI.scheme
	 * @return	Proxy.Type corresponding to that scheme
	 */
	private static Proxy.Type toProxyType(String scheme) {
		return "socket".equalsIgnoreCase(scheme) ? Proxy.Type.SOCKS : Proxy.Type.HTTP;
	}
}
