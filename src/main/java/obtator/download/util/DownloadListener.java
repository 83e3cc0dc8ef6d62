/*
 * Forwards the callbacks of one download to its DownloadTask. Progress values are stored on the
 * task. A status callback adds the task's record to the task's recorder as a file. Completion or
 * error adds a DownloadRecord marked true or false. Cancellation is never reported.
 */
package obtator.download.util;

import obtator.jutils.Log2;
import obtator.jutils.ProgressListener;

/**
 * Listens for download updates and passes them on to the recorder of the task.<br>
 */
class DownloadListener
	implements ProgressListener
{

	/** The download task. */
	final DownloadTask task;

	private DownloadListener( DownloadTask task )
	{
		super();
		this.task = task;
	}

	@Override
	public final void onStart()
	{
	}

	@Override
	public final void onProgress( long progress, long overall )
	{
		// Only the progress count is kept; the overall total is dropped.
		DownloadTask.setProgress( task, progress );
	}

	@Override
	public final boolean isCancelled()
	{
		return false;
	}

	@Override
	public final void onStatus( int status )
	{
		DownloadTask.getRecorder( task ).addFile( DownloadTask.getRecord( task ) );
	}

	@Override
	public final void onComplete( String status )
	{
		String[] strings = JarManager.getPassthrough();
		Log2.logInfo( status );
		String[] temp = strings;
		boolean done = DownloadTask.isDone( task );
		// While JarManager's passthrough array is null, whichever of onComplete or onError runs
		// first sets the done flag. Any later call then returns without adding a second record.
		if (temp == null)
		{
			if (done)
			{
				return;
			}
			DownloadTask.setDone( task, true );
		}
		DownloadTask.getRecorder( task ).addRecord( new DownloadRecord( DownloadTask.getRecord( task ), true ) );
	}

	@Override
	public final void onError( Exception exception, String status )
	{
		Log2.logInfo( status );
		String[] strings = JarManager.getPassthrough();
		boolean done = DownloadTask.isDone( task );
		if (strings == null)
		{
			if (done)
			{
				return;
			}
			DownloadTask.setDone( task, true );

		}
		DownloadTask.getRecorder( task ).addRecord( new DownloadRecord( DownloadTask.getRecord( task ), false ) );
	}

	@Override
	public final void onFinish()
	{
	}

	DownloadListener( DownloadTask task, ListenerAccess access )
	{
		this( task );
	}

}
