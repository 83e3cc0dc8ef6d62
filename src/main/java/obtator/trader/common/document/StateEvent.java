package obtator.trader.common.document;

import javax.swing.event.ChangeEvent;

/**
 * A FilteredTextDocument's state: whether its text is valid and whether required text is missing.
 */
@SuppressWarnings("serial")
public class StateEvent extends ChangeEvent {
    private final boolean valid;
    private final boolean tokenSet;

    public StateEvent(FilteredTextDocument source, boolean valid, boolean tokenSet) {
        super(source);
        this.valid = valid;
        this.tokenSet = tokenSet;
    }

    public boolean isValid() {
        return valid;
    }

    public boolean isTokenSet() {
        return tokenSet;
    }
}
