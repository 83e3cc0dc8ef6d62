package obtator.jauthentication;

import java.math.BigInteger;

// Token value handed out by the server after a login, with its kind.
public class SessionToken {
    private final BigInteger value;
    private final TokenType type;

    public SessionToken(BigInteger value, TokenType type) {
        this.value = value;
        this.type = type;
    }

    public BigInteger getValue() {
        return value;
    }

    public TokenType getType() {
        return type;
    }

    public TokenType getTokenType() {
        return type;
    }

    @Override
    public String toString() {
        return "SessionToken[" + type + "," + TokenConverter.abbreviate(value) + "]";
    }
}
