package obtator.jclient;

import javax.swing.JLabel;

/**
 * The part of the modern login header that shows the caps-lock state.
 */
interface LanguagePanel {
    JLabel getCapsLockIcon();
}
