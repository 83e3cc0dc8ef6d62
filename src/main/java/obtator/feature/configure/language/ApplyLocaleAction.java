/*
 * Tagged action that applies the language dialog's chosen locale and then closes that dialog.
 */
package obtator.feature.configure.language;

import java.awt.event.ActionEvent;

import obtator.trader.action.TaggedAction;
import obtator.trader.common.tag.Tag;

class ApplyLocaleAction extends TaggedAction {
    final LanguageSelectionDialog frame;
    
    ApplyLocaleAction(LanguageSelectionDialog frame, Tag tag){
        super(tag);
        this.frame = frame;
    }
    
    @Override
    public void handleAction(final ActionEvent e){
        LanguageSelectionDialog.assignLocale(frame, LanguageSelectionDialog.resolveLocale(frame));
        // Closed only after the locale has been resolved from it and assigned.
        frame.dispose();
    }
}
