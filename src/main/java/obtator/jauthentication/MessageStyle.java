package obtator.jauthentication;

import javax.swing.Icon;
import javax.swing.UIManager;

// Kind of a login message, shown with the look and feel's option pane icon.
public enum MessageStyle {
    ERROR("OptionPane.errorIcon"), WARNING("OptionPane.warningIcon"), INFO("OptionPane.informationIcon");

    private final String iconKey;

    MessageStyle(String iconKey) {
        this.iconKey = iconKey;
    }

    public Icon getIcon() {
        return UIManager.getIcon(iconKey);
    }
}
