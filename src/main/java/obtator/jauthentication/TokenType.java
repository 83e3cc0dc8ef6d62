package obtator.jauthentication;

// Kind of session token: soft (normal login), read-only (TWSRO), TST, permanent, ISV, or password only.
public enum TokenType {
    SOFT, TWSRO, TST, PWD, PERMANENT, ISV
}
