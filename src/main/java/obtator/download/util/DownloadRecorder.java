/*
 * Collects download outcomes into a shared DownloadState. addRecord appends records to its record
 * list under the state's monitor. addFile appends entries to its file list under a separate file
 * lock.
 */
package obtator.download.util;

import java.util.ArrayList;

/**
 * Listens for download updates and records them in a list.<br>
 */
class DownloadRecorder
	implements DownloadCallback
{

	/** The download state. */
	final DownloadState state;

	private DownloadRecorder( DownloadState state )
	{
		this.state = state;
	}

	@Override
	public final void addRecord( DownloadRecord rec )
	{
		String[] strings = JarManager.getPassthrough();
		synchronized (state)
		{
			String[] temp = strings;
			ArrayList list = DownloadState.getRecords( state );
			// While passthrough is null, a missing record list is created here first, so the add
			// below never meets a null list.
			if (temp == null)
			{
				if (list == null)
				{
					DownloadState.setRecords( state, new ArrayList() );
				}
				list = DownloadState.getRecords( state );
			}
			list.add( rec );
		}
	}

	@Override
	public final void addFile( JarEntry jfi )
	{
		synchronized ( DownloadState.getFileLock( state ) )
		{
			DownloadState.getFiles( state ).add( jfi );
			DownloadState.setResult( state, (DownloadResult) null );
		}
	}

	DownloadRecorder( DownloadState state, RecorderAccess access )
	{
		this( state );
	}

}
