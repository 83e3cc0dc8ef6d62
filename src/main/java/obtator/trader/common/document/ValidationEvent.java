package obtator.trader.common.document;

import java.util.EventObject;

/**
 * Tells a FilteredDocument's validity: whether its text passed validation, and whether required
 * text is missing.
 */
@SuppressWarnings("serial")
public class ValidationEvent extends EventObject {
    private final boolean validated;
    private final boolean error;

    public ValidationEvent(FilteredDocument source, boolean validated, boolean error) {
        super(source);
        this.validated = validated;
        this.error = error;
    }

    public boolean isValidated() {
        return validated;
    }

    public boolean hasError() {
        return error;
    }
}
