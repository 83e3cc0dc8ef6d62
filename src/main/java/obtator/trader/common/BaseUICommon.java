package obtator.trader.common;

/**
 * Shared UI constants of the client.
 */
public final class BaseUICommon {
    private BaseUICommon() {
    }

    /** How a dialog's parent window is chosen. */
    public enum WindowType {
        NONE, DONT_CHANGE_PARENT, FIND_BETTER_PARENT, TOOLTIP_ONLY
    }
}
