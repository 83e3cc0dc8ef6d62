/*
 * Runs the client side of a login exchange over a framed connection. processAuthStart reads the
 * start parameters. In state 0 it sends a login-id request, and onXyzPacket then routes the
 * challenge and result packets through handlePacket. In a nonzero state it builds an AuthConfig,
 * records the long-password and demo-user or trading-mode details, and starts authentication;
 * dispatchAuthentication either hands an AuthQueryTask to the UI or runs it at once. Session
 * tokens, pc and the policy flags are static, so every handler instance shares them, and the token
 * accessors defer to the IServer holder when it is active. Each outbound payload gets the header
 * from wrapWithHeader before context.send.
 */
package obtator.jauthentication;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import jutils.HexDump;
import obtator.iserver.IServerHolder;
import obtator.jauthentication.AuthenticationHandler.AuthenticationType;
import obtator.jclient.ServerLog;
import obtator.jclient.login.LoginCredentials;
import obtator.jtscomponents.ComponentRegistry;
import obtator.jutils.StringHelper;
import obtator.jutils.TextUtil;
import obtator.jutils.Tokenizer;

/**
 * Authentication logic handler. Runs the CCP authentication exchange: the
 * authentication request and challenge packets and the XYZ protocol messages.
 */
public class ProtocolAuthenticationHandler extends AuthenticationBase {
    private static final Logger logger = LogManager.getLogger(ProtocolAuthenticationHandler.class);

    /**
     * Class id framed into the login-id request by sendAuthenticationRequest; unlike the three ids
     * below it is private.
     */
    private static final int AUTH_REQUEST_PACKET_ID = 1690;
    
    /**
     * Class id that handlePacket matches to parse a SessionPacket and answer it with
     * sendChallengeAnswer.
     */
    public static final int AUTH_CHALLENGE_PACKET_ID = 1691;
    
    /**
     * Class id that frames the challenge answer built in sendChallengeAnswer.
     */
    public static final int AUTH_RESPONSE_PACKET_ID = 1692;
    
    /**
     * Class id that handlePacket matches to read a ResponsePacket and report success or failure.
     */
    public static final int AUTH_RESULT_PACKET_ID = 1693;
    
    /**
     * Static, so it is shared by all handlers; it is read and written only when the mode is
     * IBG_CTCI, and clearTokens resets it.
     */
    private static SessionToken ctciSessionToken;

    /**
     * Static token for every mode other than IBG_CTCI; getCurrentToken and getCurrentPc return it
     * only while the IServer holder is inactive.
     */
    private static SessionToken sessionToken;

    /**
     * Static value shared by all handlers; processAuthStart falls back to it when the start
     * parameters yield no pc.
     */
    private static BigInteger pc;

    /**
     * Written by processAuthStart on every nonzero start, whatever the mode.
     */
    private static boolean longPwdAllowed;
    
    /**
     * Static policy flag; together with altAuthEnabled and an offered token login, it can make
     * dispatchAuthentication ask the user first.
     */
    private static boolean fallbackAllowed;

    private static boolean altAuthEnabled;

    private final AuthContext context;

    /**
     * 0 selects the request/challenge packet flow and 1 the message flow in onXyzPacket; only
     * processAuthStart sets it.
     */
    private int authState;

    /**
     * Null until sendAuthenticationRequest or sendAuthQuery creates it, which is why
     * switchToPermToken, shouldUsePermToken and the log line in processXyzMessage check it.
     */
    private AuthenticationProtocol protocol;

    private MessageParser messageParser = new MessageParser();

    /**
     * Created once per handler and passed to protocol.start and to every processed message.
     */
    private final AuthResponder authResponder = new AuthCallback(this);

    public static BigInteger getPc() {
        return pc;
    }

    public static boolean isLongPwdAllowed() {
        return longPwdAllowed;
    }

    private boolean shouldLogDebug() {
        return context != null && context.isCcpLoggingEnabled();
    }

    private AuthHandler getUiCallbacks() {
        return context.getAuthHandler();
    }

    private LoginCredentials getCurrentUser() {
        return context.getCredentials();
    }

    public ProtocolAuthenticationHandler(AuthContext context, AuthenticationType type) {
        super(type);
        this.context = context;
    }

    public AuthResponder getResponder() {
        // Returns null while the IServer holder is inactive, so callers must handle a missing
        // responder.
        return IServerHolder.get().isActive() ? authResponder : null;
    }

    public static void setFallbackAllowed(boolean allowed) {
        fallbackAllowed = allowed;
    }

    public static void setAltAuthEnabled(boolean enabled) {
        altAuthEnabled = enabled;
    }

    public static BigInteger getCurrentPc() {
        // With an active IServer its token value is returned; otherwise the value of the non-CTCI
        // token, or null when none is set.
        return IServerHolder.get().isActive() ? IServerHolder.get().getSessionToken() : sessionToken == null ? null : sessionToken.getValue();
    }

    public static SessionToken getCurrentToken() {
        if (!IServerHolder.get().isActive()) {
            return sessionToken;
        }
        BigInteger pc = IServerHolder.get().getSessionToken();
        // Wraps the IServer value as a SOFT token, so each call yields a new object.
        return pc == null ? null : new SessionToken(pc, TokenType.SOFT);
    }

    public static void setSessionToken(SessionToken token) {
        sessionToken = token;
    }

    public static void clearTokens() {
        sessionToken = null;
        ctciSessionToken = null;
    }

    public BigInteger getSessionPc() {
        // Picks the CTCI token or the normal token by this handler's mode, returning null when the
        // chosen one is unset.
        return getAuthMode() == AuthenticationType.IBG_CTCI ? ctciSessionToken == null ? null : ctciSessionToken.getValue() : sessionToken == null ? null : sessionToken.getValue();
    }

    // Without a token of this session yet, a restarted launcher's saved one (the credentials carry it).
    private SessionToken getTokenForType() {
        SessionToken token = getAuthMode() == AuthenticationType.IBG_CTCI ? ctciSessionToken : sessionToken;
        return token != null ? token : getCurrentUser().getLoginSettings();
    }

    public void updateSessionToken(SessionToken token) {
        // with an active IServer the token is kept there instead of locally
        if (IServerHolder.get().isActive()) {
            IServerHolder.get().setSessionToken(token == null ? null : token.getValue());
            return;
        }

        // The identity hash tells handler instances apart in the log, since the tokens being
        // replaced are static and shared.
        logger.info("setting session token in AuthenticationHandler: authenticationType={} hashCode={} new={} old={} ctciOld={}",
                new Object[] { getAuthMode(), System.identityHashCode(this), token, sessionToken, ctciSessionToken });

        if (getAuthMode() == AuthenticationType.IBG_CTCI) {
            ctciSessionToken = token;
        } else {
            sessionToken = token;
        }
    }

    public void switchToPermToken() {
        if (protocol == null) {
            logger.warn("Changing to PERM_TOKEN in AuthenticationHandler failed since protocol is NULL");
        } else {
            // All three conditions must hold; otherwise the stored token stays as it is and
            // nothing is logged.
            if (protocol.isAuthenticated() && protocol.hasPermToken() && protocol.isPermTokenAccepted()) {
                logger.info("Changing to PERM_TOKEN in AuthenticationHandler");
                updateSessionToken(protocol.getPermToken());
            }
        }
    }

    public void setPc(BigInteger newPc) {
        // Warns only when both old and new values are non-null and differ; a first value or a null
        // is set silently, and the new value is always stored.
        if (newPc != null && pc != null && !newPc.equals(pc)) {
            logger.warn("PC is being changed unexpectedly from [{}] to [{}]", new Object[] { pc, newPc });
        }

        pc = newPc;
    }

    public void processAuthStart(int connectionId, String version, String paramString, AuthCompletion authCompletion) {
        // The first token of paramString, when present, is the auth state; the remaining tokens
        // feed the config and the pc.
        Tokenizer authParams = new Tokenizer(paramString, paramSeparator);
        authState = 0;
        // Integer.parseInt throws NumberFormatException on a non-numeric version or state, and the
        // exception leaves this method.
        int protocolVersion = Integer.parseInt(version);
        if (authParams.hasMoreTokens()) {
            authState = Integer.parseInt(authParams.nextToken());
        }
        logger.info("Received NS_AUTH_START: {}", authState);
        // For example, an empty paramString leaves authState at 0, so only the login-id request is
        // sent and no parameters are parsed.
        if (authState == 0) {
            sendAuthenticationRequest(connectionId);
            return;
        }

        AuthConfig params = getProtocolFor(protocolVersion, authParams);
        applyAuthParams(protocolVersion, authParams, params);
        boolean isLongPwdAllowed = params.isLongPwdAllowed();
        if (getAuthMode() == AuthenticationType.IBG_CTCI) {
            longPwdAllowed = isLongPwdAllowed;
            logger.info("CTCI long pwd allowed: {}", isLongPwdAllowed);
        } else {
            longPwdAllowed = isLongPwdAllowed;
            logger.info("Long pwd allowed: {}", isLongPwdAllowed);
        }

        BigInteger pcFromBE = extractPc(protocolVersion, authParams);
        // When the start parameters carry no pc, the static pc from an earlier setPc is used.
        pcFromBE = pcFromBE == null ? pc : pcFromBE;
        notifyAuthParams(protocolVersion, authParams, params, getUiCallbacks());
        // A demo user gets new credentials with the demo name but the current password and login
        // mode.
        boolean demoUserParamPresent = TextUtil.hasText(params.getDemoUser());
        if (demoUserParamPresent) {
            String demoUserName = params.getDemoUser();
            LoginCredentials demoUser = new LoginCredentials(demoUserName, getCurrentUser().getPassword(), getCurrentUser().getLoginMode());
            String t;

            // The original name keeps the first real login name: a blank one falls back to the
            // current user name, so a later demo switch still points back to it.
            if (StringHelper.isBlank(getCurrentUser().getOriginalUserName()))
                t = getCurrentUser().getUserName();
            else
                t = getCurrentUser().getOriginalUserName();

            demoUser.setOriginalUserName(t);

            logger.debug("modDemoUser: In AuthenticationHandler.processProtocolParams(): CCP sent demoUser {} for originalUser {}", new Object[] { demoUserName, demoUser.getOriginalUserName() });
            getCurrentUser().setDemoUser(demoUser);

            // ComponentRegistry.lookup may return null, in which case there is nothing to flush.
            ServerLog serverLog = ComponentRegistry.lookup(ServerLog.class);
            if (serverLog != null)
                serverLog.flush();

            startAuthentication(connectionId, protocolVersion, params, pcFromBE, authCompletion, context.getTokenType());
        } else {
            String tradingMode = params.getTradingMode();
            boolean tradingModeParamPresent = TextUtil.hasText(tradingMode);
            // The trading mode is passed to the UI only on the non-demo path.
            if (tradingModeParamPresent) {
                getUiCallbacks().setTradingMode(tradingMode);
            }

            startAuthentication(connectionId, protocolVersion, params, pcFromBE, authCompletion, context.getTokenType());
        }
    }

    public final void onXyzPacket(int connectionId, byte[] packet, int packetLen) throws Exception {
        switch (authState) {
        case 0:
            handlePacket(connectionId, packet, packetLen);
            break;

        case 1:
            processXyzMessage(connectionId, packet, packetLen);
            break;

        default:
            logger.warn("Unexpected protocol: {}", authState);
        }
    }

    @Override
    protected void dispatchAuthentication(int connectionId, int protocolVersion, AuthConfig params, BigInteger pc, final AuthCompletion authCompletion) {
        // The task is built before the decision so that the confirm path and the direct path run
        // the same work.
        final Runnable auth = new AuthQueryTask(this, connectionId, protocolVersion, params, pc, authCompletion);

        // A token login counts as offered only when the context is not PWD-only, the server offers
        // one and does not force it.
        boolean tokenLoginOffered = context.getTokenType() != TokenType.PWD
                && !params.isTokenLoginForced()
                && params.isTokenLoginOffered();

        // the user is asked first unless the login runs without a user or for CTCI
        boolean askUser = (tokenLoginOffered || fallbackAllowed || altAuthEnabled)
                && getAuthMode() != AuthenticationType.IBG_CTCI
                && !context.isSilentLogin()
                && !context.isReconnecting()
                && !authCompletion.isHeadless();

        // The task goes to the UI callbacks together with the completion; otherwise it runs at
        // once on this thread.
        if (askUser) {
            getUiCallbacks().confirm(auth, authCompletion);
        } else {
            auth.run();
        }
    }

    private void sendAuthQuery(int connectionId, int protocolVersion, AuthConfig params, BigInteger pc, AuthCompletion authCompletion) {
        try {
            // A fresh protocol replaces any earlier one for each query.
            protocol = new AuthenticationProtocol(getCurrentUser(), false, shouldLogDebug());
            protocol.setProtocolVersion(protocolVersion);
            protocol.setPc(pc);
            // getTokenForType falls back to the token saved in the credentials when this session
            // has none yet.
            protocol.setSessionToken(getTokenForType());
            protocol.setTokenLoginOffered(params.isTokenLoginOffered());
            protocol.setAuthOptions(params);
            List tokenPreference = params.getTokenPreferences();
            protocol.setTokenPreferences(tokenPreference);

            // When the protocol asks for the last token, the id the user last used is looked up in
            // the preference list. A match takes the list's element; a missing entry or no last id
            // leaves DEFAULT. The result is written back into params.
            boolean useLastToken = protocol.shouldUseLastToken();
            TokenId newTokenId = TokenId.DEFAULT;
            if (useLastToken) {
                TokenId lastUsed = getCurrentUser().getLastUsedTokenId();
                if (lastUsed != null) {
                    int lastIdx = tokenPreference.indexOf(lastUsed);
                    if (lastIdx >= 0) {
                        newTokenId = (TokenId) tokenPreference.get(lastIdx);
                        logger.info("AuthenticationHandler.startXYZAuthentication with last used '{}'", lastUsed);
                    } else {
                        logger.info("AuthenticationHandler.startXYZAuthentication: last used '{}' is missing in '{}'", lastUsed, tokenPreference);
                    }
                } else {
                    newTokenId = TokenId.DEFAULT;
                }

                // set tokenId before passing it to the protocol
                params.setTokenId(newTokenId);
            } else {
                newTokenId = params.getTokenId();
            }

            // The chosen id supplies type, subtype and serial before start, and the protocol's
            // auth mode is set from them.
            protocol.setAuthMode(newTokenId.getTokenType());
            protocol.setTokenSubType(newTokenId.getTokenSubtype());
            protocol.setTokenSerial(newTokenId.getSuffix());
            protocol.setTokenLoginForced(params.isTokenLoginForced());
            protocol.start(connectionId, authResponder, authCompletion, getUiCallbacks());
            protocol.setLongPwdAllowed(params.isLongPwdAllowed());
        } catch (Exception e) {
            logger.catching(e);
            reportError(connectionId, "Failed to send AUTH_QUERY - " + e);
        }
    }

    private void sendAuthenticationRequest(int connectionId) {
        try {
            // The protocol is needed even in this flow, because sendChallengeAnswer asks it for
            // the secret type.
            protocol = new AuthenticationProtocol(getCurrentUser(), false, shouldLogDebug());
            // The login id travels as a text packet framed with the request id, and sendBytes then
            // adds the outer header.
            TextPacket authReq = new TextPacket(getCurrentUser().getLoginId());
            sendBytes(new FramedBuffer(AUTH_REQUEST_PACKET_ID, authReq.toBytes()).toBytes());
        } catch (Exception e) {
            reportError(connectionId, "Failed to send AuthenticationRequest - " + e);
        }
    }

    private void handlePacket(int connectionId, byte bytes[], int len) {
        // The packet class id is the 4 bytes right after the header, decoded by
        // FramedBuffer.bytesToInt.
        byte[] classIdBuffer = new byte[4];

        for (int i = 0; i < 4; i++) {
            classIdBuffer[i] = bytes[headerLength + i];
        }

        int packetClassId = FramedBuffer.bytesToInt(classIdBuffer);
        switch (packetClassId) {
        case AUTH_CHALLENGE_PACKET_ID:
            logger.info("Received AUTH_CHALLENGE_PACKET");
            if (shouldLogDebug()) {
                AuthConstants.log("Received AUTH_CHALLENGE_PACKET", "CCP", true);
            }

            SessionPacket s = new SessionPacket();
            // A parse failure is reported to the UI instead of answering.
            if (s.parse(len, bytes, headerLength)) {
                sendChallengeAnswer(connectionId, s);
            } else {
                reportError(connectionId, "Parsit() failed");
            }
            break;

        case AUTH_RESULT_PACKET_ID:
            logger.info("Received AUTH_RES");
            if (shouldLogDebug()) {
                AuthConstants.log("Received AUTH_RES", "CCP", true);
            }

            ResponsePacket r = new ResponsePacket();
            r.parse(len, bytes, headerLength);
            // A ready result completes the login through the context; anything else is reported to
            // the UI as a failure for this connection.
            if (r.isReady()) {
                context.onAuthenticationCompleted();
            } else {
                getUiCallbacks().onAuthenticationFailed(connectionId);
            }
            break;

        default:
            reportError(connectionId, "Received unknown class id " + packetClassId);
            break;
        }
    }

    private void sendChallengeAnswer(int connectionId, SessionPacket sessionPacket) {
        try {
            // The answer is MD5(nonce[i] XOR MD5(secret)[i]) over 16 bytes. MD5 yields 16 bytes,
            // so the nonce must hold at least 16; digest() resets the instance, so it can be
            // reused for the second hash.
            byte[] nonce = sessionPacket.getNonce();
            MessageDigest md5Digest = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset, so the hashed secret depends on it.
            byte hashUser[] = md5Digest.digest(getCurrentUser().getSecret(protocol.getSecretType()).getBytes());
            byte[] bytes = new byte[16];
            for (int i = 0; i < 16; i++) {
                bytes[i] = (byte) (nonce[i] ^ hashUser[i]);
            }

            byte[] result = md5Digest.digest(bytes);
            // The digest is sent together with the session id taken from the challenge.
            BytesPacket resPacket = new BytesPacket(result, sessionPacket.getSessionId());
            sendBytes(new FramedBuffer(AUTH_RESPONSE_PACKET_ID, resPacket.toBytes()).toBytes());
        } catch (Exception e) {
            reportError(connectionId, "Failed to send challenge answer - " + e);
        }
    }

    private void processXyzMessage(int connectionId, byte[] msg, int msgLen) throws Exception {
        // msgLen includes the header, so the payload copy starts at headerLength and holds msgLen
        // - headerLength bytes.
        byte[] xyzMsg = new byte[msgLen - headerLength];
        for (int i = 0, src = headerLength; i < xyzMsg.length; src++, i++) {
            xyzMsg[i] = msg[src];
        }

        // A payload that cannot be parsed is dumped as hex and aborts authentication with an
        // exception to the caller of onXyzPacket.
        IncomingMessage inMsg = messageParser.parse(xyzMsg);
        logger.info("processXYZMessage: {}, protocol version: {}", (inMsg == null) ? "n/a" : inMsg.getMessageId(), (protocol != null) ? "" + protocol.getProtocolVersion() : "n/a");
        if (inMsg != null) {
            if (shouldLogDebug()) {
                AuthConstants.log("processXYZMessage:" + inMsg.getDescription(), "CCP", true);
            }

            // The parsed message acts on the current protocol, responder, login settings and UI
            // handler.
            inMsg.process(connectionId, protocol, authResponder, context.getLoginSettings(), context.getAuthHandler());
        } else {
            logger.error("Unable to decode XYZ message: {}", HexDump.toHex(xyzMsg));
            throw new Exception("Unable to decode XYZ message, aborting authentication.");
        }
    }

    private void sendXyzMessage(int connectionId, IncomingMessage msg) {
        logger.info("sendXYZMessage: {}", msg.getMessageId());
        if (shouldLogDebug()) {
            AuthConstants.log("sendXYZMessage:" + msg.getDescription(), "CCP", true);
        }

        try {
            // A send failure is logged and reported to the UI rather than thrown.
            sendBytes(msg.toBytes());
        } catch (Exception e) {
            logger.catching(e);
            reportError(connectionId, "Failed to send XYZ message - " + e);
        }
    }

    @Override
    protected void reportError(int connectionId, String errorMsg, Exception e) {
        // Exception text is appended only when an exception is given.
        String fullMessage = errorMsg + (e == null ? "" : " - " + e);
        getUiCallbacks().onError(connectionId, fullMessage);
    }

    private void sendBytes(byte[] data) throws Exception {
        // Every payload sent by this handler gets the header before it reaches the context.
        byte[] writeBuf = wrapWithHeader(data);
        context.send(writeBuf);
    }

    /**
     * Prepends the "#%#%" marker and the 4-byte payload length; the payload
     * starts at the header length offset.
     */
    public static byte[] wrapWithHeader(byte[] data) {
        int length = data.length;
        // The marker fills bytes 0-3 and the length bytes 4-7, and the payload starts at
        // headerLength; a 5-byte payload gives a buffer of headerLength + 5 bytes whose length
        // field encodes 5.
        byte[] writeBuf = new byte[headerLength + length];
        byte[] marker = "#%#%".getBytes();
        for (int i = 0; i < marker.length; i++) {
            writeBuf[i] = marker[i];
        }

        byte[] payloadSizeBuf = FramedBuffer.intToBytes(length);
        for (int i = 0; i < 4; i++) {
            writeBuf[marker.length + i] = payloadSizeBuf[i];
        }

        for (int i = 0; i < length; i++) {
            writeBuf[headerLength + i] = data[i];
        }

        return writeBuf;
    }

    public boolean shouldUsePermToken() {
        // True only for the PERMANENT type and subtype with a serial equal to the PERMANENT or
        // PERMANENT_ALT suffix; false when no protocol exists yet.
        if (protocol != null) {
            int tokenSource = protocol.getAuthMode();
            int tokenDestination = protocol.getTokenSubType();
            String destIdentifier = protocol.getTokenSerial();
            return tokenSource == TokenId.PERMANENT.getTokenType()
                    && tokenDestination == TokenId.PERMANENT.getTokenSubtype()
                    && (StringHelper.isEqual(destIdentifier, TokenId.PERMANENT.getSuffix())
                            || StringHelper.isEqual(destIdentifier, TokenId.PERMANENT_ALT.getSuffix()));
        }

        return false;
    }

    /**
     * These static bridges give the handler's helper objects access to its private members and
     * methods.
     */
    static void sendAuthQueryFor(ProtocolAuthenticationHandler owner, int connectionId, int protocolVersion,
            AuthConfig params, BigInteger pc, AuthCompletion authCompletion) {
        owner.sendAuthQuery(connectionId, protocolVersion, params, pc, authCompletion);
    }

    static void processMessageFor(ProtocolAuthenticationHandler owner, int connectionId, BaseMessage message) {
        // The message is sent, not processed, through sendXyzMessage with its logging and error
        // reporting.
        owner.sendXyzMessage(connectionId, message);
    }

    static AuthenticationProtocol getProtocolFor(ProtocolAuthenticationHandler owner) {
        return owner.protocol;
    }

    static AuthHandler getUiCallbacksFor(ProtocolAuthenticationHandler owner) {
        return owner.getUiCallbacks();
    }

    static AuthContext getContextFor(ProtocolAuthenticationHandler owner) {
        return owner.context;
    }

    static LoginCredentials getUserFor(ProtocolAuthenticationHandler owner) {
        return owner.getCurrentUser();
    }

    static AuthResponder getResponderFor(ProtocolAuthenticationHandler owner) {
        return owner.authResponder;
    }
}
