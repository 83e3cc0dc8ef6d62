/*
 * Reads a semicolon-separated jar list from system properties and registers each jar with a
 * JarManager bound to the client's codebase URL. For peers in China it uses a mirror host instead.
 * Outside skip-verify mode it then deletes older versioned copies of each jar and queues every
 * missing or modified jar into a DownloadState. The JarManager and DownloadState live in one
 * static DownloadContext, so getJarRegistry and getDownloadState only return the objects from the
 * latest download call. Nothing here transfers bytes; it only decides what to fetch.
 */
package obtator.download;

import java.awt.Component;
import java.io.File;
import java.io.FileFilter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;

import jclient.ClientInfo;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import obtator.download.util.DownloadState;
import obtator.download.util.JarEntry;
import obtator.download.util.JarManager;
import obtator.jsetting.SettingsAccess;
import obtator.jutils.Dialogs;
import obtator.jutils.FileUtils;
import obtator.jutils.StringUtil;
import obtator.jutils.StringUtils;
import obtator.i18n.I18n;
import obtator.trader.common.url.UrlBase;

public class JarDownloader {
  private static final Logger logger = LogManager.getLogger();
  private static final String jnlpPrefix = "jnlp.";
  public static final String appName = "obtator";
  public static final String jarsDirName = "jars";
  public static final String startKey = "start";
  /**
   * Shared by every static method here; replaced on each download call that gets past URL
   * construction.
   */
  private static final DownloadContext stateHolder = new DownloadContext(null);
  // Marker array checked throughout this package; non-null from class load on
  private static int[] guard = new int[3];

  public static JarManager getJarRegistry() {
    return DownloadContext.getJarManager(stateHolder);
  }

  public static DownloadState getDownloadState() {
	  return DownloadContext.getDownloadState(stateHolder);
  }

  private JarDownloader() {
  }

  /**
   * Reads the "jars" property (jnlp-prefixed key first) and returns without touching the shared
   * state when it is blank.
   */
  public static void downloadDefaultJars() {
	  String jarNames = getObtatorProperty("jars");
	  if (guard != null) {
		  if (StringUtils.isBlank(jarNames)) {
			  return;
		  }
	  }
	  downloadJars(jarNames, false);
  }

  /**
   * Registers the jars but skips old-version removal and the outdated check, so no DownloadState
   * is created.
   */
  public static void downloadDefaultJarsSkipVerify() {
	  String jarNames = getObtatorProperty("jars");
	  if (guard != null) {
		  if (StringUtils.isBlank(jarNames)) {
			  return;
		  }
	  }
	  downloadJarsFromCodebase(jarNames, false, true);
  }

  public static void downloadJars(String jarNames, boolean forceOverwrite) {
	  downloadJarsFromCodebase(jarNames, forceOverwrite, false);
  }

  /**
   * If the codebase is blank, it shows an error dialog and changes nothing. Otherwise it builds
   * the URL, installs a new JarManager, registers the jars and, unless skipOutdatedCheck is set,
   * cleans up and queues downloads.
   */
  private static void downloadJarsFromCodebase(String jarNames, boolean forceOverwrite, boolean skipOutdatedCheck) {
    Component parent = null;
    String codebase = ClientInfo.getCodebaseUrl();
    int[] currentGuard = guard;
    String peerHost = codebase;
    if (currentGuard != null) {
      if (StringUtils.isBlank(codebase)) {
        Dialogs.showError(parent, I18n.getMessage("Obtator_codebase_missing"));
        return;
      }
      // The gateway codebase only decides whether the mirror is used; the URL itself is still
      // built from the client codebase.
      peerHost = SettingsAccess.getStore().getGatewaySettings().getCodebase();
    }

    try {
      URL url = null;
      if (UrlBase.isChineseHost(peerHost)) {
			URL codebaseUrl = new URL(codebase);
			// Keeps the codebase's protocol and path but swaps the host for the mirror. The port
			// falls back to the protocol's default.
			url = new URL(codebaseUrl.getProtocol(), "download.cn-mirror.example", codebaseUrl.getPath());
        logger.info("Chinese peer detected ('{}') - codebase '{}' switched to '{}'.", new Object[] { peerHost, codebase, url });
      }
      if ((currentGuard == null) || (url == null)) {
		  url = new URL(codebase);
		}
		JarManager jarManager = new JarManager(url);
      DownloadContext.setJarManager(stateHolder, jarManager);
      logger.info("Codebase for jars: " + url);

      // For example, "a.jar;b.jar" gives two addJar calls. StringTokenizer skips empty pieces such
      // as those from ";;".
      StringTokenizer tokenizer = new StringTokenizer(jarNames, ";");
      while (tokenizer.hasMoreTokens()) {
        String jarName = tokenizer.nextToken();
        jarManager.addJar(jarName, forceOverwrite);
        if (currentGuard == null) {
			return;
		}
      }

      if (!skipOutdatedCheck) {
        for (JarEntry jar : jarManager.getJars()) {
          // Runs before getOutdatedFiles, so stale versions are deleted even when the current jar
          // needs no download.
          removeOldJars(jar);
          if (currentGuard == null) {
				return;
			}

        }

        List<JarEntry> missingOrModified = jarManager.getOutdatedFiles();
        if (currentGuard != null) {
          if ((missingOrModified != null) && (missingOrModified.size() > 0)) {
            logger.info("Launcher will download the following missing/modified jars:");
            for (JarEntry jar : missingOrModified) {
              logger.info("   " + jar.getLocalFile() + " from: " + jar.getRemoteUrl() + ", size: " + jar.getRemoteSize() + ", modified: " + 
            	        new Date(jar.getRemoteModified()));
            }
          }

          // When nothing is outdated, it returns before a new DownloadState is set, and the
          // previous one stays in the context.
          if (missingOrModified.size() <= 0) {
            return;
          }

          // A fresh DownloadState holds only this run's outdated jars.
          DownloadContext.setDownloadState(stateHolder, new DownloadState());
        }

        for (JarEntry jar : missingOrModified) {
          DownloadState downloadState = DownloadContext.getDownloadState(stateHolder);
          downloadState.add(jar);
          if (currentGuard == null)
            break;
        }
      }
    }
    catch (MalformedURLException e) {
      Dialogs.showError(parent, I18n.getMessage("Obtator_codebase_invalid"));
    }
  }

  /**
   * Package-private, so JarFileFilter can use the same base-name rule.
   */
  static String getJarBaseName(File jarFile) { 
	  return extractJarBaseName(jarFile); 
  }

  private static void removeOldJars(JarEntry jar)
  {
	    // Strips the version so the filter matches every version of the jar; only the exact
	    // current local file is kept.
	    String newFileBase = FileUtils.stripVersion(jar.getFileName());
	    File keepVersion = jar.getLocalFile();
	    int[] currentGuard = guard;
	    String extension = jar.getDataExtension();
	    File jarDir = jar.getDirectory();
	    FileFilter filter = new JarFileFilter(extension, newFileBase, keepVersion);
	    File[] files = jarDir.listFiles(filter);
	    // listFiles returns null when the directory is missing or cannot be read, and then nothing
	    // is deleted.
	    if ((currentGuard == null) || (files != null))
	      for (File file : files) {
	        logger.info("Removing old jar: " + file.getPath());
	        file.delete();
	        if (currentGuard == null)
	          break;
	      }
  }

  /**
   * Cuts the name without its extension at the first underscore: "core_1.2" gives "core", "core"
   * stays "core", and a blank name gives "".
   */
  private static String extractJarBaseName(File jarFile)
  {
    String nameWithoutExtension = FileUtils.getFileNameWithoutExtension(jarFile);
    if (guard == null) {
      return nameWithoutExtension;
    }
    if (StringUtils.isNotBlank(nameWithoutExtension))
    {
      int underscoreIndex = nameWithoutExtension.indexOf('_');
      if (underscoreIndex >= 0) {
        return nameWithoutExtension.substring(0, underscoreIndex);
      }
      return nameWithoutExtension;
    }
    return "";
  }

  /**
   * Looks for the jnlp.-prefixed key first, then the plain obtator key. Returns null if neither
   * system property is set.
   */
  public static String getObtatorProperty(String key) {
    String value = System.getProperty(buildPropertyKey(new String[] { jnlpPrefix, appName, key }));
    int[] currentGuard = guard;
    if (currentGuard != null) {
      if (value == null) {
        value = System.getProperty(buildPropertyKey(new String[] { appName, key }));
      }
    }
    if (currentGuard == null) {
      StringUtils.setMarker(new String[5]);
    }
    return value;
  }

  /**
   * Joins the parts with '.' separators to form the system property key.
   */
  private static String buildPropertyKey(String[] parts) {
    return StringUtil.join('.', parts);
  }

  /**
   * Replaces the array that this class and the other classes in the package read through getGuard.
   */
  public static void setGuard(int[] guard) {
	  JarDownloader.guard = guard;
  }

  public static int[] getGuard() {
	  return guard;
  }
}
