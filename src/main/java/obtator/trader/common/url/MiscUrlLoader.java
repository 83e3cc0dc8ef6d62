/*
 * Keeps one shared map of named URLs received from the server, and lets each named instance open
 * its own entry, or a fallback URL or the base-class URL when the map has none. When the map is
 * empty, a load is started either through the connected auth context or through a new
 * MiscUrlsConnection, and lock allows only one such connection to be pending at a time. applyUrls
 * stores the received map, records the endpoint it came from, and writes the ssl, s3store and
 * cookbook flags to settings. It then cancels the timeout task and disconnects the pending
 * connection. A caller's post-action is handed to StepMonitor with TIMEOUT_MILLIS, or run at once
 * when connecting fails; cached URLs are cleared once the main endpoint differs from the recorded
 * one.
 */
package obtator.trader.common.url;

import java.awt.Component;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import obtator.autoupdate.InstallerType;
import obtator.iserver.ServerState;
import obtator.jauthentication.AuthContext;
import obtator.jconnection.ConnectionResolver;
import obtator.jconnection.RuntimeFlags;
import obtator.jsetting.JtsIniFile;
import obtator.jsetting.SettingsAccess;
import obtator.jutils.Dialogs;
import obtator.jutils.Log2;
import obtator.jutils.MessageDispatcher;
import obtator.jutils.StringUtils;
import obtator.jutils.UrlCreator;
import obtator.jutils.thread.StepMonitor;
import obtator.i18n.I18n;
import obtator.jclient.login.CookbookLoginHandler;
import obtator.jclient.login.LaunchOptions;

public class MiscUrlLoader
  extends UrlBase
{
  /**
   * Shared by every instance and keyed by each instance's key; it is merged into and cleared,
   * never replaced.
   */
  private static final Map<String, String> miscUrls = Collections.synchronizedMap(new HashMap<String, String>());
  /**
   * Set under lock in dispatchRequest; cleared by stopConnection and cancelTimeoutTask.
   */
  private static StepMonitor timeoutTask;
  /**
   * While non-null, dispatchRequest will not open another connection, so each failure or
   * completion path must null it.
   */
  private static MiscUrlsConnection pendingConnection;
  private static final Object lock = new Object();
  /**
   * Runtime flags recorded by the last non-empty applyUrls, compared with the live flags to find
   * out whether the cached URLs still belong to the current endpoint.
   */
  private static RuntimeFlags currentConnection;
  private static boolean shutdownPending = false;
  /**
   * Set to true by the first non-empty applyUrls and never reset here.
   */
  private static AtomicBoolean loaded = new AtomicBoolean(false);
  private final String key;
  private final String fallbackUrl;
  /**
   * Used once a load has already run and the map is still empty: false shows a connectivity
   * message, true opens getUrl anyway.
   */
  private final boolean errorOnFailure;
  
  private static RuntimeFlags getConnection()
  {
    return SettingsAccess.getStore().getRuntimeFlags();
  }
  
  public static boolean isLoaded()
  {
    return loaded.get();
  }
  
  /**
   * No fallback, and errorOnFailure is true.
   */
  protected MiscUrlLoader(String key, String url)
  {
    this(key, url, null, true);
  }
  
  protected MiscUrlLoader(String key, String url, String fallbackUrl, boolean errorOnFailure)
  {
    super(url, UrlCreator.CheckHbSitesToken.DO_NOT_CHECK_HB_SITES);
    // The key is the only link to the map entry, so a blank one is rejected.
    if (Log2.isBlank(key)) {
      throw new IllegalArgumentException("Key is required.");
    }
    this.key = key;
    this.fallbackUrl = fallbackUrl;
    this.errorOnFailure = errorOnFailure;
  }
  
  @Override
  public void load()
  {
    loadUrl(null);
  }
  
  /**
   * Passes loadIfNeeded as true, so an empty map triggers one load; the follow-up run passes
   * false, so the load cannot repeat itself.
   */
  public void loadUrl(Component window)
  {
    loadUrlInternal(getUrl(), true, window);
  }
  
  @Override
  public String getUrl()
  {
    String url = miscUrls.get(key);
    if (Log2.isBlank(url)) {
      return Log2.isBlank(fallbackUrl) ? super.getUrl() : fallbackUrl;
    }
    return url;
  }
  
  private void loadUrlInternal(String requestedUrl, boolean loadIfNeeded, Component window)
  {
    // Cached URLs from another endpoint are dropped before use, so the load below fetches fresh
    // ones.
    if ((!miscUrls.isEmpty()) && (!ConnectionResolver.isSameEndpoint(currentConnection, getConnection())))
    {
      miscUrls.clear();
      Log2.warning("Launcher Misc URLs where cleared since Main Endpoint changed");
    }
    if (!miscUrls.isEmpty()) {
      openUrl(getUrl());
    } else if (loadIfNeeded) {
      scheduleLoad(requestedUrl, window);
    } else if (!errorOnFailure) {
      Dialogs.showMessage(window, I18n.get("Connectivity_with_server_is_broken"));
    } else {
      openUrl(getUrl());
    }
  }
  
  /**
   * Runs the action at once when URLs are cached for the current endpoint; otherwise the action
   * becomes the post-action of a new load.
   */
  public static final void runAfterLoad(Runnable action)
  {
    if ((!miscUrls.isEmpty()) && (!ConnectionResolver.isSameEndpoint(currentConnection, getConnection())))
    {
      miscUrls.clear();
      Log2.warning("MiscUrlStandaloneRequest: Launcher Misc URLs where cleared since Main Endpoint changed");
    }
    if (miscUrls.isEmpty()) {
      connectAndRun(action);
    } else {
      action.run();
    }
  }
  
  /**
   * Counts only a non-empty map entry, never the fallback or base URL.
   */
  public boolean hasValue()
  {
    return StringUtils.isNotEmpty(miscUrls.get(key));
  }
  
  private void scheduleLoad(String urlToOpen, Component window)
  {
    connectAndRun(new LoadUrlRunnable(this, urlToOpen, window));
  }
  
  public static void loadInBackground()
  {
    loadAsync(null);
  }
  
  public static void loadAsync(Runnable postAction)
  {
    connectAndRun(new RunnableTask(postAction));
  }
  
  /**
   * Detaches the pending connection under lock and disconnects it outside the lock; it does
   * nothing when no connection is pending.
   */
  private static void stopConnection()
  {
    timeoutTask = null;
    MiscUrlsConnection stoppingConnection;
    synchronized (lock)
    {
      if (pendingConnection == null) {
        return;
      }
      stoppingConnection = pendingConnection;
      pendingConnection = null;
    }
    MiscUrlsConnection.disconnect(stoppingConnection, stoppingConnection.isRetry());
  }
  
  public static void shutdown()
  {
    // Checked before stopConnection nulls the pending connection.
    if (pendingConnection != null) {
      shutdownPending = true;
    }
    StepMonitor.cancel(timeoutTask);
    
    stopConnection();
  }
  
  /**
   * A standalone server gets a null auth context, which makes dispatchRequest open its own
   * connection.
   */
  public static void connectAndRun(Runnable postAction)
  {
    MiscUrlsConnection miscUrlConnection = new MiscUrlsConnection(false);
    AuthContext authContext;
    if (ServerState.getInstance().isStandalone())
    {
      authContext = null;
    }
    else
    {
      authContext = SettingsAccess.getStore().getAuthContext();
    }
    dispatchRequest(postAction, miscUrlConnection, authContext);
  }
  
  /**
   * Same as connectAndRun, but the connection is built as a retry, and that flag is passed to
   * disconnect later.
   */
  public static void connectAndRunRetry(Runnable postAction)
  {
    MiscUrlsConnection miscUrlConnection = new MiscUrlsConnection(true);
    AuthContext authContext;
    if (ServerState.getInstance().isStandalone())
    {
      authContext = null;
    }
    else
    {
      authContext = SettingsAccess.getStore().getAuthContext();
    }
    dispatchRequest(postAction, miscUrlConnection, authContext);
  }
  
  /**
   * Without a connected auth context, a new connection is opened only when none is pending. A
   * second caller during a pending load does not connect, but still gets its post-action
   * scheduled. With a connected context the request goes through it, and no pending connection is
   * involved.
   */
  public static void dispatchRequest(Runnable postAction, MiscUrlsConnection miscUrlConnection, AuthContext authContext)
  {
    boolean requestSent = false;
    if ((authContext == null) || (!authContext.isConnected()))
    {
      synchronized (lock)
      {
        if (pendingConnection == null)
        {
          requestSent = true;
          pendingConnection = miscUrlConnection;
        }
      }
      if (requestSent)
      {
        Log2.log("Connect and request MiscUrls");
        if (!MiscUrlsConnection.connect(miscUrlConnection))
        {
          // The failed connection no longer blocks the next request.
          synchronized (lock)
          {
            // Clears the slot only if it still holds this connection, so a newer one is not
            // dropped.
            if (pendingConnection == miscUrlConnection) {
              pendingConnection = null;
            }
          }
          if (postAction != null) {
            // Runs at once because no reply will come; the return skips scheduling the timeout.
            postAction.run();
          }
          return;
        }
      }
      else if (pendingConnection != null)
      {
        Log2.warning("Unable to reassign s_miscUrlsConnection to " + miscUrlConnection + ". The current " + pendingConnection + " is not nulled out yet.");
      }
    }
    else
    {
      Log2.log("Request MiscUrls");
      authContext.requestMiscUrls();
    }
    if (postAction == null) {
      return;
    }
    synchronized (lock)
    {
      // The post-action goes to StepMonitor with TIMEOUT_MILLIS.
      timeoutTask = StepMonitor.schedule(TIMEOUT_MILLIS, postAction);
    }
  }
  
  public static void applyUrls(String data, boolean overrideLoginHandler)
  {
    // A null or empty parse skips all storage, yet the timeout and pending connection below are
    // still cleaned up.
    Map<String, String> urls = MessageDispatcher.parseMap(data);
    boolean wbDemo;
    Boolean s3StoreEnabled;
    String cookbookParam;
    LaunchOptions appContext;
    if ((urls != null) && (!urls.isEmpty()))
    {
      loaded.set(true);
      
      // Merges with any entries already present and does not remove keys missing from this reply.
      miscUrls.putAll(urls);
      
      currentConnection = getConnection();
      // When SSL is forced, "ssl" is set to "1" in the received map before the flag is worked out
      // from it.
      wbDemo = StringUtils.getInstance().isSslForced();
      if (wbDemo) {
        if (!urls.isEmpty()) {
          urls.put("ssl", "1");
        }
      }
      currentConnection.setSsl(Boolean.valueOf(isSslEnabled(urls)));
      JtsIniFile.saveRuntimeFlags(currentConnection);
      
      s3StoreEnabled = isS3StoreEnabled(urls);
      cookbookParam = urls.get("cookbook");
      appContext = SettingsAccess.getStore();
      boolean isCookbookModeChanged = false;
      // Locks the settings store so the s3 flag and cookbook state change together.
      synchronized (appContext)
      {
        appContext.setS3Store(s3StoreEnabled);
        if ((appContext instanceof CookbookLoginHandler))
        {
          CookbookLoginHandler cookbookLoginHandler = (CookbookLoginHandler)appContext;
          if (StringUtils.isEmpty(cookbookParam))
          {
            cookbookLoginHandler.setCookbookMode(WebRegionMgr.CookbookMode.DEFAULT);
          }
          else
          {
            boolean useConfirmedCookbookSetting = cookbookParam.equals(cookbookLoginHandler.getConfirmedCookbook());
            // The mode is forced only while it is DEFAULT, and only if the cookbook differs from
            // the confirmed one or override is set. Example: cookbook "x", confirmed "x", override
            // false leaves the mode unchanged.
            if (((!useConfirmedCookbookSetting) || (overrideLoginHandler)) && (appContext.getCookbookMode() == WebRegionMgr.CookbookMode.DEFAULT))
            {
              cookbookLoginHandler.setCookbookMode(WebRegionMgr.CookbookMode.resolveForcedModeFromMiscUrl(cookbookParam));
              isCookbookModeChanged = true;
            }
          }
          // Stored even when empty, and also written to the ini file below.
          cookbookLoginHandler.setCookbook(cookbookParam);
        }
        else
        {
          Log2.error("unexpected appContext [" + appContext + "]");
        }
      }
      // Copies store values into the map so isMaxUser, isDemo and PASS_RESET_URL can read them.
      // The pass-reset key is chosen the same way as PASS_RESET_URL's key.
      boolean present = StringUtils.isNotEmpty(appContext.getMaxUser());
      if (present) {
        miscUrls.put("maxuser", appContext.getMaxUser());
      }
      present = StringUtils.isNotEmpty(appContext.getDemo());
      if (present) {
        miscUrls.put("demo", appContext.getDemo());
      }
      present = StringUtils.isNotEmpty(appContext.getPassReset());
      if (present) {
        miscUrls.put(InstallerType.getInstance().isInstall4jWhiteLabeled() ? "pass_reset_wb" : "pass_reset", appContext.getPassReset());
      }
      Log2.log("Received URLs ='" + urls + "'");
      // The ini file is updated only when the mode was changed above.
      if (isCookbookModeChanged) {
        JtsIniFile.setCookbookMode(appContext.getCookbookMode());
      }
      JtsIniFile.setCookbook(cookbookParam);
      if (s3StoreEnabled != null) {
        JtsIniFile.saveS3Store(s3StoreEnabled.booleanValue());
      }
    }
    else
    {
      Log2.err("Incorrect Misc URLs data '" + data + "'");
    }
    MiscUrlsConnection connectionToStop = null;
    // Timeout cancellation and taking the pending connection share one lock hold; the disconnect
    // happens outside it, locked on the connection itself.
    synchronized (lock)
    {
      cancelTimeoutTask();
      if (pendingConnection != null)
      {
        connectionToStop = pendingConnection;
        pendingConnection = null;
      }
    }
    if (connectionToStop != null) {
      synchronized (connectionToStop)
      {
        MiscUrlsConnection.disconnect(connectionToStop, connectionToStop.isRetry());
      }
    }
  }
  
  private static boolean isSslEnabled(Map<String, String> urls)
  {
    if (urls == null) {
      return false;
    }
    if (urls.isEmpty()) {
      return false;
    }
    // Only the exact value "1" enables SSL.
    return "1".equals(urls.get("ssl"));
  }
  
  /**
   * Reports whether an endpoint was recorded and clears it, so later endpoint checks compare
   * against null.
   */
  public static boolean consumeConnectionFlag()
  {
    boolean wasCurrentConnectionSet = currentConnection != null;
    currentConnection = null;
    return wasCurrentConnectionSet;
  }
  
  /**
   * Called from applyUrls while holding lock; it reschedules the task with zeros, then stops it.
   */
  private static void cancelTimeoutTask()
  {
    if (timeoutTask == null) {
      return;
    }
    timeoutTask.reschedule(0, 0);
    timeoutTask.stop();
    timeoutTask = null;
  }
  
  /**
   * Returns FALSE rather than null for missing data; only the exact value "1" enables it.
   */
  private static Boolean isS3StoreEnabled(Map<String, String> urls)
  {
    if (urls == null) {
      return Boolean.FALSE;
    }
    if (urls.isEmpty()) {
      return Boolean.FALSE;
    }
    return "1".equals(urls.get("s3store"));
  }
  
  public static boolean isMaxUser()
  {
    // Compared against the same literal as DEFAULT_MAX_USER_VALUE; the map entry may have come
    // from the server reply or from the store in applyUrls.
    String maxuserUrl = miscUrls.get("maxuser");
    if ("63".equals(maxuserUrl)) {
      return true;
    }
    return false;
  }
  
  public static boolean isDemo()
  {
    String demoUrl = miscUrls.get("demo");
    if ("email".equals(demoUrl)) {
      return true;
    }
    return false;
  }
  
  public static boolean isDirectWbDemo()
  {
    return "direct".equals(miscUrls.get("wbdemo"));
  }
  
  /**
   * These three have only a path and no fallback, so with an empty map they open the base-class
   * URL.
   */
  public static final MiscUrlLoader BINGO_HELP = new MiscUrlLoader("bingo_help", "/en/general/bingoHelp.php");
  public static final MiscUrlLoader GOLD_HELP = new MiscUrlLoader("gold_help", "/en/general/goldHelp.php");
  public static final MiscUrlLoader ALPINE_HELP = new MiscUrlLoader("alpine_help", "/en/general/alpineHelp.php");
  /**
   * errorOnFailure is false, so a load that returns no URLs shows the connectivity message instead
   * of a page.
   */
  public static final MiscUrlLoader JAVA_UPGRADE_HOWTO = new MiscUrlLoader("java_upgrade_howto", "/en/software/downloadPlugin.php?ib_entity=llc", null, false);
  public static final MiscUrlLoader PASS_CHANGE_IB = new MiscUrlLoader("pass_change_ib", null, "https://www.broker.example/sso/Login?service=AM.LOGIN&MSG=PWD", true);
  
  public static final MiscUrlLoader CUSTOMER_SERVICE = new MiscUrlLoader("customer_service", null, "http://www.broker.example/en/p.php?f=customerService&ib_entity=llc", true);
  public static final MiscUrlLoader SDSA_HELP = new MiscUrlLoader("sdsa_help", null, "http://kb.broker.example/article/2260", true);
  public static final MiscUrlLoader SDSA_AD = new MiscUrlLoader("sdsa_ad", null, "http://kb.broker.example/article/2260", true);
  /**
   * With no path and no fallback, this relies on the map entry; otherwise it uses super.getUrl()
   * built with null.
   */
  public static final MiscUrlLoader PAPER_ACCOUNT_CREATION = new MiscUrlLoader("paper_account_creation", null, null, true);
  /**
   * The key is chosen once, when the class is initialised, using the same test applyUrls uses when
   * it stores the value.
   */
  public static final MiscUrlLoader PASS_RESET_URL = new MiscUrlLoader(InstallerType.getInstance().isInstall4jWhiteLabeled() ? "pass_reset_wb" : "pass_reset", null, null, true);
  public static final String SSL_KEY = "ssl";
  public static final String SSL_FLAG_VALUE = "1";
  public static final String S3_STORE_KEY = "s3store";
  public static final String S3_STORE_FLAG_VALUE = "1";
  public static final String COOKBOOK_KEY = "cookbook";
  private static final String MAX_USER_KEY = "maxuser";
  private static final String DEMO_KEY = "demo";
  private static final String EMAIL_KEY = "email";
  private static final String WB_DEMO_KEY = "wbdemo";
  private static final String DIRECT_MODE = "direct";
  private static final String DEFAULT_MAX_USER_VALUE = "63";
  private static final String PASS_RESET_KEY = "pass_reset";
  private static final String PASS_RESET_WB_KEY = "pass_reset_wb";
  /**
   * Delay handed to StepMonitor for a post-action in dispatchRequest.
   */
  private static final int TIMEOUT_MILLIS = 4000;
  private static final boolean DEFAULT_CHECK_FLAG = true;

  /** After a load, opens the loader's URL, or tells that the server can't be reached. */
  private static final class LoadUrlRunnable implements Runnable
  {
    private final MiscUrlLoader loader;
    private final String url;
    private final Component window;

    LoadUrlRunnable(MiscUrlLoader loader, String url, Component window)
    {
      this.loader = loader;
      this.url = url;
      this.window = window;
    }

    public void run()
    {
      // loadIfNeeded is false, so an empty map now leads to the errorOnFailure choice rather than
      // another load.
      loader.loadUrlInternal(url, false, window);
    }
  }

  /** After a load, runs the caller's action when there is one. */
  private static final class RunnableTask implements Runnable
  {
    private final Runnable postAction;

    RunnableTask(Runnable postAction)
    {
      this.postAction = postAction;
    }

    public void run()
    {
      // loadAsync may pass null; the task is still used so the load itself happens.
      if (postAction != null) {
        postAction.run();
      }
    }
  }
}
