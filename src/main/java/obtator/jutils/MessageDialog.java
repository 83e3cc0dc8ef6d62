package obtator.jutils;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import obtator.jauthentication.AuthPromptBuilder;
import obtator.jauthentication.PromptResult;
import obtator.jutils.inputmethod.LoginOptionPane;
import obtator.jutils.inputmethod.ReadOnlyLoginListener;

/**
 * A dialog holding one option pane: a message, or a prompt with a text input. The dialog closes
 * once the pane gets an answer (see DialogCloser).
 */
public class MessageDialog extends JDialog implements Refreshable {
    private final JOptionPane pane;
    private final Object[] options;
    private boolean autoDispose = true;
    private boolean shown;
    private volatile boolean disposing;

    private MessageDialog(Component caller, String title, JOptionPane pane, Object[] options, boolean modal) {
        super(caller == null ? null : caller instanceof Window ? (Window) caller : SwingUtilities.getWindowAncestor(caller),
            title, modal ? ModalityType.APPLICATION_MODAL : ModalityType.MODELESS);
        this.pane = pane;
        this.options = options;
        setContentPane(pane);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        pane.addPropertyChangeListener(new DialogCloser(this, pane));
        pack();
        setLocationRelativeTo(getOwner());
    }

    private static JOptionPane createPane(String message, int messageType, int optionType, Object[] options,
        Object initialValue, boolean wantsInput) {
        JOptionPane pane = new JOptionPane(message, messageType, optionType, null, options, initialValue);
        pane.setWantsInput(wantsInput);
        return pane;
    }

    /** A message box, not yet shown. */
    public static MessageDialog create(Component caller, String message, int messageType, int optionType,
        Object[] options, boolean wantsInput, boolean modal) {
        return new MessageDialog(caller, "", createPane(message, messageType, optionType, options, null, wantsInput),
            options, modal);
    }

    /**
     * A second-factor prompt laid out by LoginOptionPane from the config. The sequence-number and
     * don't-show choices are carried by the config's panels.
     */
    public static MessageDialog createPrompt(Component caller, String message, int messageType, int optionType,
        Object[] options, Object initialValue, boolean wantsInput, boolean modal, boolean showSequenceNumbers,
        boolean dontShow, AuthPromptBuilder config) {
        JOptionPane pane = createPane(message, messageType, optionType, options, initialValue, wantsInput);
        if (config != null)
            pane.setUI(new LoginOptionPane(config));
        return new MessageDialog(caller, "", pane, options, modal);
    }

    public static MessageDialog createTitledPrompt(Component caller, String title, String message, int messageType,
        Object[] options) {
        return new MessageDialog(caller, title,
            createPane(message, messageType, JOptionPane.DEFAULT_OPTION, options, null, true), options, true);
    }

    public void setAutoDispose(boolean autoDispose) {
        this.autoDispose = autoDispose;
    }

    @Override
    public void setDisposing(boolean disposing) {
        this.disposing = disposing;
    }

    /**
     * Shows the dialog if it has not been shown yet (a modal one blocks until answered) and reads
     * the answer: OK is the first option (or OK_OPTION); closing by other dialogs counts as
     * handled; the read-only link asks for read-only login.
     */
    public PromptResult getResult() {
        if (!shown && !disposing) {
            shown = true;
            setVisible(true);
        }
        Object value = pane.getValue();
        Object input = pane.getInputValue();
        String text = input instanceof String && input != JOptionPane.UNINITIALIZED_VALUE ? (String) input : null;
        boolean ok = options != null && options.length > 0 ? value == options[0]
            : Integer.valueOf(JOptionPane.OK_OPTION).equals(value);
        if (text == null && pane.getWantsInput() && ok) {
            // Option buttons given as components do not copy the input into the pane; read it (only an
            // OK answer carries text: an empty one makes the prompt come back).
            JTextField field = findField(pane);
            text = field == null ? null : field.getText();
        }
        boolean readOnly = value == ReadOnlyLoginListener.READ_ONLY;
        // the prompt's links (new code, change device) answer like Cancel: the device choice, then a new code
        boolean dismissed = value == null || value == JOptionPane.UNINITIALIZED_VALUE;
        if (autoDispose)
            dispose();
        return new PromptResult(text, !ok && !readOnly && !dismissed, dismissed, disposing, readOnly);
    }

    private static JTextField findField(Container c) {
        for (Component child : c.getComponents()) {
            if (child instanceof JTextField)
                return (JTextField) child;
            if (child instanceof Container) {
                JTextField f = findField((Container) child);
                if (f != null)
                    return f;
            }
        }
        return null;
    }
}
