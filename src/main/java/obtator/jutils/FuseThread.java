package obtator.jutils;

/**
 * Thread that waits on a fuse and runs when it has burned down to zero.
 */
public class FuseThread extends BackgroundThread {
	/** How long to wait. */
	private long timeout;
	
	/** Callback when the timeout has been reached. */
	private FuseCallback callback;
	
	/**
	 * Create a new fuse.
	 * @param name			Name of the fuse (also thread, with "Fuse-" prepended)
	 * @param timeout		Timeout in ms.
	 * @param callback		Callback to call when timeout is reached.
	 */
	public FuseThread(String name, long timeout, FuseCallback callback) {
		this(null, name, timeout, callback);
	}

	/** 
	 * Constructor, with specifiable thread group.
	 * @param group	Thread group
	 * @param name	Name
	 * @param timeout	Timeout
	 * @param callback	Callback
	 */
	private FuseThread(ThreadGroup group, String name, long timeout, FuseCallback callback) {
		// The thread is named "Fuse-" plus the given name, so name "login" gives "Fuse-login".
		super("Fuse-" + name, group);
		this.timeout = timeout;
		this.callback = callback;
		// A negative timeout is only logged; the fuse is still built and started with it.
		if (timeout < 0)
			Log2.logError("can't have negative fuse timeout");
	}

	/**
	 * Thread method that waits on the fuse
	 */
	@Override
	public void run() {
		// The callback runs only when waitFor(timeout) returns true or Log2.debugMarker() is
		// non-null; a non-null marker skips the wait entirely.
		if (Log2.debugMarker() != null
			|| pause(timeout))
			callback.onFuse(this);
	}
	
	/**
	 * Starts a new fuse
	 * @param group Thread group
	 * @param name	Name
	 * @param timeout	Timeout
	 * @param callback	Callback
	 * @return	Instance of the thread
	 */
	public static FuseThread startFuse(ThreadGroup group, 
		String name, 
		long timeout, 
		FuseCallback callback)
	{
		FuseThread t = new FuseThread(group, name, timeout, callback);
		// The fuse is returned already started.
		t.start();
		return t;
	}
	
	/**
	 * Starts a new fuse in the default thread group
	 * @param name	Name
	 * @param timeout	Timeout
	 * @param callback	Callback
	 * @return	Instance of the fuse
	 */
	public static FuseThread startFuseInDefaultGroup(String name, 
		long timeout, 
		FuseCallback callback)
	{
		return startFuse(null, name, timeout, callback);
	}
}
