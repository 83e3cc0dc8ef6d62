/*
 * Checks internet reachability on a background thread by sending HEAD requests to the URL that
 * UrlBase reports for locales.jar, and reports one NetworkConnectivityStatus to a listener.
 * validate creates the thread and stores the listener, and startCheck is the entry that runs
 * performCheck, which always ends in notifyListener. destroy may run concurrently: it reports NONE
 * and interrupts the thread. notifyListener takes and clears the listener under the lock, so only
 * the first of these reports reaches it.
 */
package obtator.jconnection.validate;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.atomic.AtomicBoolean;

import obtator.jconnection.validate.INetworkConnectivityAcceptor.NetworkConnectivityStatus;
import obtator.jsetting.SettingsAccess;
import obtator.jutils.BackgroundThread;
import obtator.jutils.Log2;
import obtator.jutils.StringUtils;
import obtator.trader.common.url.UrlBase;

public class IspConnectivityValidator
  implements ConnectivityValidator
{
  /**
   * Set once by destroy; compareAndSet makes repeated destroy calls return at once.
   */
  private final AtomicBoolean destroyed = new AtomicBoolean(false);
  private BackgroundThread checkThread;
  private ValidationListener listener;
  private static final int MAX_ATTEMPTS = 3;
  /**
   * Pause before each retry, so three failing attempts spend 20 s sleeping on top of their
   * timeouts.
   */
  private static final int RETRY_DELAY_MS = 10000;
  private static final String HEAD_METHOD = "HEAD";
  private static final int CONNECT_TIMEOUT_MS = 30000;

  @Override
  public void validate(ValidationListener listener)
  {
    int[] flags = NetworkConnectivityStatus.getFlags();
    BackgroundThread thread = null;

    // The lock keeps two concurrent validate calls from both creating a check thread.
    synchronized (IspConnectivityValidator.this) {
      if (flags == null)
      {
        // a validator runs its check only once
        if (this.checkThread == null) {
          this.checkThread = new BackgroundThread(new ValidateIspTask(this), "ValidateISP");
          this.listener = listener;

          thread = this.checkThread;
        }
      }
      else
      {
        StringUtils.setFlags(new String[4]);
      }
    }

    // A second validate call gets NONE on its own listener at once, and the stored listener is
    // left untouched.
    if ((flags == null) && (thread == null)) {
      Log2.warning("ISPConnectivityValidator does not support reuse");

      listener.onValidationResult(NetworkConnectivityStatus.NONE);
      return;
    }

    thread.start();
  }

  @Override
  public void destroy() {
    int[] flags = 
      NetworkConnectivityStatus.getFlags();
    if (flags == null)
    {
      if (!this.destroyed.compareAndSet(false, true)) {
        return;
      }

      // NONE is sent before the interrupt, and because notifyListener clears the listener, the
      // thread's later result is dropped.
      notifyListener(NetworkConnectivityStatus.NONE);

      BackgroundThread thread = this.checkThread;

      if ((thread != null) && thread.isAlive()) {
        thread.interrupt();
      }
      this.checkThread = null;
    }
  }

  private void performCheck()
  {
    int[] flags = NetworkConnectivityStatus.getFlags();

    NetworkConnectivityStatus status = null;

    try {
      UrlBase urlBase = UrlBase.forFile("locales.jar");
      String url = null;
      if (flags != null)
        url = urlBase.getUrl();
      else if ((urlBase != null) && (urlBase.getUrl() != null))
        url = urlBase.getUrl();

      if (flags != null)
      {
        Log2.warning(url);

        status = NetworkConnectivityStatus.NONE;
      }
      else if ((!StringUtils.isNotEmpty(url)) || 
        (!SettingsAccess.getStore().getNetworkSettings().canBrowseHttpS())) {
        Log2.warning("No URL was identified");

        status = NetworkConnectivityStatus.NONE;
      }
      else
      {
        status = NetworkConnectivityStatus.NONE;

        // HEAD request to the URL, retried until a definite answer or three attempts
        for (int attempt = 0; 
          attempt < MAX_ATTEMPTS; attempt++)
        {
          try
          {
            if (attempt > 0) {
              Thread.sleep(RETRY_DELAY_MS);
            }

            boolean done = false;

            URL checkUrl = new URL(url);
            // The network settings may rewrite the URL before it is opened; a connection that is
            // not HTTP ends the loop with NONE.
            URLConnection connection = SettingsAccess.getStore().getNetworkSettings().adjustURL(checkUrl).openConnection();

            if (!(connection instanceof HttpURLConnection))
            {
              Log2.warning("Incorrect URL to check ISP:" + url);
              status = NetworkConnectivityStatus.NONE;
              done = true;
            }
            else
            {
              HttpURLConnection httpConnection = (HttpURLConnection)connection;

              httpConnection.setRequestMethod(HEAD_METHOD);

              // The connect time and the read time are each limited to 30 s per attempt.
              httpConnection.setConnectTimeout(CONNECT_TIMEOUT_MS);
              httpConnection.setReadTimeout(CONNECT_TIMEOUT_MS);
              httpConnection.connect();

              int responseCode = httpConnection.getResponseCode();

              Log2.info("HTTP Respone Error:" + responseCode);

              // 200 and 404 both stop retrying, as live and down; any other code records
              // CONNECTION_DOWN and retries, e.g. 503 three times ends as CONNECTION_DOWN after
              // the third attempt.
              if (responseCode == 200)
              {
                status = NetworkConnectivityStatus.CONNECTION_LIVE;
                done = true;
              }
              else if (responseCode == 404)
              {
                status = NetworkConnectivityStatus.CONNECTION_DOWN;
                done = true;
              }
              else
                status = NetworkConnectivityStatus.CONNECTION_DOWN;
            }

            if (done)
            {
              break;
            }
          }
          catch (Exception ex)
          {
            Log2.debug(ex);

            Log2.info("Error while checking ISP:" + ex.getMessage());

            status = NetworkConnectivityStatus.CONNECTION_DOWN;
          }
        }

      }

    }
    catch (Exception ex)
    {
      Log2.error(ex);

      status = NetworkConnectivityStatus.CONNECTION_DOWN;
    }

    // Every path reaches this single report, including the early NONE cases and the outer failure.
    notifyListener(status);
  }

  private void notifyListener(NetworkConnectivityStatus status)
  {
    int[] flags = 
      NetworkConnectivityStatus.getFlags();
    ValidationListener listener = null;

    // Take-and-clear under the lock, so a concurrent destroy and check cannot both deliver to the
    // same listener.
    synchronized (this) {
      listener = this.listener;
      this.listener = null;
    }

    if (flags == null)
    {
      if (listener == null) {
        return;
      }
    }

    listener.onValidationResult(status);
  }

  static void startCheck(IspConnectivityValidator validator)
  {
    // Package-level entry that runs the check on whatever thread calls it.
    validator.performCheck();
  }
}
