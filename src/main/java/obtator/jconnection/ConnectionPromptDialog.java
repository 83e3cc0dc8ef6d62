/*
 * Builds a modal window that blocks the whole application until the user picks reconnect or exit.
 * Each button closes the window and then runs the callback given for it.
 */
package obtator.jconnection;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import obtator.trader.common.tag.Tags;

/** Asks the user whether to reconnect after the connection was lost. */
public class ConnectionPromptDialog extends ConnectionDialog {
    public ConnectionPromptDialog(Window owner, String title, String message, Runnable onReconnect, Runnable onExit) {
        super(owner, title);
        // APPLICATION_MODAL blocks input to every other window of the application, not only to the
        // owner, while the question is open.
        setModalityType(ModalityType.APPLICATION_MODAL);
        JPanel panel = new JPanel(new BorderLayout(10, 10));
        panel.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
        panel.add(new JLabel(message), BorderLayout.CENTER);
        JButton reconnect = new JButton(Tags.relogin.getText());
        reconnect.addActionListener(e -> {
            // The window is disposed before the callback starts, so it is already gone when the
            // reconnect or exit work begins.
            dispose();
            onReconnect.run();
        });
        JButton exit = new JButton(Tags.exitApplication.getText());
        exit.addActionListener(e -> {
            dispose();
            onExit.run();
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(reconnect);
        buttons.add(exit);
        panel.add(buttons, BorderLayout.SOUTH);
        setContentPane(panel);
        // Reconnect is the default button, so pressing Enter picks reconnect rather than exit.
        getRootPane().setDefaultButton(reconnect);
        pack();
        setLocationRelativeTo(owner);
    }
}
