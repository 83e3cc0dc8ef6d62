package obtator.jutils.inputmethod;

/**
 * Answers the prompt with a request for a read-only login.
 */
public final class ReadOnlyLoginListener implements Runnable {
    /** Option pane value meaning "log in read-only". */
    public static final Object READ_ONLY = "READ_ONLY";

    final LoginOptionPane owner;

    ReadOnlyLoginListener(LoginOptionPane owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        LoginOptionPane.getOptionPane(owner).setValue(READ_ONLY);
    }
}
