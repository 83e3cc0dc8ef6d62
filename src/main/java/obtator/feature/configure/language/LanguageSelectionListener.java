package obtator.feature.configure.language;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** A language button was chosen: the dialog shows its texts in that language. */
final class LanguageSelectionListener implements ActionListener
{
    private final LanguageSelectionDialog dialog;

    LanguageSelectionListener(final LanguageSelectionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        LanguageSelectionDialog.refreshSelectedLocale(dialog);
        LanguageSelectionDialog.refreshTexts(dialog);
    }
}
