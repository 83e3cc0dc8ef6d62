/*
 * Builds a modal grid-card prompt with the card picture, an answer field, OK and Help buttons.
 * create picks the constructor by owner type, and both constructors lay out the same content.
 * submitFrom stores a non-empty answer in the inherited fields that BaseDialog.buildSettings turns
 * into a PromptResult.
 */
package obtator.jauthentication;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import obtator.trader.common.tag.Tags;
import obtator.trader.common.url.MiscUrlLoader;

/**
 * Grid card challenge: the card picture (prompt image) above a field for the answer.
 */
public class CardDialog extends BaseDialog {
    // Screen scale of the picture, 1 for none.
    final float scale;
    private final JTextField answerField = new JTextField(10);
    private ImagePanel imagePanel;

    /**
     * The owner must be a Dialog or a Frame, because any other Window fails the Frame cast.
     */
    public static CardDialog create(Window w, AuthPromptBuilder builder) {
        return w instanceof Dialog ? new CardDialog((Dialog) w, builder) : new CardDialog((Frame) w, builder);
    }

    private CardDialog(Dialog owner, AuthPromptBuilder builder) {
        // The tag is set on the builder before BaseDialog reads it for the window title.
        super(owner, builder.setTag(Tags.secondFactorAuth));
        scale = 1f;
        buildLayout();
    }

    private CardDialog(Frame owner, AuthPromptBuilder builder) {
        super(owner, builder.setTag(Tags.secondFactorAuth));
        scale = 1f;
        buildLayout();
    }

    @Override
    protected MiscUrlLoader getHelpUrl() {
        return MiscUrlLoader.SDSA_HELP;
    }

    /**
     * Rounds to the nearest pixel: 7 at a scale of 1.5 gives Math.round(10.5) = 11, and at the
     * fixed scale of 1 sizes pass through unchanged.
     */
    int scaled(int size) {
        return Math.round(size * scale);
    }

    private void buildLayout() {
        JPanel content = createScaledPanel();
        imagePanel = new ImagePanel(this, prompt.getImage());
        // The content panel is a vertical box, so the add order stacks picture, fields and buttons
        // from top to bottom.
        content.add(imagePanel, BorderLayout.NORTH);
        JPanel fields = new JPanel(new BorderLayout(5, 5));
        if (prompt.getMessage() != null) {
            fields.add(new JLabel(prompt.getMessage()), BorderLayout.WEST);
        }
        fields.add(answerField, BorderLayout.CENTER);
        content.add(fields, BorderLayout.CENTER);
        JPanel buttons = new JPanel();
        JButton ok = new DelegatingStaticAction(this, Tags.okTag.getText()).createTaggedButton();
        buttons.add(ok);
        buttons.add(helpAction.createTaggedButton());
        content.add(buttons, BorderLayout.SOUTH);
        // Enter in the answer field presses OK.
        getRootPane().setDefaultButton(ok);
        layoutContent(content);
    }

    /**
     * A blank or whitespace-only answer returns with the dialog still open. Otherwise cancelled =
     * true marks a confirmed answer, and hiding the modal dialog lets buildSettings return
     * PromptResult(answer, false).
     */
    static void submitFrom(CardDialog dialog) {
        String answer = dialog.answerField.getText().trim();
        if (answer.isEmpty()) {
            return;
        }
        dialog.cancelled = true;
        dialog.userName = answer;
        dialog.setVisible(false);
        dialog.dispose();
    }
}
