/*
 * Shows JOptionPane message boxes from any thread and reads the current look-and-feel theme and
 * message font. Every show overload funnels into showDialog, which builds the box inside a
 * Runnable. That Runnable runs directly on the event thread, through invokeAndWait when the caller
 * waits, or through invokeLater otherwise.
 */
package obtator.jutils;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;

import obtator.jtscomponents.plaf.LookAndFeelTheme;

/**
 * Standard message boxes, shown on the event thread, and the theme they are drawn with.
 */
public final class Dialogs {
    private Dialogs() {
    }

    public static void showMessage(Component parent, String text) {
        showDialog(parent, text, JOptionPane.INFORMATION_MESSAGE, null, true);
    }

    public static void showMessage(Component parent, String text, String caption, Integer messageType) {
        // The Integer is unboxed here, so a null messageType throws NullPointerException before
        // anything is shown.
        showDialog(parent, text, messageType.intValue(), caption, true);
    }

    public static void showError(Component parent, String text) {
        showDialog(parent, text, JOptionPane.ERROR_MESSAGE, null, true);
    }

    public static void showError(Component parent, String text, int messageType, String caption, boolean wait) {
        showDialog(parent, text, messageType, caption, wait);
    }

    /**
     * messageType is a JOptionPane message type. With wait set the call returns once the box is
     * closed; otherwise the box is shown modeless and the call returns at once.
     */
    public static void showDialog(final Component parent, final String text, final int messageType,
        final String caption, final boolean wait) {
        Runnable show = () -> {
            JOptionPane pane = new JOptionPane(text, messageType);
            JDialog dialog = pane.createDialog(parent,
                caption != null ? caption : UIManager.getString("OptionPane.messageDialogTitle"));
            // A modal dialog makes setVisible block until the box is closed, which is what gives
            // wait its meaning on the event thread.
            dialog.setModal(wait);
            dialog.setVisible(true);
            // Only a modal box has been closed by this point; a modeless one is still on screen,
            // so it is not disposed here.
            if (wait)
                dialog.dispose();
        };
        // On the event thread the box is shown directly, because invokeAndWait called from that
        // thread throws an Error.
        if (SwingUtilities.isEventDispatchThread()) {
            show.run();
        } else if (wait) {
            try {
                // Blocks the caller until the Runnable ends; an interruption or an exception from
                // the box is logged, not rethrown.
                SwingUtilities.invokeAndWait(show);
            } catch (Exception e) {
                Log2.error("Unable to show message: " + text, e);
            }
        } else {
            SwingUtilities.invokeLater(show);
        }
    }

    public static LookAndFeelTheme getTheme() {
        // Returns the installed Metal theme when it is a LookAndFeelTheme, else a new default
        // theme on each call.
        return MetalLookAndFeel.getCurrentTheme() instanceof LookAndFeelTheme
            ? (LookAndFeelTheme) MetalLookAndFeel.getCurrentTheme()
            : new LookAndFeelTheme();
    }

    public static Font getTextFont() {
        Font font = UIManager.getFont("OptionPane.messageFont");
        // Falls back to the label font when the look and feel sets no message font; the result can
        // still be null if neither key is set.
        return font != null ? font : UIManager.getFont("Label.font");
    }
}
