/*
 * Builds a one-button notice window. The message label fills the center, and a right-aligned OK
 * button sits below it. OK is the default button, so Enter also dismisses the window.
 */
package obtator.jconnection;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/** Tells the user that the connection to the server was lost. */
public class ConnectionNoticeDialog extends ConnectionDialog {
    public ConnectionNoticeDialog(Window owner, String title, String message) {
        super(owner, title);
        JPanel panel = new JPanel(new BorderLayout(10, 10));
        panel.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
        panel.add(new JLabel(message), BorderLayout.CENTER);
        JButton ok = new JButton("OK");
        // OK only disposes the window and runs no callback, unlike the buttons of the reconnect
        // prompt.
        ok.addActionListener(e -> dispose());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        panel.add(buttons, BorderLayout.SOUTH);
        setContentPane(panel);
        getRootPane().setDefaultButton(ok);
        // Packing sizes the window to its contents before it is centered over the owner, so the
        // placement uses the final size.
        pack();
        setLocationRelativeTo(owner);
    }
}
