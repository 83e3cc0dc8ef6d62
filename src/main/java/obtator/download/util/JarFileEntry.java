package obtator.download.util;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import obtator.jutils.FileUtils;
import obtator.jutils.FileVersionInfo;
import obtator.jutils.Log2;
import obtator.jutils.MessageDispatcher;

/**
 * Jar files in java.<br>
 */
class JarFileEntry
	implements JarEntry
{

	/** Whether the modification date is taken from the current time. */
	private final boolean isDefaultJar;

	/** The file name. */
	private final String fileName;

	/** The jar file name. */
	private final String jarName;

	/** The remote modification date. */
	private long remoteModified;

	/** The remote size. */
	private long remoteSize;

	/** The retrieved remote file info. */
	private boolean infoFetched;

	/** The local Jar file entry. */
	private File localFile;

    final JarManager owner;

	/**
	 * Instantiates a new jar file info.
	 * 
	 * @param name
	 *            the name
	 * @param isDefaultJar
	 *            the is default jar
	 */
	public JarFileEntry( JarManager owner, final String name, final boolean isDefaultJar )
	{
		super();

		this.owner = owner;
		jarName = name;
		fileName = new File( jarName ).getName();
		remoteSize = -1L;
		this.isDefaultJar = isDefaultJar;
	}

	/*
	 * (non-Javadoc)
	 * @see obtator.download.util.JarEntry#getLocalFile()
	 */
	@Override
	public File getLocalFile()
	{
        String[] strings = JarManager.getPassthrough();
        if(strings == null)
        {
    		// a name made while the server info was missing has no server stamp: the info is asked for again
    		if (localFile == null || remoteModified <= 0)
    		{
    			refreshRemoteInfo( localFile != null );
    			String localName = fileName;
    			final String extension = getDataExtension();
    			if(remoteModified > 0)
    			{
    				final String baseFileName = FileUtils.stripExtension( localName );
                    localName = FileUtils.replaceBaseName( localName, baseFileName + "_"
    						+ remoteModified );
    			}

    			if(strings == null)
                {
    			    if ( extension != null )
                    {
                        localName = FileUtils.replaceExtension( localName, extension );
                    }
                }
    			localFile = new File( getDirectory(), localName );
    		}
        }
		return localFile;
	}

	/*
	 * (non-Javadoc)
	 * @see obtator.download.util.JarEntry#getDirectory()
	 */
	@Override
	public File getDirectory()
	{
		return JarManager.getJarDir(owner);
	}

	/*
	 * (non-Javadoc)
	 * @see obtator.download.util.JarEntry#getFileName()
	 */
	@Override
    public String getFileName()
	{
		return fileName;
	}

	/*
	 * (non-Javadoc)
	 * @see obtator.download.util.JarEntry#getDataExtension()
	 */
	@Override
	public String getDataExtension()
	{
		return JarManager.getDataExtension(owner);
	}

	/*
	 * (non-Javadoc)
	 * @see obtator.download.util.JarEntry#getRemoteUrl()
	 */
	@Override
	public URL getRemoteUrl()
	{
		URL fileUrl = null;
		try
		{
			fileUrl = MessageDispatcher.resolveUrl( JarManager.getRemoteUrl(owner), jarName );
		}
		catch ( final MalformedURLException e )
		{
			Log2.logThrowable( e );
		}
		return fileUrl;
	}

	/*
	 * (non-Javadoc)
	 * @see obtator.download.util.JarEntry#getRemoteSize()
	 */
	@Override
	public long getRemoteSize()
	{
		refreshRemoteInfo( false );
		return remoteSize;
	}

	/*
	 * (non-Javadoc)
	 * @see obtator.download.util.JarEntry#getRemoteModified()
	 */
	@Override
	public long getRemoteModified()
	{
		refreshRemoteInfo( false );
		return remoteModified;
	}

	/**
	 * Refresh remote info.
	 * 
	 * @param calledFromFileSizeCheck
	 *            If info is needed to check for file size then we invoke update
	 *            from server even if fileInfoFetched, just to retrieve correct
	 *            file size
	 */
	public void refreshRemoteInfo( final boolean calledFromFileSizeCheck )
	{
	    String[] strings = JarManager.getPassthrough();
		if(strings == null)
		{
		    if ( ( remoteModified > 0 ) && ( remoteSize > 0 ) )
		    {
		        return;
		    }
		    if ( ( calledFromFileSizeCheck == false ) && ( infoFetched == true ) )
		    {
		        return;
		    }
		}
		else if ( remoteModified != 0 )
		{
		    return;
		}

		infoFetched = true;
		FileVersionInfo remoteFile = MessageDispatcher.fetchFileInfo( getRemoteUrl() );

		if ( ( ( strings != null ) || ( remoteFile != null ) )
				&& ( remoteFile.getVersionSize() != 0L ) )
		{
			remoteModified = isDefaultJar
					? System.currentTimeMillis()
					: remoteFile.getVersionSize();
			remoteSize = remoteFile.getFileSize();
			return;
		}

		final LocalFileInfo info = new LocalFileInfo( JarManager.getJarDir(owner), fileName );

		if ( ( strings == null ) && ( info.getVersionSize() > 0 ) )
		{
			Log2.logWarning( "JarFileInfo: remote info could not be found for "
					+ getRemoteUrl()
					+ ", using locally found file: "
					+ info.getFile() );
		}
		else
		{
			Log2.logError( "JarFileInfo: remote info could not be found for "
					+ jarName
					+ " and no local file was found." );
		}

		remoteModified = isDefaultJar
				? System.currentTimeMillis()
				: info.getVersionSize();
		remoteSize = info.getFileSize();
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
    public String toString()
	{
		return "LocalFile:"
				+ getLocalFile()
				+ ", RemoteFile:"
				+ getRemoteUrl()
				+ ", Modified:"
				+ getRemoteModified()
				+ ", Size:"
				+ getRemoteSize();
	}
}
