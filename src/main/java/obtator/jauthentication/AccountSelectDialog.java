/*
 * Lets the user pick one second-factor token from the prompt's choices in a single-selection list.
 * It preselects the prompt's default choice when an entry matches it, and otherwise the first
 * entry. Both constructors build the layout through buildLayout, which reads the inherited prompt.
 * Selection changes and hover events both route to updateTooltip, which shows an explanatory
 * tooltip only for second-factor tokens. Confirming stores the chosen token for getSelected and
 * disposes the dialog, and the static entry points let the separate action and listener classes
 * reach the private confirm, close and tooltip steps.
 */
package obtator.jauthentication;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;

import obtator.jsetting.JtsIniFile;
import obtator.jtscomponents.ButtonSizeGroup;
import obtator.jtscomponents.HelpIconLabel;
import obtator.jutils.MessageDialogs;
import obtator.jutils.StringHelper;
import obtator.trader.action.TaggedAction;
import obtator.trader.common.ComponentUtils;
import obtator.trader.common.UiComponents;
import obtator.trader.common.tag.Tags;
import obtator.trader.common.url.MiscUrlLoader;

public class AccountSelectDialog extends BaseDialog {
    
    /**
     * Assigned only in confirm, so it stays null until the user confirms with an entry selected.
     */
    private TokenId selected;
    
    private JList<AccountItem> accountList;
    private TaggedAction okAction = new DelegatingStaticActionB(this, Tags.okTag.getText());
    private final TaggedAction cancelAction = new ForwardingAction(this, Tags.cancel.getText());

    @Override
    protected MiscUrlLoader getHelpUrl() {
        return MiscUrlLoader.SDSA_HELP;
    }
    
    public TokenId getSelected() {
        return selected;
    }
    
    /**
     * The owner must be a Dialog or a Frame; any other Window fails the Frame cast with a
     * ClassCastException.
     */
    public static AccountSelectDialog create(Window w, AuthPromptBuilder builder) {
        if(w instanceof Dialog)
            return new AccountSelectDialog((Dialog)w, builder);
        else
            return new AccountSelectDialog((Frame)w, builder);
    }
    
    private AccountSelectDialog(Dialog owner, AuthPromptBuilder builder) {
        // The builder is tagged before the base class receives it, and buildLayout runs after
        // super because it reads the prompt the base constructor holds.
        super(owner, builder.setTag(Tags.secondFactorAuth));
        buildLayout();
    }
    
    private AccountSelectDialog(Frame owner, AuthPromptBuilder builder) {
        super(owner, builder.setTag(Tags.secondFactorAuth));
        buildLayout();
    }
    
    /**
     * Wraps a token with a null second argument so the list shows AccountItem entries rather than
     * raw tokens.
     */
    private static AccountItem wrapAccount(TokenId account) {
        return new AccountItem(account, null);
    }
    
    private void buildLayout() {
        JPanel supportPane = createScaledPanel();
        List<TokenId> accounts = prompt.getChoices();
        TokenId selectedAccount = prompt.getDefaultChoice();
        JPanel content = createContentPanel(accounts, selectedAccount);
        
        supportPane.add(content);
        layoutContent(supportPane);
    }
    
    private JPanel createContentPanel(List<TokenId> accounts, TokenId defaultSelection) {
        List<AccountItem> wrapped = accounts.stream().map(AccountSelectDialog::wrapAccount).collect(Collectors.toList());
        accountList = new JList<AccountItem>(wrapped.toArray(new AccountItem[wrapped.size()]));
        accountList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Falls back to the first wrapped entry, so the prompt must offer at least one choice or
        // get(0) throws IndexOutOfBoundsException.
        AccountItem defaultItem = wrapped.get(0);
        if(defaultSelection != null) {
            for(AccountItem item : wrapped) {
                // Compares by token id with Objects.equals, so a null id matches only a null
                // default; the first match wins because of the break.
                if(java.util.Objects.equals(AccountItem.getTokenId(item), defaultSelection)) {
                    defaultItem = item;
                    break;
                }
            }
        }
        // Passing true also scrolls the list so the preselected entry is visible.
        accountList.setSelectedValue(defaultItem, true);
        accountList.addMouseMotionListener(new ListHoverListener(this));
        // The listener is static and recovers the list from the event source, so it carries no
        // reference to this dialog.
        accountList.addListSelectionListener(AccountSelectDialog::onSelectionChanged);
        JPanel content = new JPanel(new BorderLayout(0,5));
        JTextArea selectLabel = UiComponents.createTextArea(Tags.selectSecondFactorDevice, 20);
        content.add(selectLabel, BorderLayout.WEST);
        content.add(accountList, BorderLayout.CENTER);
        Component iconPane = UiComponents.createIconPanel();
        content.add(iconPane, BorderLayout.EAST);
        
        ButtonSizeGroup bar = new ButtonSizeGroup();
        bar.add(okAction.createTaggedButton());
        bar.add(cancelAction.createTaggedButton());
        bar.add(helpAction.createTaggedButton());
        bar.equalizeSizes();
        
        // bar.get indices follow the add order above, which gives OK, Cancel, Help left to right
        // with 15-pixel gaps.
        JPanel buttons = ComponentUtils.createHorizontalPanelWith(new Component[] {bar.get(0), Box.createHorizontalStrut(15),
                bar.get(1), Box.createHorizontalStrut(15), bar.get(2)});
        JPanel buttonPaneWrapper = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonPaneWrapper.add(buttons);
        content.add(buttonPaneWrapper, BorderLayout.SOUTH);
        
        content.setBorder(createPadding(15, 10, 5, 5));
        // In override mode the panels, label and list are made transparent so the themed
        // background shows through, and the label takes the launcher text colour.
        if(JtsIniFile.isOverrideEnabled()) {
            content.setOpaque(false);
            buttonPaneWrapper.setOpaque(false);
            selectLabel.setOpaque(false);
            selectLabel.setBorder(null);
            buttons.setOpaque(false);
            accountList.setOpaque(false);
            
            selectLabel.setForeground(UIManager.getColor("ModernLaucherText.foreground"));
        }
        return content;
    }
        
    /**
     * Shows the formatted second-factor message with the token's display name at once for
     * second-factor tokens; for any other value, including none, it clears the tooltip text and
     * hides any shown tooltip.
     */
    private static void updateTooltip(MouseEvent e, JComponent component, TokenId value) {
        if(TokenId.isSecondFactor(value)) {
            String fmt = StringHelper.format(Tags.mobileKeyProvidesTwoFactorAuthentication.getText(),
                    new String[] {value.getDisplayName()});
            component.setToolTipText(fmt);
            HelpIconLabel.showTooltipImmediately(e);
        } else {
            component.setToolTipText(null);
            HelpIconLabel.hideToolTip();
        }
    }
    
    private void close() {
        cancelled = false;
        setVisible(false);
        dispose();
    }
    
    private void confirm() {
        // When nothing is selected the token is null and the dialog stays open, showing the
        // select-device message instead.
        selected = AccountItem.getTokenId(accountList.getSelectedValue());
        if(selected != null) {
            cancelled = true;
            // The literal "OK" is written to the inherited userName field together with the
            // cancelled flag before the dialog is disposed.
            userName = "OK";
            setVisible(false);
            dispose();
        } else {
            MessageDialogs.showMessage(this, Tags.selectSecondFactorDevice.getText());
        }
    }
    
    /**
     * The selected index is -1 when the selection is cleared; the value then becomes null, which
     * makes updateTooltip hide the tooltip.
     */
    private static void onSelectionChanged(ListSelectionEvent e) {
        JList<AccountItem> list = (JList<AccountItem>)e.getSource();
        ListModel<AccountItem> lm = list.getModel();
        int index = list.getSelectedIndex();
        AccountItem item = (index > -1
                ? lm.getElementAt(index)
                : null);
        TokenId value = (item == null ? null : AccountItem.getTokenId(item));
        
        // Builds a MOUSE_MOVED event on the list at point (0, 50) with no modifiers or clicks, so
        // a keyboard or programmatic selection change can show the tooltip as if the pointer had
        // moved.
        MouseEvent fakeEvent = new MouseEvent(list, MouseEvent.MOUSE_MOVED, System.currentTimeMillis(),
                0, 0, 50, 0, false);
        updateTooltip(fakeEvent, list, value);
    }

    // Entry points for the dialog's action and listener classes.
    static void confirmSelection(AccountSelectDialog dialog) {
        dialog.confirm();
    }

    static void closeDialog(AccountSelectDialog dialog) {
        dialog.close();
    }

    static void showTooltip(MouseEvent e, JComponent component, TokenId value) {
        updateTooltip(e, component, value);
    }
}
