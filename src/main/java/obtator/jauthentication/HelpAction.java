/*
 * Tagged action that opens a prompt's help page. When fired, it asks its MiscUrlLoader to load the
 * page and passes along the parent component it was built with.
 */
package obtator.jauthentication;

import java.awt.Component;
import java.awt.event.ActionEvent;

import obtator.trader.action.TaggedAction;
import obtator.trader.common.tag.Tag;
import obtator.trader.common.url.MiscUrlLoader;

// Opens the help page of a prompt.
class HelpAction extends TaggedAction {
    private final MiscUrlLoader url;
    private final Component parent;

    HelpAction(Tag tag, MiscUrlLoader url, Component parent) {
        super(tag);
        this.url = url;
        this.parent = parent;
    }

    @Override
    public void handleAction(ActionEvent e) {
        // A null loader makes the action do nothing, so a prompt without a help page can still
        // build and fire it.
        if (url != null) {
            url.loadUrl(parent);
        }
    }
}
