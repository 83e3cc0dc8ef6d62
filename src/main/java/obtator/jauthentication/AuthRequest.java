package obtator.jauthentication;

// A pending login request of a connection: who logs in and how.
public class AuthRequest {
    private final String userName;
    private final TokenType tokenType;

    public AuthRequest(String userName, TokenType tokenType) {
        this.userName = userName;
        this.tokenType = tokenType;
    }

    public String getUserName() {
        return userName;
    }

    public TokenType getTokenType() {
        return tokenType;
    }
}
