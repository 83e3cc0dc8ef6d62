package obtator.jauthentication;

/**
 * Outcome of a login prompt. dismissed: closed without an answer; handled: closed by the program
 * (other dialogs closing it), so nothing more is to be done; cancelled: the user chose Cancel.
 */
public class PromptResult {
    private final String text;
    private final boolean cancelled;
    private final boolean dismissed;
    private final boolean handled;
    private final boolean readOnlyRequested;

    public PromptResult(String text, boolean cancelled) {
        this(text, cancelled, false, false, false);
    }

    public PromptResult(String text, boolean cancelled, boolean dismissed, boolean handled, boolean readOnlyRequested) {
        this.text = text;
        this.cancelled = cancelled;
        this.dismissed = dismissed;
        this.handled = handled;
        this.readOnlyRequested = readOnlyRequested;
    }

    public String getText() {
        return text;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public boolean isDismissed() {
        return dismissed;
    }

    public boolean isHandled() {
        return handled;
    }

    public boolean isReadOnlyRequested() {
        return readOnlyRequested;
    }
}
