/*
 * Resolves an in/out pair of file paths inside a folder, for the service channel and for the SSO
 * channel, and deletes any files already at those paths before storing them in static fields. Both
 * configure methods read the shared static state array. While it is null, a null prefix becomes
 * empty and is combined with the folder to build the input path. Once it is set, the prefix itself
 * is used as the input path. configureServices can create that state, so a first call changes how
 * later calls treat the prefix.
 */
package obtator.jconnection.service;

import obtator.jutils.FileUtils;
import obtator.jutils.Log2;
import obtator.jutils.StringUtils;

public class ServiceConfig
{
	public static void openService(String folder)
	{
		configureServices(folder, null);
	}
	
	public static void configureServices(String folder, String prefix)
	{
		int[] currentState = getState();
		// While state is set, the prefix argument is taken as the input path as it stands, not
		// combined with the folder.
		String svcInPath = prefix;
		if (currentState == null)
		{
			if (prefix == null) prefix = "";
			svcInPath = StringUtils.resolvePath(folder, prefix+SVC_IN_FILE);
		}
		// The output path is resolved from the folder in both cases, with the prefix placed in
		// front of the file name.
		String svcOutPath = StringUtils.resolvePath(folder, prefix+SVC_OUT_FILE);

		// Existing files are deleted before the paths are stored
		boolean exists = FileUtils.exists(svcInPath);
		if (currentState == null)
		{
			if (exists)
			{
				FileUtils.delete(svcInPath);
			}
			exists = FileUtils.exists(svcOutPath);
		}
			
		if (exists)
		{
			FileUtils.delete(svcOutPath);
		}
		
		setSvcInPath(svcInPath);
		setSvcOutPath(svcOutPath);
		// State is created only while StringUtils reports no flags; after that, both configure
		// methods take the prefix as the input path.
		if (StringUtils.getFlags() == null)
		{
			setState(new int[2]);
		}
	}
	
	/**
	 * Same steps as configureServices for the SSO pair, except paths are resolved through Log2 and
	 * written straight to the public fields.
	 */
	public static void configure(String folder, String prefix)
	{
		int[] currentState = getState();
		String ssoInPath = prefix;
		if (currentState == null)
		{
			if (prefix == null) prefix = "";
			ssoInPath = Log2.resolvePath(folder, prefix+SSO_IN_FILE);
		}
		String ssoOutPath = Log2.resolvePath(folder, prefix+SSO_OUT_FILE);

		boolean exists = FileUtils.exists(ssoInPath);
		if (currentState == null)
		{
			if (exists)
			{
				FileUtils.delete(ssoInPath);
			}
			exists = FileUtils.exists(ssoOutPath);
		}
			
		if (exists)
		{
			FileUtils.delete(ssoOutPath);
		
		}
		
		ServiceConfig.ssoInPath = ssoInPath;
		ServiceConfig.ssoOutPath = ssoOutPath;
		// Unlike configureServices, this branch runs when state is already set, and it writes
		// StringUtils flags rather than state.
		if (currentState != null)
		{
			StringUtils.setFlags(new String[4]);
		}
	}

	protected static String svcInPath;
	protected static String svcOutPath;
	
	public static String ssoInPath;
	public static String ssoOutPath;
	
	
	public static void setSvcInPath(String path)
	{
		svcInPath = path;
	}
	
	public static void setSvcOutPath(String path)
	{
		svcOutPath = path;
	}
	
	public static final String SVC_IN_FILE = "svcIn.t";
	public static final String SVC_OUT_FILE = "svcOut.t";
	
	public static final String SSO_IN_FILE = "ssoIn.t";
	public static final String SSO_OUT_FILE = "ssoOut.t";

	static
	{
		if (getState() != null)
		{
			setState(new int[1]);
		}
	}

	public static void setState(int[] newState)
	{
		state = newState;
	}

	public static int[] getState()
	{
		return state;
	}

	private static int[] state;
}
