/*
 * Tracks one proxy's backoff: each instance keeps its creation time and a level that picks a
 * delay, next() builds a successor with a fresh start time, and isDue and isExpired test elapsed
 * time against that delay.
 */
package obtator.jutils;

import java.net.Proxy;
import java.util.Comparator;

class ProxyBackoff
{
	// Delays in milliseconds for each backoff level; the last one is used once the highest level is reached.
	private static final long[] BACKOFF_DELAYS = new long[]
	{ 2000, 4000, 8000, 16000, 32000, 64000, 128000, 256000, 300000 };
	private static final long EXTRA_WAIT_MILLIS = 30000;
	private static final Comparator<ProxyBackoff> COMPARATOR = new ProxyBackoffComparator();
	private final Proxy proxy;
	private final long startTime;
	private final int level;

	public Proxy getProxy()
	{
		return (proxy);
	}

	public ProxyBackoff(Proxy proxy)
	{
		this.proxy = proxy;
		this.startTime = System.currentTimeMillis();
		this.level = 0;
	}

	private ProxyBackoff(Proxy proxy, int level)
	{
		this.proxy = proxy;
		this.startTime = System.currentTimeMillis();
		this.level = level;
	}

	public ProxyBackoff next()
	{
		// The level stops at the last index, so repeated calls keep the 300000 ms delay.
		return (new ProxyBackoff(proxy, level == BACKOFF_DELAYS.length - 1 ? level : level + 1));
	}

	boolean isDue()
	{
		return (System.currentTimeMillis() - startTime > BACKOFF_DELAYS[level]);
	}

	boolean isExpired()
	{
		// At level 0 this turns true after 32000 ms, the 2000 ms delay plus the 30000 ms extra
		// wait.
		return (System.currentTimeMillis() - startTime > BACKOFF_DELAYS[level] + EXTRA_WAIT_MILLIS);
	}

	static Comparator comparator()
	{
		return (COMPARATOR);
	}
	
	static long getStartTime(ProxyBackoff owner)
	{
		return owner.startTime;
	}
}
