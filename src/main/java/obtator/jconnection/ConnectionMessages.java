package obtator.jconnection;

public final class ConnectionMessages {
    private ConnectionMessages() {
    }

    /** A blank message is not shown to the user. */
    public static boolean isSilent(String message) {
        return MessageFilter.isIgnorable(message);
    }
}
