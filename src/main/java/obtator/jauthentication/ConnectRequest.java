/*
 * Builds the connect message with type code 521 that opens an authentication session. The
 * constructor copies its arguments and a snapshot of the AuthHandler's state into fields, then
 * derives version2, apiLevel and okToRedirect from the two version numbers. toWireString calls
 * buildFlags to pack those fields into a bitmask, writes the user id and the mask, and then
 * appends one ';'-terminated field for each payload bit that is set, in a fixed order. Because of
 * this, buildFlags and toWireString must change together. formatVersion and describeBits are
 * static text helpers that read no instance state.
 */
package obtator.jauthentication;

import java.io.Serializable;
import obtator.iserver.ServerInfo;
import obtator.iserver.ServerState;
import obtator.jutils.Log2;
import obtator.jutils.StringUtil;
import obtator.jutils.StringUtils;
import obtator.trader.common.url.MiscUrlLoader;

public class ConnectRequest extends NsMessage {
    /**
     * Bit values of the flags word sent after the user id. Only 0x04, 0x08, 0x20, 0x80, 0x100,
     * 0x1000, 0x20000, 0x100000, 0x200000 and 0x800000 make toWireString append a field; the other
     * bits are bare markers. Values 0x200, 0x4000 and 0x10000 have no constant here.
     */
    private static final int FLAG_OK_TO_REDIRECT = 0x01;
    private static final int FLAG_IS_CTCI = 0x02;
    private static final int FLAG_HAS_VERSION2 = 0x04;
    private static final int FLAG_HAS_PROTOCOL_VERSION = 0x08;
    private static final int FLAG_HAS_SOFT_TOKEN = 0x10;
    private static final int FLAG_HAS_HARDWARE_INFO = 0x20;
    private static final int FLAG_HAS_PERMANENT_TOKEN = 0x40;
    private static final int FLAG_HAS_CLIENT_NAME = 0x80;
    private static final int FLAG_HAS_SERVER_INFO = 0x100;
    private static final int FLAG_HAS_RST_TOKEN = 0x400;
    private static final int FLAG_HAS_ISERVER = 0x800;
    private static final int FLAG_HAS_API_INFO = 0x1000;
    private static final int FLAG_PAPER_CONNECT = 0x2000;
    private static final int FLAG_CTCI_CLIENT = 0x8000;
    private static final int FLAG_DEMO_WB = 0x20000;
    private static final int FLAG_NOT_NEW_USER = 0x40000;
    private static final int FLAG_CLIENT_USE_SSL = 0x80000;
    private static final int FLAG_HAS_CLIENT_EXTRA = 0x100000;
    private static final int FLAG_HAS_HOST_INFO = 0x200000;
    private static final int FLAG_HAS_TST_TOKEN = 0x400000;
    private static final int FLAG_HAS_EXTRA_INFO = 0x800000;
    private static final int FLAG_HAS_FALLBACK = 0x1000000;

    private static final int VERSION_7 = 7;
    private static final int VERSION_8 = 8;

    @Deprecated
    private static final int VERSION_0 = 0;

    private static final int VERSION_9 = 9;
    private static final int VERSION_12 = 12;
    private static final int VERSION_14 = 14;
    private static final int VERSION_16 = 16;
    private static final int VERSION_17 = 17;
    private static final int VERSION_18 = 18;
    private static final int VERSION_19 = 19;
    private static final int VERSION_20 = 20;
    private static final int VERSION_21 = 21;
    private static final int VERSION_22 = 22;
    private static final int VERSION_23 = 23;
    private static final int VERSION_24 = 24;
    private static final int VERSION_25 = 25;

    /**
     * Level 20 is the protocol version sent when none of the secure, TST or options conditions in
     * protocolVersion holds.
     */
    public static final int DEFAULT_API_LEVEL = VERSION_20;

    private final String userId;
    private final boolean isFirstLogin;
    private final boolean isNewUser;
    private final VersionRangeFormatter versionRange;
    private final HardwareDetails hardwareDetails;
    private final String clientName;
    private final boolean isSecure;
    private final boolean isDemo;
    private boolean hasOptions;
    private final boolean isCtci;
    /**
     * Comes from zeroIfEqual over significantVersion and sequence. A value of 0 makes apiLevel
     * fall back to getVersion() and keeps okToRedirect false.
     */
    private final int version2;
    /**
     * Used by the feature gates at 17, 26 and 28 in buildFlags; the gates at 32 and 34 read
     * version2 instead.
     */
    private final int apiLevel;
    private final boolean okToRedirect;
    private final boolean isMobile;
    private final String hardwareInfo;
    private final String apiInfo;
    private final boolean hasRst;
    private final boolean hasTst;
    private final boolean hasIserver;
    private final String apiName;
    private final String versionName;
    private final boolean extended;
    private final ServerInfo serverInfo;

    /**
     * Handler getters are called once here, and the message keeps what they returned rather than
     * asking the handler again at send time.
     */
    public ConnectRequest(int sequence, int significantVersion, String uid, boolean firstLogin,
            boolean newUser, VersionRangeFormatter rangeFormatter, boolean demo, boolean ctci,
            AuthHandler handler, boolean rst, String apiText) {
        super(521, sequence);

        HardwareDetails details = handler.getHardwareDetails();
        userId = uid;
        isCtci = ctci;
        isFirstLogin = firstLogin;
        isNewUser = newUser;
        versionRange = rangeFormatter;
        // Substituting EMPTY for null lets buildFlags call isPresent() without a null check.
        hardwareDetails = details == null ? HardwareDetails.EMPTY : details;
        clientName = handler.getClientName();
        serverInfo = handler.getServerInfo();
        isSecure = handler.isSecure();
        hasOptions = handler.hasOptions();
        isDemo = demo;
        version2 = zeroIfEqual(significantVersion, sequence);
        // Example: getVersion() 20 with version2 22 gives apiLevel 22 and okToRedirect true. With
        // version2 0 it gives apiLevel 20 and okToRedirect false. With getVersion() 8, apiLevel is
        // 8 whatever version2 is, so okToRedirect is false. okToRedirect is true only when both
        // getVersion() and version2 are at least 9.
        apiLevel = (getVersion() >= VERSION_9 && version2 != 0) ? version2 : getVersion();
        okToRedirect = (apiLevel < VERSION_9) ? false : ((version2 != 0));
        isMobile = handler.isMobile();
        hardwareInfo = handler.getHardwareInfo();
        apiInfo = apiText;
        hasRst = rst;
        hasTst = handler.hasTst();
        hasIserver = handler.hasIserver();
        apiName = handler.getApiName();
        versionName = handler.getVersionName();
        extended = versionRange.isLoose();
        if (StringUtils.getBuffer() == null) {
            Flags.setBuffer(new int[3]);
        }
    }

    @Override
    public int getSequence() {
        return version2;
    }

    /**
     * Checks isSecure, then hasTst, then hasOptions, and the first true one wins, giving 25, 24 or
     * 21; if none holds the result is 20. Each Math.max with 20 returns the constant, since all
     * three exceed 20.
     */
    private int protocolVersion() {
        int protoVersion;
        // order - first match returns.
        protoVersion = DEFAULT_API_LEVEL;
        if (isSecure) {
            protoVersion = Math.max(20, VERSION_25);
        } else if (hasTst) {
            protoVersion = Math.max(20, VERSION_24);
        } else if (hasOptions) {
            protoVersion = Math.max(20, VERSION_21);
        }
        return protoVersion;
    }

    @Override
    public String toWireString() {
        // After the base header comes userId, then flags, then the optional fields below. A reader
        // must parse them in this same order, using the flags value to know which are present.
        final StringBuilder builder = new StringBuilder(super.toWireString());

        builder.append(userId).append(';');
        final int flags = buildFlags();
        builder.append(flags).append(';');
        // The '> 0' tests work because every flag is a positive int below the sign bit, so a
        // masked result is either 0 or the flag itself.
        if ((flags & FLAG_HAS_VERSION2) > 0) {
            builder.append(version2).append(';');
        }
        if ((flags & FLAG_HAS_PROTOCOL_VERSION) > 0) {
            builder.append(protocolVersion()).append(';');
        }
        if ((flags & FLAG_HAS_HARDWARE_INFO) > 0) {
            builder.append(StringUtils.toText(hardwareDetails)).append(';');
        }
        if ((flags & FLAG_HAS_CLIENT_NAME) > 0) {
            builder.append(StringUtils.toText(clientName)).append(';');
        }
        // buildFlags sets 0x100 only when serverInfo is non-null. From here, then, the empty-name,
        // empty-address and zero-timestamp fallbacks do not run; with a null serverInfo they would
        // still emit three fields.
        if ((flags & FLAG_HAS_SERVER_INFO) > 0) {
            String name;
            if (serverInfo == null) {
                name = "";
            } else {
                name = StringUtils.toText(serverInfo.getName());
            }
            builder.append(name).append(';');
            String address;
            if (serverInfo == null) {
                address = "";
            } else {
                address = StringUtils.toText(serverInfo.getAddress());
            }
            final String serverAddress = address;
            builder.append(serverAddress).append(';');
            final long timestamp;
            if (serverInfo == null) {
                timestamp = 0L;
            } else {
                timestamp = serverInfo.getTimestamp();
            }
            builder.append(Long.toString(timestamp)).append(';');
        }
        if ((flags & FLAG_HAS_API_INFO) > 0) {
            // Flag 0x1000 carries hardwareInfo; buildFlags sets it only when hardwareInfo is
            // non-null.
            builder.append(hardwareInfo).append(';');
        }
        if ((flags & FLAG_DEMO_WB) > 0) {
            // apiInfo is Base64-encoded from its bytes in the platform default charset, so its
            // text cannot break the ';' separators.
            builder.append(ByteCodec.toBase64(apiInfo.getBytes())).append(';');
        }
        if ((flags & FLAG_HAS_CLIENT_EXTRA) > 0) {
            builder.append(versionName).append(';');
        }
        if ((flags & FLAG_HAS_HOST_INFO) > 0) {
            builder.append(apiName).append(';');
        }
        if ((flags & FLAG_HAS_EXTRA_INFO) > 0) {
            builder.append(versionRange.getRangeValue()).append(';');
        }
        return new String(builder);
    }

    /**
     * Evaluated on every toWireString call, so the ServerState and MiscUrlLoader checks reflect
     * the moment of sending, not the moment of construction.
     */
    private int buildFlags() {
        boolean hasExtendedToken;
        int result = 0;

        // okToRedirect sets 0x04, which makes version2 follow. isFirstLogin sets 0x01 and
        // isNewUser sets 0x02.
        if (okToRedirect) {
            result |= FLAG_HAS_VERSION2;
        }
        if (isFirstLogin) {
            result |= FLAG_OK_TO_REDIRECT;
        }
        if (isNewUser) {
            result |= FLAG_IS_CTCI;
        }

        // With a valid range, each token query is asked separately, so several token bits can be
        // set together. Otherwise the single token type sets at most one bit. In both branches the
        // server bit also needs a non-null serverInfo, whose fields toWireString would write.
        if (versionRange.isValid()) {
            hasExtendedToken = versionRange.hasSoft();
            if (hasExtendedToken) {
                result |= FLAG_HAS_SOFT_TOKEN;
            }
            hasExtendedToken = versionRange.hasPermanent();
            if (hasExtendedToken) {
                result |= FLAG_HAS_PERMANENT_TOKEN;
            }
            hasExtendedToken = versionRange.hasRst();
            if (hasExtendedToken) {
                result |= FLAG_HAS_RST_TOKEN;
            }
            hasExtendedToken = versionRange.hasServer();
            if (hasExtendedToken && serverInfo != null) {
                result |= FLAG_HAS_SERVER_INFO;
            }
            hasExtendedToken = versionRange.hasTst();
            if (hasExtendedToken) {
                result |= FLAG_HAS_TST_TOKEN;
            }
        } else {
            // TWSRO maps to the RST bit 0x400 and ISV to the server bit 0x100; any other token
            // type sets no token bit.
            final TokenType tokenType = versionRange.getTokenType();
            hasExtendedToken = tokenType == TokenType.SOFT;
            if (hasExtendedToken) {
                result |= FLAG_HAS_SOFT_TOKEN;
            }
            hasExtendedToken = tokenType == TokenType.PERMANENT;
            if (hasExtendedToken) {
                result |= FLAG_HAS_PERMANENT_TOKEN;
            }
            hasExtendedToken = tokenType == TokenType.TWSRO;
            if (hasExtendedToken) {
                result |= FLAG_HAS_RST_TOKEN;
            }
            hasExtendedToken = tokenType == TokenType.TST;
            if (hasExtendedToken) {
                result |= FLAG_HAS_TST_TOKEN;
            }
            hasExtendedToken = tokenType == TokenType.ISV;
            if (hasExtendedToken && serverInfo != null) {
                result |= FLAG_HAS_SERVER_INFO;
            }
        }
        hasExtendedToken = hardwareDetails.isPresent();
        if (hasExtendedToken) {
            result |= FLAG_HAS_HARDWARE_INFO;
        }
        // Set unconditionally, so every connect message carries the protocolVersion field.
        result |= FLAG_HAS_PROTOCOL_VERSION;

        if (StringUtils.hasText(clientName)) {
            result |= FLAG_HAS_CLIENT_NAME;
        }

        // isDemo sets the marker 0x800 and also gates the 0x100000, 0x200000 and 0x800000 fields
        // below.
        if (isDemo) {
            result |= FLAG_HAS_ISERVER;
        }

        // Example: at apiLevel 16, hardwareInfo is dropped even when it is non-null.
        if (hardwareInfo != null && apiLevel >= VERSION_17) {
            result |= FLAG_HAS_API_INFO;
        }

        if (isMobile) {
            result |= FLAG_PAPER_CONNECT;
            Log2.debug("mapProdToPaper: In NSConnectRequest: sending PAPER_CONNECT=0x%s",
                    new Object[]{Integer.toHexString(FLAG_PAPER_CONNECT)});
        }

        if (isCtci) {
            result |= FLAG_CTCI_CLIENT;
        }

        if (hasRst && !isNewUser) {
            result |= FLAG_NOT_NEW_USER;
        }

        // apiInfo is sent only at apiLevel 26 or more, and only while the server state is active
        // or one of the two MiscUrlLoader demo checks is true.
        if (StringUtils.hasText(apiInfo) && apiLevel >= 26) {
            if (ServerState.getInstance().isActive() || MiscUrlLoader.isDemo()
                    || MiscUrlLoader.isDirectWbDemo()) {
                result |= FLAG_DEMO_WB;
            }
        }

        if (hasIserver && apiLevel >= 28) {
            result |= FLAG_CLIENT_USE_SSL;
            Log2.debug("NSConnectRequest: sending CLIENT_USE_SSL=0x%s",
                    new Object[]{Integer.toHexString(FLAG_CLIENT_USE_SSL)});
        }

        // These gates read version2, not apiLevel. When version2 is 0, neither versionName nor
        // apiName is sent, whatever getVersion() returns.
        if (isDemo && version2 >= 32) {
            if (StringUtils.hasText(versionName)) {
                result |= FLAG_HAS_CLIENT_EXTRA;
            }
            if (StringUtils.hasText(apiName)) {
                result |= FLAG_HAS_HOST_INFO;
            }
        }

        final long rangeValue = versionRange.getRangeValue();
        // Long.MAX_VALUE counts as no range value.
        if (rangeValue != Long.MAX_VALUE && isDemo && version2 >= 34) {
            result |= FLAG_HAS_EXTRA_INFO;
        }

        if (extended) {
            result |= FLAG_HAS_FALLBACK;
        }
        return result;
    }

    /**
     * Splits the value at 1000: the quotient in hex, a dot, then the remainder in hex, left-padded
     * with zeros to four digits. Example: 12345 gives quotient 12 (hex c) and remainder 345 (hex
     * 159, padded to 0159), so the result is c.0159.
     */
    public static String formatVersion(final long in) {
        final StringBuffer out = new StringBuffer();
        out.append(Long.toHexString(in / 1000));
        out.append(".");
        final String tmp = Long.toHexString(in % 1000);
        // For non-negative input the remainder is at most 999 (hex 3e7), so at least one zero is
        // always added.
        for (int i = 0; i < (4 - tmp.length()); ++i) {
            out.append("0");
        }
        out.append(tmp);
        return new String(out);
    }

    private static boolean hasBit(final int bits, final int test) {
        return (bits & test) == test;
    }

    /**
     * Builds debug text, starting with a newline, that names ten of the flag bits. The hasApiInfo
     * label reports bit 0x100, and bits such as 0x80 or 0x1000 are not reported.
     */
    static String describeBits(final int bits) {
        final int[] buffer = Flags.getBuffer();
        final boolean hasSoftToken = hasBit(bits, FLAG_HAS_SOFT_TOKEN);
        final boolean hasRst = hasBit(bits, FLAG_HAS_RST_TOKEN);
        final boolean hasTst = hasBit(bits, FLAG_HAS_TST_TOKEN);
        final boolean hasPermanentToken = hasBit(bits, FLAG_HAS_PERMANENT_TOKEN);
        final boolean hasHardwareInfo = hasBit(bits, FLAG_HAS_HARDWARE_INFO);
        final boolean okToRedirect2 = hasBit(bits, FLAG_OK_TO_REDIRECT);
        final boolean isCtci = hasBit(bits, FLAG_IS_CTCI);
        final boolean versionPresent = hasBit(bits, FLAG_HAS_PROTOCOL_VERSION);
        final boolean hasApiInfo = hasBit(bits, FLAG_HAS_SERVER_INFO);
        final boolean iServer = hasBit(bits, FLAG_HAS_ISERVER);
        final String text = StringUtil.concat(new Serializable[]{"\n bits : ", bits, " okToRedirect=", okToRedirect2,
                " isCTCI=", isCtci, " hasSoftToken=", hasSoftToken, " hasTstToken=", hasTst, " hasPermanentToken=",
                hasPermanentToken, " hasRstToken=", hasRst, " hasHardwareInfo=", hasHardwareInfo,
                " versionPresent=", versionPresent, " hasApiInfo=", hasApiInfo, " iServer=", iServer});
        if (buffer != null) {
            StringUtils.setBuffer(new String[3]);
        }
        return text;
    }

    @Override
    public String toString() {
        return toWireString();
    }
}
