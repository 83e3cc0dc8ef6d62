/*
 * Holds the read-only launch flags and the client session shared between the login flow and the
 * UI, with the flags and session kept in volatile fields. isActive combines ready, the
 * per-instance readOnly flag and the static readOnlyDefault. Changes to ready reach registered
 * listeners on the Swing event thread through ReadOnlyStateNotifier. attemptReadOnlyLogin finishes
 * a login flagged as pending by calling ReadOnlyHelper.performReadOnlyLogin, and
 * startReadOnlyLogin swaps a soft session token for a read-only one. The static hash methods
 * compute SHA-1 over a password and a number.
 */
package obtator.jclient.readonly;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashSet;
import java.util.Set;

import javax.swing.SwingUtilities;

import obtator.jauthentication.TokenType;
import obtator.jauthentication.SessionToken;
import obtator.jauthentication.ByteCodec;
import obtator.jauthentication.AuthenticationProtocol;
import obtator.jauthentication.AuthResponder;
import obtator.jauthentication.AuthCompletion;
import obtator.jauthentication.SecureContext;
import obtator.jauthentication.TokenConverter;
import obtator.jclient.ClientSession;
import obtator.jutils.StringUtils;
import obtator.jutils.Log2;

/** This class stores the state for read-only settings and login */
public class ReadOnlyLaunchController {

    /**
     * Global switch: while it is false, setReadOnly stores false and isActive returns false
     * whatever the instance flags say.
     */
    public static boolean readOnlyDefault = true;

    /** whether read-only is allowed */
    private volatile boolean readOnly;

    /** whether a read-only login is in progress */
    private volatile boolean loggingIn;

    /**
     * Only a real change made through setReady triggers listener notification.
     */
    private volatile boolean ready;

    /** whether we're waiting to login */
    private volatile boolean pendingLogin;

    private volatile ClientSession session;

    private volatile ReadOnlyListener handler;

    /**
     * Plain HashSet with no locking, so adding a listener twice has no effect.
     * ReadOnlyStateNotifier iterates over a copy of it.
     */
    private final Set<ReadOnlyStateListener> listeners = new HashSet<ReadOnlyStateListener>();

    private final Runnable notifier = new ReadOnlyStateNotifier(this);

    public boolean getReadOnly() {
        return readOnly;
    }

    public boolean getReady() {
        return ready;
    }

    public boolean getLoggingIn() {
        return loggingIn;
    }

    public ReadOnlyListener getHandler() {
        return handler;
    }

    public boolean hasSession() {
        return session != null;
    }

    public ClientSession getSession() {
        return session;
    }

    public void setReadOnly(boolean value) {
        // Example: setReadOnly(true) while readOnlyDefault is false stores false, and flipping
        // readOnlyDefault later does not revise the stored value.
        readOnly = value ? readOnlyDefault : false;
    }

    public void setHandler(ReadOnlyListener handler) {
        this.handler = handler;
    }

    public void setSession(ClientSession session) {
        this.session = session;
    }

    public void stopLoggingIn() {
        loggingIn = false;
    }

    public void setPendingLogin(boolean pendingLogin) {
        this.pendingLogin = pendingLogin;
    }

    public void setLoggingIn(boolean loggingIn) {
        this.loggingIn = loggingIn;
    }

    public void setReady(boolean ready) {
        // Repeating the current value returns early, so listeners are not told twice about the
        // same state.
        if (this.ready == ready) {
            return;
        }

        this.ready = ready;

        // The notifier runs later on the event thread and reads isActive then, so it reports the
        // state at run time, not at this call.
        SwingUtilities.invokeLater(notifier);
    }

    public boolean isActive() {
        return ready && readOnly && readOnlyDefault;
    }

    public void addListener(ReadOnlyStateListener listener) {
        listeners.add(listener);
    }

    public void removeListener(ReadOnlyStateListener listener) {
        listeners.remove(listener);
    }

    Set<ReadOnlyStateListener> getListeners() {
        return listeners;
    }

    /**
     * Completes a pending read-only login if appropriate.
     *
     * @return true if a pending read-only login was completed, false otherwise
     */
    public boolean attemptReadOnlyLogin(SecureContext secureContext, AuthenticationProtocol protocol, AuthResponder responder,
            AuthCompletion completion, int serverVersion) {
        boolean succeeded = false;
        // All three must hold: a pending login, read-only allowed, and a protocol that needs no
        // login prompt. Otherwise nothing changes and the method returns false.
        if (pendingLogin) {
            if (readOnly && !protocol.needsLoginPrompt()) {
                // The pending flag is cleared before the helper runs, so a later call does not
                // repeat the login. True is returned even when the helper's null-context check
                // skips the work.
                pendingLogin = false;
                ReadOnlyHelper.performReadOnlyLogin(secureContext, protocol, responder, completion, serverVersion);
                succeeded = true;
            }
        }
        return succeeded;
    }

    /**
     * This method converts the soft session token of an existing auth-based session to a read-only token.
     *
     * @param protocol the auth protocol holding the session token
     */
    public void startReadOnlyLogin(AuthenticationProtocol protocol) {
        // This is set before any check, so loggingIn becomes true even when the protocol or token
        // is missing or not SOFT and no token changes.
        loggingIn = true;

        if (protocol == null) {
            return;
        }

        SessionToken originalToken = protocol.getSessionToken();
        if (originalToken == null) {
            return;
        }

        // Only SOFT tokens are converted; any other type leaves the protocol's token as it was.
        if (originalToken.getType() != TokenType.SOFT) {
            return;
        }

        SessionToken readOnlyToken = TokenConverter.convertToRst(originalToken);
        Log2.info(String
                .format("In TwsReadOnlyLaunchController-startReadOnlyLogin: changing to read-only token: originalToken=%s newReadOnlyToken=%s",
                        originalToken, readOnlyToken));
        protocol.setSessionToken(readOnlyToken);
    }

    /**
     * Computes a SHA-1 hash over the password and x.
     */
    public static BigInteger computeHash(BigInteger x, String password) {
        return computeHashWithSuffix(x, password, null);
    }

    /**
     * Computes a SHA-1 hash over the password, an optional suffix and x.
     */
    public static BigInteger computeHashWithSuffix(BigInteger x, String password, String suffix) {
        // Any exception is logged and yields a null result, so callers must handle null.
        BigInteger hash = null;
        try {
            String input = password;
            // A null or empty suffix leaves the password unchanged. For example, password "ab"
            // with suffix "c" hashes the text "abc".
            if (!StringUtils.isEmpty(suffix)) {
                input += suffix;
            }

            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            // The ASCII bytes pass through a positive BigInteger and back. toByteArray adds a 0x00
            // sign byte when the top bit is set, so a leading 0x80 becomes 0x00 0x80, and the
            // array then goes through ByteCodec.trimLeadingZeros before hashing.
            digest.update(ByteCodec.trimLeadingZeros(new BigInteger(1, input.getBytes("US-ASCII")).toByteArray()));
            // x is hashed after the password, in the same two's-complement byte form and through
            // the same trimming call.
            digest.update(ByteCodec.trimLeadingZeros(x.toByteArray()));
            // Signum 1 makes the 20-byte digest non-negative even when its first byte has the top
            // bit set.
            hash = new BigInteger(1, digest.digest());
        } catch (Exception e) {
            Log2.error(e);
        }
        return hash;
    }
}
