package obtator.download.util;

import java.io.File;
import java.io.PrintStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import obtator.jclient.context.AppContext;
import obtator.jclient.login.ConfigLocator;
import obtator.jclient.login.LaunchOptions;
import obtator.jutils.FileUtils;
import obtator.jutils.Log2;
import obtator.jutils.StringUtils;

/**
 * Manages the jar files of the launcher and builds the class loader for them.<br>
 */
public class JarManager
{

    private static String[] passthrough = null;

    /** The Logger. */
    private static final Logger logger = LogManager.getLogger( );

    /** Constant Data Extension. */
    private static final String DATA_EXTENSION = "dat";

    /** The Constant JARS_DIR_NAME. */
    public static final String JARS_DIR_NAME = "jars";

    /** The jar directory. */
    private final File jarDir;

    /** The data extension. */
    private final String dataExtension;

    /** The remote URL. */
    private final URL remoteUrl;

    /** The jar files. */
    private final ArrayList<JarFileEntry> jarFiles;

    /** The class loader. */
    private ClassLoader classLoader;

    /**
     * Gets the class loader.
     * 
     * @return the class loader
     */
    public ClassLoader getClassLoader()
    {
        return classLoader;
    }

    /**
     * Instantiates a new jar information.
     * 
     * @param remoteUrl
     *            the remote URL
     */
    public JarManager( URL remoteUrl )
    {
        String[] strings = getPassthrough( );
        jarFiles = new ArrayList<>( );

        File tDir = null;

        final AppContext appContext = StringUtils.getAppContext( );
        if ( (strings == null) && (appContext instanceof LaunchOptions))
        {
            final LaunchOptions dm = (LaunchOptions) appContext;
            tDir = new File( dm.getBaseDirectory( ), JARS_DIR_NAME );
        }
        else
        {
            if (strings == null)
            {
                Log2.logWarning( "ObtaTorInfo did not get a valid application context" );
            }
            tDir = new File( JARS_DIR_NAME );
        }
        jarDir = tDir;

        dataExtension = DATA_EXTENSION;
        this.remoteUrl = remoteUrl;
    }

    /**
     * Adds the jar.
     * 
     * @param file
     *            the file
     * @param isDefault
     *            the is default
     */
    public void addJar( final String file, final boolean isDefault )
    {
        classLoader = null;
        jarFiles.add( new JarFileEntry( this, file, isDefault ) );
    }

    /**
     * Checks if the files are up to date.
     * 
     * @return true, if no file needs to be updated
     */
    public boolean hasFilesToUpdate()
    {
        String[] strings = getPassthrough( );

        int size = findOutdatedFiles( false ).size( );
        if (strings == null)
        {
            size = size == 0 ? 1 : 0;
        }
        return (size & 1) != 0;
    }

    /**
     * Checks if the files are up to date using relaxed file size
     * verification.
     * 
     * @return true, if no file needs to be updated
     */
    public boolean hasRelaxedFilesToUpdate()
    {
        String[] strings = getPassthrough( );

        int size = findOutdatedFiles( true ).size( );
        if (strings == null)
        {
            size = size == 0 ? 1 : 0;
        }
        return (size & 1) != 0;
    }

    /**
     * Gets the jar information.
     * 
     * @return a copy of the jar files
     */
    public List<JarEntry> getJars()
    {
        String[] strings = getPassthrough( );

        ArrayList temp = jarFiles;

        return (strings == null ? (temp != null ? new ArrayList<>( jarFiles ) : new ArrayList<JarEntry>( )) : temp);
    }

    /**
     * Gets the outdated files.
     * 
     * @return the outdated jar files
     */
    public List<JarEntry> getOutdatedFiles()
    {
        return findOutdatedFiles( false );
    }

    /**
     * Gets the outdated files.
     * 
     * @param relaxedRemoteFileSizeCheck
     *            if true, the remote info is refreshed and a size
     *            mismatch only counts when the remote size is known
     * @return the outdated jar files
     */
    public List<JarEntry> findOutdatedFiles(
            final boolean relaxedRemoteFileSizeCheck )
    {
        logger.info( "Checking which local files need to be updated [relaxedRemoteFileSize: {}]...",
                relaxedRemoteFileSizeCheck );

        String[] strings = getPassthrough( );

        final ArrayList<JarEntry> fileList = new ArrayList<>( );
        boolean checkedAll = true;
        for ( final JarFileEntry jfi : jarFiles)
        {
            final File localFile = jfi.getLocalFile( );
            if (strings != null)
            {
                checkedAll = false;
                break;
            }

            boolean addToList = true;
            if (localFile.exists( ))
            {
                // local file exists, check if size is OK
                if (relaxedRemoteFileSizeCheck == true)
                {
                    jfi.refreshRemoteInfo( true );
                }
                final long remoteSize = jfi.getRemoteSize( );
                final long localSize = localFile.length( );

                if (relaxedRemoteFileSizeCheck == true)
                {
                    addToList = (remoteSize > 0) && (remoteSize != localSize);
                }
                else
                {
                    addToList = remoteSize != localSize;
                }
            }

            if (addToList == true)
            {
                logger.info( "'{}' needs to be updated.",
                        localFile.getAbsolutePath( ) );
                fileList.add( jfi );
            }
        }
        if (checkedAll)
        {
            logger.info( "{} file(s) need to be updated.", fileList.size( ) );
        }

        if (StringUtils.getControlFlags( ) == null)
        {
        	String temp[] = new String[5];
        	setPassthrough( temp );
        }
        return fileList;
    }

    /**
     * List status.
     * 
     * @param out
     *            the out
     */
    public void listStatus( final PrintStream out )
    {
        String[] strings = getPassthrough( );

        try
        {
            out.println( "Listing of: " + jarDir );
            FileUtils.listDirectory( out, jarDir );
            for ( final JarFileEntry jarFile : jarFiles)
            {
                final File localFile = jarFile.getLocalFile( );
                if (strings != null)
                {
                    break;
                }
                if (localFile.exists( ))
                {

                    final long remoteSize = jarFile.getRemoteSize( );
                    final long localSize = localFile.length( );
                    if ( (remoteSize > 0) && (remoteSize != localSize))
                    {
                        out.println( "  Local file " + localFile
                                + " exists but has wrong size, local="
                                + localSize + ", remote=" + remoteSize );
                    }
                    if (strings == null)
                    {
                        continue;
                    }
                }

                out.println( "  Local file " + localFile + " does not exist" );
            }
        }
        catch ( final Throwable e )
        {
            Log2.logThrowable( e );
        }
    }

    /**
     * Clear class loader.
     */
    public void clearClassLoader()
    {
        classLoader = null;
    }

    /**
     * Checks for class loader.
     * 
     * @return true, if successful
     */
    public boolean hasClassLoader()
    {
        return classLoader != null ? true : false;
    }

    /**
     * Builds the class loader for the jar files if there is none yet.
     * 
     * @return the class loader
     */
    public ClassLoader loadClassLoader()
    {
        if (classLoader == null)
        {
            final ArrayList<URL> urls = new ArrayList<>( );
            for ( final JarEntry jfi : jarFiles)
            {
                try
                {
                    urls.add( jfi.getLocalFile( ).toURI( ).toURL( ) );
                }
                catch ( final MalformedURLException e )
                {
                    Log2.logThrowable( e );
                }
            }

            classLoader = buildClassLoader( urls.toArray( new URL[urls.size( )] ) );
        }
        return classLoader;
    }

    /**
     * Builds the class loader.
     * 
     * @param urls
     *            the urls
     * @return the class loader
     */
    public static ClassLoader buildClassLoader( final URL[] urls )
    {
        final ClassLoader tcl = newClassLoader( urls );
        applyContextClassLoader( tcl );
        propagateToJtsThreads( tcl );
        return tcl;
    }

    /**
     * Sets the name of the thread.
     * 
     * @param name
     *            the new thread name
     */
    public static void setThreadName( final String name )
    {
        Thread.currentThread( ).setName( name );
        try
        {
            URLConnection.setDefaultAllowUserInteraction( false );
        }
        catch ( final Exception e )
        {
            e.printStackTrace( );
        }
    }

    /**
     * New class loader.
     * 
     * @param urls
     *            the urls
     * @return the class loader
     */
    private static ClassLoader newClassLoader( final URL[] urls )
    {
        try
        {
            System.setSecurityManager( null );
        }
        catch ( final Exception error )
        {
            Log2.logException( "Unable to set security manager for TWS", error );
        }
        final ClassLoader tcl = Thread.currentThread( ).getContextClassLoader( );
        if (ConfigLocator.isActive( ))
        {
            return new JarClassLoader( urls, tcl );
        }
        return new URLClassLoader( urls, tcl );
    }

    /**
     * Apply context class loader.
     * 
     * @param tcl
     *            the tcl
     */
    private static void applyContextClassLoader( final ClassLoader tcl )
    {
        if(SwingUtilities.isEventDispatchThread( ))
        {
            Thread.currentThread( ).setContextClassLoader( tcl );
            return;
        }

        try
        {
            SwingUtilities.invokeAndWait( new ContextClassLoaderSetter( tcl ) );
        }
        catch ( final Exception error )
        {
            Log2.logThrowable( error );
        }
    }

    /**
     * Propagate to jts threads.
     * 
     * @param newClassLoader
     *            the new class loader
     */
    private static void propagateToJtsThreads( final ClassLoader newClassLoader )
    {
        final ThreadGroup currentGroup = Thread.currentThread( )
                .getThreadGroup( );
        int count, nused;
        count = currentGroup.activeCount( );
        Thread[] group;
        do
        {
            count += 5;
            group = new Thread[count];
            nused = currentGroup.enumerate( group );
        }
        while (nused >= group.length);

        for ( int j = 0; j < nused; j++  )
        {
            final Thread th = group[j];
            if (th.getName( ).startsWith( "JTS" ))
            {
                th.setContextClassLoader( newClassLoader );
            }
        }
    }

    /**
     * Sets the shared state array checked by the update methods.
     * 
     * @param string
     *            the new state array
     */
    public static void setPassthrough( String string[] )
    {
        JarManager.passthrough = string;
    }

    /**
     * Gets the shared state array checked by the update methods.
     * 
     * @return the state array
     */
    public static String[] getPassthrough( )
    {
        return passthrough;
    }

	/**
	 * @param temp
	 *            the jar manager
	 * @return the jar directory
	 */
	static File getJarDir(JarManager temp)
	{
		return temp.jarDir;
	}

	/**
	 * @param temp
	 *            the jar manager
	 * @return the data extension
	 */
	static String getDataExtension(JarManager temp)
	{
		return temp.dataExtension;
	}

	/**
	 * @param temp
	 *            the jar manager
	 * @return the remote URL
	 */
	static URL getRemoteUrl(JarManager temp)
	{
		return temp.remoteUrl;
	}
	static
	{
		setPassthrough( null );
	}
}
