package obtator.jconnection;

public final class MessageFilter {
    private MessageFilter() {
    }

    /** A message without text carries nothing for the user, so the form is left as it is. */
    public static boolean isIgnorable(String message) {
        return message == null || message.trim().isEmpty();
    }
}
