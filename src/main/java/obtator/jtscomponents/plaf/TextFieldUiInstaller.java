/*
 * Replaces the UI delegates of the login form's user name and password fields and colours them
 * from UIManager keys. install does nothing when the session has no login form panel or the ini
 * override check returns false, and it treats each field on its own, so a missing field does not
 * stop the other.
 */
package obtator.jtscomponents.plaf;

import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.UIManager;

import obtator.jclient.ClientSession2;
import obtator.jsetting.JtsIniFile;

/** Puts the launcher field UIs and colours on the login form's user name and password fields. */
public final class TextFieldUiInstaller {
    private TextFieldUiInstaller() {
    }

    public static void install(ClientSession2 owner) {
        if (owner.getLoginFormPanel() == null || !JtsIniFile.isOverrideEnabled()) {
            return;
        }
        JTextField userName = owner.getLoginFormPanel().getUserNameField();
        JPasswordField password = owner.getLoginFormPanel().getPasswordField();
        if (userName != null) {
            userName.setUI(new LauncherTextFieldUI());
            style(userName);
        }
        if (password != null) {
            password.setUI(new LauncherPasswordFieldUI());
            style(password);
        }
    }

    /**
     * The border goes so that only the installed UI draws the field's frame; a colour key missing
     * from the UIManager defaults yields null here.
     */
    private static void style(JTextField field) {
        field.setBorder(null);
        field.setForeground(UIManager.getColor("ModernTextField.foreground"));
        field.setCaretColor(UIManager.getColor("ModernTextFieldCursor.foreground"));
    }
}
