package obtator.trader.common.document;

import javax.swing.event.ChangeListener;

/**
 * Hears a FilteredTextDocument's state events (StateEvent) and its plain change events.
 */
public interface StateListener extends ChangeListener {
}
