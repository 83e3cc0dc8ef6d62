/*
 * Replaces the private classLoader field of the AWT system event queue, through reflection, with
 * the class loader that loaded Launcher. It logs success, and it logs any exception instead of
 * throwing it.
 */
package obtator.security;

import java.awt.EventQueue;
import java.awt.Toolkit;
import java.lang.reflect.Field;

import jclient.Launcher;

import obtator.jutils.Log2;

final class EventQueueWorkaround implements Runnable
{
	EventQueueWorkaround ()
	{
		super ();
	}

	@Override
	public void run ()
	{
		String state = SecurityInit.getState();
		try
		{
			final EventQueue systemEventQueue = Toolkit.getDefaultToolkit ().getSystemEventQueue ();
			if (state != null || systemEventQueue != null)
			{
				// getDeclaredField looks only at the runtime class of the queue itself. If that
				// class does not declare classLoader, NoSuchFieldException is thrown and the catch
				// logs it.
				final Field classLoaderField = systemEventQueue.getClass ().getDeclaredField ("classLoader");
				classLoaderField.setAccessible (true);
				classLoaderField.set (systemEventQueue, Launcher.class.getClassLoader ());
				Log2.log ("j7u25Workaround applied");
			}
		}
		catch (final Exception e)
		{
			Log2.err(e);
		}
	}
}
