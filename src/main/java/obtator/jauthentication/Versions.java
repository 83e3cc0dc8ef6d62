package obtator.jauthentication;

// Features gated by the token the user logs in with.
public enum Versions {
    // SMS delivery of the second-factor code: token type 4 (TokenId.TOKEN_4*), any sub type.
    SMS_FEATURE(4);

    private final int authMode;

    Versions(int authMode) {
        this.authMode = authMode;
    }

    public boolean isSupported(int authMode, int tokenSubType) {
        return this.authMode == authMode && tokenSubType >= 0;
    }
}
