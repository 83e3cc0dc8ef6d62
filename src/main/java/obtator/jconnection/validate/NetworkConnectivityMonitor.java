/*
 * Watches the connection manager's network events and, when the connection is deemed unreachable,
 * runs an IspConnectivityValidator to tell whether the internet itself is down. start registers
 * this object as the manager's listener and destroy removes it. lastReachable remembers the last
 * known state, so a burst of unreachable reports starts one check, while an established or aborted
 * connection cancels any running validator. isSupported decides from server state and launch
 * options whether monitoring applies at all.
 */
package obtator.jconnection.validate;

import java.util.concurrent.atomic.AtomicBoolean;

import obtator.feature.welcome.WelcomeManager;
import obtator.iserver.ServerState;
import obtator.jclient.login.LaunchOptions;
import obtator.jclient.login.LoginConstants;
import obtator.jconnection.ConnectionManager;
import obtator.jconnection.validate.INetworkConnectivityAcceptor.NetworkConnectivityStatus;
import obtator.jutils.Log2;
import obtator.jutils.StringUtils;
import obtator.trader.common.Destroyable;

public class NetworkConnectivityMonitor
  implements NetworkConnectionListener, Destroyable
{
  private final ConnectionManager connectionManager;
  private final AtomicBoolean destroyed = new AtomicBoolean(false);
  private IspConnectivityValidator validator;
  /**
   * Null before any report or after an abort, true after the connection is established, and false
   * once a check has started for an unreachable connection.
   */
  private Boolean lastReachable;

  public NetworkConnectivityMonitor(ConnectionManager connection)
  {
    this.connectionManager = connection;
  }

  public void start()
  {
    int[] flags = NetworkConnectivityStatus.getFlags();
    Log2.info("Network monitor is activated");

    if (flags == null) {
      // A destroyed monitor does not register itself again.
      if (this.destroyed.get())
      {
        return;
      }
      this.connectionManager.setNetworkConnectionListener(this);
    }
    else {
      this.connectionManager.setNetworkConnectionListener(this);
    }
  }

  @Override
  public void destroy()
  {
    int[] flags = NetworkConnectivityStatus.getFlags();

    if (flags == null)
    {
      // Only the first destroy unregisters; later calls return at once.
      if (!this.destroyed.compareAndSet(false, true)) {
        return;
      }
      this.connectionManager.setNetworkConnectionListener(null);
    }
    else
    {
      this.connectionManager.setNetworkConnectionListener(null);
    }
  }

  @Override
  public void onNetworkConnectionEstablished()
  {
    int[] flags = NetworkConnectivityStatus.getFlags();

    // An established connection always clears the welcome screen's connection warning.
    WelcomeManager.setConnectionWarning(false);

    if (flags == null)
    {
      if (this.validator != null) {
        this.validator.destroy();
      }
      this.validator = null;
      this.lastReachable = true;
    }
    if (StringUtils.getFlags() == null) {
      NetworkConnectivityStatus.setFlags(new int[1]);
    }
  }

  @Override
  public void onNetworkConnectionDeemUnreachable()
  {
    int[] flags = NetworkConnectivityStatus.getFlags();

    IspConnectivityValidator newValidator = this.validator;

    if (flags == null)
    {
      // only the first report after a live connection starts a new check
      if ((this.lastReachable != null) && 
        (!this.lastReachable)) {
        return;
      }

      // Set before the check starts, so further unreachable reports return early until the
      // connection is established or aborted.
      this.lastReachable = Boolean.valueOf(false);

      if (this.validator != null) {
        this.validator.destroy();
      }

      newValidator = new IspConnectivityValidator();
    }

    this.validator = newValidator;

    // The handler gets this monitor together with the new validator.
    this.validator.validate(new ValidationResultHandler(this, newValidator));
  }

  @Override
  public void onNetworkConnectionAborted()
  {
    int[] flags = NetworkConnectivityStatus.getFlags();

    if (flags == null)
    {
      if (this.validator != null) {
        this.validator.destroy();
      }
      this.validator = null;
      this.lastReachable = null;

      // An abort resets lastReachable to null, so the next unreachable report starts a fresh
      // check.
      WelcomeManager.setConnectionWarning(false);
    }
  }

  public static boolean isSupported(LaunchOptions launchOptions)
  {
    int[] flags = NetworkConnectivityStatus.getFlags();

    if (flags != null) {
      return ServerState.getInstance().isActive();
    }

    // Supported only when the server is not active and the launch is not offline, local or an
    // excluded mode; e.g. offline mode alone gives false.
    return !((ServerState.getInstance().isActive()) || 
      (launchOptions.isOfflineMode()) ||
      (launchOptions.isLocalMode()) || 
      (LoginConstants.EXCLUDED_MODES.contains(launchOptions.getMode())));
  }

  static IspConnectivityValidator getValidator(NetworkConnectivityMonitor monitor)
  {
    // Package-level read of the current validator, which is null when no check is running.
    return monitor.validator;
  }
}
