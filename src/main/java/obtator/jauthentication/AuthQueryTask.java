/*
 * Freezes the arguments of one AUTH_QUERY send at construction and replays them unchanged when
 * run, so the send can be deferred as a plain Runnable until the user has confirmed the login
 * kind.
 */
package obtator.jauthentication;

import java.math.BigInteger;

// Sends the AUTH_QUERY of an XYZ login, run directly or after the user confirmed the login kind.
class AuthQueryTask implements Runnable {
    private final ProtocolAuthenticationHandler owner;
    private final int connectionId;
    private final int protocolVersion;
    private final AuthConfig params;
    private final BigInteger pc;
    private final AuthCompletion completion;

    AuthQueryTask(ProtocolAuthenticationHandler owner, int connectionId, int protocolVersion, AuthConfig params,
            BigInteger pc, AuthCompletion completion) {
        this.owner = owner;
        this.connectionId = connectionId;
        this.protocolVersion = protocolVersion;
        this.params = params;
        this.pc = pc;
        this.completion = completion;
    }

    @Override
    public void run() {
        // The target is static, so the owning handler travels as the first argument.
        ProtocolAuthenticationHandler.sendAuthQueryFor(owner, connectionId, protocolVersion, params, pc, completion);
    }
}
