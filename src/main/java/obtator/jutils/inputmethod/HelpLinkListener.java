package obtator.jutils.inputmethod;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The "request new security code" link: closes the prompt without an answer, so a new code is
 * asked for.
 */
public final class HelpLinkListener implements ActionListener {
    /** Option pane value of a prompt closed without an answer (as LoginOptionPane's links set). */
    public static final Integer DISMISSED = Integer.valueOf(2099);

    final LoginOptionPane owner;

    HelpLinkListener(LoginOptionPane owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        LoginOptionPane.getOptionPane(owner).setValue(DISMISSED);
    }
}
