/*
 * Adapts a Runnable into a labeled TaggedAction: every handled action event runs that Runnable and
 * ignores the event details.
 */
package obtator.jclient.readonly;

import java.awt.event.ActionEvent;

import obtator.trader.action.TaggedAction;

final class ReadOnlyAction extends TaggedAction {

    final Runnable startReadOnly;

    ReadOnlyAction(String text, Runnable startReadOnly) {
        super(text);
        this.startReadOnly = startReadOnly;
    }

    @Override
    public void handleAction(ActionEvent e) {
        startReadOnly.run();
    }
}
