package obtator.jauthentication;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.border.Border;

import obtator.jutils.Refreshable;
import obtator.trader.action.TaggedAction;
import obtator.trader.common.tag.Tags;
import obtator.trader.common.url.MiscUrlLoader;

/**
 * Modal second-factor prompt. A subclass sets cancelled = true and userName to the answer when
 * the user confirms; buildSettings shows the dialog and turns that into a PromptResult.
 */
public abstract class BaseDialog extends JDialog implements Refreshable {
    protected final AuthPromptBuilder prompt;
    protected final TaggedAction helpAction;
    // true once the user confirmed an answer
    protected boolean cancelled;
    protected String userName;
    private volatile boolean disposing;

    protected BaseDialog(Dialog owner, AuthPromptBuilder prompt) {
        super(owner, prompt.getTag() == null ? null : prompt.getTag().getText(), true);
        this.prompt = prompt;
        this.helpAction = new DelegatingAction(this, Tags.help.getText());
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    }

    protected BaseDialog(Frame owner, AuthPromptBuilder prompt) {
        super(owner, prompt.getTag() == null ? null : prompt.getTag().getText(), true);
        this.prompt = prompt;
        this.helpAction = new DelegatingAction(this, Tags.help.getText());
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    }

    protected abstract MiscUrlLoader getHelpUrl();

    @Override
    public void setDisposing(boolean disposing) {
        this.disposing = disposing;
    }

    // Children stack top to bottom in the order added; hidden ones take no room (SmsCodeDialog
    // swaps two panels in it).
    protected JPanel createScaledPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.setBorder(createPadding(5, 5, 5, 5));
        return panel;
    }

    protected void layoutContent(JPanel content) {
        getContentPane().add(content, BorderLayout.CENTER);
        pack();
        setLocationRelativeTo(getOwner());
    }

    protected Border createPadding(int top, int left, int bottom, int right) {
        return BorderFactory.createEmptyBorder(top, left, bottom, right);
    }

    protected Component createSpacer(int size) {
        return Box.createRigidArea(new Dimension(size, size));
    }

    // The server's preferred second factor, if the prompt offers one.
    protected boolean hasOption() {
        return prompt.isStandard() && prompt.getPreferredChoice() != null;
    }

    protected JPanel createHtmlPane() {
        JPanel pane = new JPanel(new BorderLayout());
        pane.setOpaque(false);
        DialogUtils.addMessagePane(pane, prompt, e -> getHelpUrl().loadUrl(this), createPadding(5, 0, 0, 0));
        return pane;
    }

    // The Help button (helpAction): the prompt's help page.
    public void refreshContent() {
        getHelpUrl().loadUrl(this);
    }

    // Shows the dialog and waits for the user.
    public PromptResult buildSettings() {
        setVisible(true);
        if (disposing) {
            return new PromptResult(null, false, true, true, false);
        }
        if (cancelled) {
            return new PromptResult(userName, false);
        }
        return new PromptResult(null, false, true, false, false);
    }
}
