/*
 * State sits in volatile fields so every thread sees the latest value, and a one-shot latch marks
 * the completed login. A listener attached late is told the current state at once. Endings reach
 * the network listener through onConnectionEnded and the reconnect prompt through
 * handleDisconnect. onFinalDisconnect marks the session inactive and disconnected and releases the
 * handler's pending work.
 */
package obtator.jconnection;

import java.awt.Window;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import obtator.jconnection.validate.NetworkConnectionListener;
import obtator.jutils.Log2;

/**
 * Control of one login session: tracks whether the socket is up and whether the login completed,
 * and passes connection changes on to the network listener (the connectivity monitor).
 */
public class SessionControl implements AuthenticationListener, ConnectionState, ActiveConnection {
    private final ConnectionHandler handler;
    /**
     * The latch is counted down by markReady and never resets, so a session stays ready after a
     * later disconnect.
     */
    private final CountDownLatch readyLatch = new CountDownLatch(1);
    private volatile boolean connected;
    /**
     * Set only when a socket breaks and cleared by a new connection, so a listener attached later
     * still learns that the line was lost.
     */
    private volatile boolean unreachable;
    private volatile boolean active = true;
    private volatile NetworkConnectionListener networkListener;
    private volatile Window ownerWindow;

    public SessionControl(ConnectionHandler handler) {
        this.handler = handler;
    }

    @Override
    public void setNetworkConnectionListener(NetworkConnectionListener listener) {
        this.networkListener = listener;
        // Replays the current state to a listener attached late. Connected wins over unreachable,
        // and a session in neither state triggers no call.
        if (listener != null && connected) {
            listener.onNetworkConnectionEstablished();
        } else if (listener != null && unreachable) {
            listener.onNetworkConnectionDeemUnreachable();
        }
    }

    @Override
    public void setActive(boolean active) {
        this.active = active;
        // Deactivation ends the current connection by design, with session id 0. With no
        // connection, only the flag changes.
        if (!active) {
            Connection c = handler.getConnection();
            if (c != null) {
                c.disconnect(0, DisconnectReason.DISCONNECT_BY_DESIGN, "deactivated");
            }
        }
    }

    public boolean isActive() {
        return active;
    }

    @Override
    public void setConnected(boolean connected) {
        this.connected = connected;
        if (connected) {
            // A new connection clears the unreachable mark. Going down only clears connected and
            // tells the listener nothing here, because endings are reported through
            // onConnectionEnded.
            unreachable = false;
        }
        NetworkConnectionListener l = networkListener;
        if (l != null && connected) {
            l.onNetworkConnectionEstablished();
        }
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    @Override
    public boolean isRemote() {
        Connection c = handler.getConnection();
        // The session counts as remote with no connection, with a closed transport, or with a
        // non-loopback peer. Only an open socket to a loopback address counts as local.
        return c == null || !c.getTransport().isOpen()
            || !c.getTransport().getSocket().getInetAddress().isLoopbackAddress();
    }

    @Override
    public void onFinalDisconnect() {
        active = false;
        connected = false;
        NetworkConnectionListener l = networkListener;
        if (l != null) {
            l.onNetworkConnectionAborted();
        }
        // The listener hears of the abort before the handler drops its pending work and its
        // validator.
        handler.cancelPending();
        handler.releaseValidator();
    }

    /** The login completed on this session. */
    public void markReady(Window ownerWindow) {
        this.ownerWindow = ownerWindow;
        // The owner window is stored before the count-down, so any thread released by the latch
        // sees it.
        readyLatch.countDown();
    }

    public boolean isReady() {
        return readyLatch.getCount() == 0;
    }

    public boolean awaitReady(int timeoutMs) {
        try {
            // Returns false on a timeout or an interrupt, and restores the interrupt flag for the
            // caller.
            return readyLatch.await(timeoutMs, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }

    public boolean hasWindow() {
        // A disposed window is no longer displayable, so it counts as no window.
        return ownerWindow != null && ownerWindow.isDisplayable();
    }

    public Window getOwnerWindow() {
        return ownerWindow;
    }

    /** Carries on with the completed session instead of showing the login form again. */
    public void continueLogin(boolean reconnect) {
        Log2.info("Continue login" + (reconnect ? " after reconnect" : ""));
        if (hasWindow()) {
            WindowActivator.activate(ownerWindow);
        }
    }

    /**
     * Tells the network listener at once: a broken socket makes it check the line, an ended
     * session stops it.
     */
    void onConnectionEnded(DisconnectEvent event) {
        connected = false;
        // Only a broken socket marks the line unreachable, and by-design and NEED_SSL endings
        // clear that mark. A NEED_SSL ending calls no listener method.
        unreachable = event.getReason() == DisconnectReason.DISCONNECT_ON_BROKEN_SOCKET;
        NetworkConnectionListener l = networkListener;
        if (l == null) {
            return;
        }
        if (event.getReason() == DisconnectReason.DISCONNECT_ON_BROKEN_SOCKET) {
            l.onNetworkConnectionDeemUnreachable();
        } else if (event.getReason() == DisconnectReason.DISCONNECT_BY_DESIGN) {
            l.onNetworkConnectionAborted();
        }
    }

    /** After a completed login a broken connection asks the user whether to reconnect. */
    public void handleDisconnect(DisconnectEvent event) {
        connected = false;
        // A reconnect is offered only after the login completed and while the session is active.
        // For example, a broken socket before markReady, or after setActive(false), only clears
        // connected.
        if (event.getReason() == DisconnectReason.DISCONNECT_ON_BROKEN_SOCKET && isReady() && active) {
            handler.onConnectionLost(event);
        }
    }
}
