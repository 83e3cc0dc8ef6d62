package obtator.jauthentication;

// Extra choice offered with a login prompt.
public enum AuthOption {
    NONE, READ_ONLY, SKIP
}
