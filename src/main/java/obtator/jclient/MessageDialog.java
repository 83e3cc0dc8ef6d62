/*
 * Application-modal message box: the message sits in a read-only themed text area, with a dimmed
 * error icon to its left, the caller's icon below it and a centered OK button. The layout is built
 * first, then pack() sizes the dialog, and only then is the dialog centered on the owner, because
 * centering needs the packed size. close() disposes it.
 */
package obtator.jclient;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import obtator.LauncherFontUpdater;
import obtator.jtscomponents.ButtonBar;
import obtator.jtscomponents.plaf.LookAndFeelTheme;
import obtator.jutils.Dialogs;
import obtator.trader.action.TaggedAction;
import obtator.trader.common.BasicImageIcon;
import obtator.trader.common.ComponentUtils;
import obtator.trader.common.tag.Tags;

public class MessageDialog extends JDialog {

    public MessageDialog(Window owner, String title, String message, Icon icon) {
        super(owner, title, Dialog.ModalityType.APPLICATION_MODAL);
        buildLayout(message, icon);
        pack();
        setLocationRelativeTo(owner);
    }

    private void buildLayout(String message, Icon icon) {
        JPanel root = (JPanel)getContentPane();
        root.setLayout(new BorderLayout());
        // Gaps are 10 pixels horizontal and 20 vertical. The empty border pads 20 pixels on top,
        // 15 on each side and 10 at the bottom.
        JPanel content = new JPanel(new BorderLayout(10, 20));
        root.add(content, BorderLayout.CENTER);
        content.setBorder(BorderFactory.createEmptyBorder(20, 15, 10, 15));
        content.add(createMessagePanel(message, icon), BorderLayout.CENTER);
        content.add(createButtonPanel(), BorderLayout.SOUTH);
    }

    private JPanel createMessagePanel(String message, Icon icon) {
        JPanel content = new JPanel(new BorderLayout(10, 20));
        content.add(createIconLabel(icon), BorderLayout.SOUTH);
        // The alert icon's base size of 48 is scaled by the launcher font setting.
        BasicImageIcon alertIcon = new BasicImageIcon("error", LauncherFontUpdater.scaleFontDefault(48));
        content.add(new JLabel(alertIcon.getDimmedIcon()), BorderLayout.WEST);
        content.add(createTextArea(message), BorderLayout.CENTER);
        return content;
    }

    private JTextArea createTextArea(String message) {
        // Non-editable, borderless and colored from the dialog theme, the text area reads like a
        // label. Line wrap is off, so it breaks only at newlines in the message.
        JTextArea textArea = new JTextArea(message);
        LookAndFeelTheme theme = Dialogs.getTheme();
        textArea.setEditable(false);
        textArea.setBorder(null);
        textArea.setForeground(theme.getColors().getForeground());
        textArea.setBackground(theme.getColors().getBackground());
        textArea.setFont(Dialogs.getTextFont());
        return textArea;
    }

    private JLabel createIconLabel(Icon icon) {
        return new JLabel(icon);
    }

    private JPanel createButtonPanel() {
        TaggedAction okAction = new WelcomeAction(this, Tags.okTag);
        // The OK action is also installed as the cancel action, so cancelling the dialog runs the
        // same action as OK.
        ComponentUtils.installCancelAction(this, okAction);

        ButtonBar buttons = new ButtonBar();
        buttons.setLayout(new FlowLayout(FlowLayout.CENTER));
        buttons.add(okAction.createButton());
        buttons.layoutButtons();
        return buttons;
    }

    private void closeDialog() {
        super.dispose();
    }

    /**
     * Gives other classes in the package access to the private dispose path.
     */
    static void close(MessageDialog dialog) {
        dialog.closeDialog();
    }
}
