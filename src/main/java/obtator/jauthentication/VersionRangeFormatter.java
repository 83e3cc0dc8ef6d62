package obtator.jauthentication;

import java.util.EnumSet;
import java.util.Set;

/**
 * Range of NS message versions a client speaks, with the token kinds it holds. A bound of -1 is
 * unset. On the wire the range reads "min-max" (getRangeString) or min * 1000 + max
 * (getRangeValue, Long.MAX_VALUE when unset).
 */
public class VersionRangeFormatter {
    public static final int UNSET = -1;

    private final int minVersion;
    private final int maxVersion;
    private final TokenType tokenType;
    private final Set<TokenType> tokenTypes;
    private final boolean loose;

    public VersionRangeFormatter() {
        this(UNSET, UNSET, null, null, false);
    }

    // tokenTypes non-null makes the range valid: it then reports several token kinds at once.
    public VersionRangeFormatter(int minVersion, int maxVersion, TokenType tokenType, Set<TokenType> tokenTypes, boolean loose) {
        this.minVersion = minVersion;
        this.maxVersion = maxVersion;
        this.tokenType = tokenType;
        this.tokenTypes = tokenTypes == null ? null
                : tokenTypes.isEmpty() ? EnumSet.noneOf(TokenType.class) : EnumSet.copyOf(tokenTypes);
        this.loose = loose;
    }

    public static String format(int minVersion, int maxVersion) {
        return minVersion + "-" + maxVersion;
    }

    public int getMinVersion() {
        return minVersion;
    }

    public int getMaxVersion() {
        return maxVersion;
    }

    public boolean isEnabled() {
        return minVersion != UNSET && maxVersion != UNSET;
    }

    public String getRangeString() {
        return isEnabled() ? format(minVersion, maxVersion) : "";
    }

    public long getRangeValue() {
        return isEnabled() ? minVersion * 1000L + maxVersion : Long.MAX_VALUE;
    }

    // Loose: the server may fall back to a version outside the range.
    public boolean isLoose() {
        return loose;
    }

    public boolean isValid() {
        return tokenTypes != null;
    }

    public TokenType getTokenType() {
        return tokenType;
    }

    private boolean has(TokenType type) {
        return tokenTypes != null && tokenTypes.contains(type);
    }

    public boolean hasSoft() {
        return has(TokenType.SOFT);
    }

    public boolean hasPermanent() {
        return has(TokenType.PERMANENT);
    }

    public boolean hasRst() {
        return has(TokenType.TWSRO);
    }

    public boolean hasServer() {
        return has(TokenType.ISV);
    }

    public boolean hasTst() {
        return has(TokenType.TST);
    }
}
