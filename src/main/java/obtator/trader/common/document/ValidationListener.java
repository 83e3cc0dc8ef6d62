/*
 * Callback handed a ValidationEvent describing a FilteredDocument's validity.
 */
package obtator.trader.common.document;

import java.util.EventListener;

public interface ValidationListener extends EventListener {
    void validationChanged(ValidationEvent event);
}
