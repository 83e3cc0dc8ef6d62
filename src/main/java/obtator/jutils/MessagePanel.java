/*
 * Panel that stacks messages vertically beside an icon, inside a scroll pane with no horizontal
 * scrollbar. Each message becomes an HtmlMessagePane wrapped with a spacer, and backgrounds
 * alternate by position. The messages list mirrors the panel's entries in order, and removeMessage
 * rebuilds every entry from that list so the colors keep alternating after a removal.
 */
package obtator.jutils;

import java.awt.Font;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.UIManager;

import obtator.jtscomponents.ScrollLockViewport;
import obtator.jtscomponents.plaf.ThemeSettings;
import obtator.trader.common.ComponentUtils;

public class MessagePanel extends JPanel {

    private static final int MAX_HEIGHT = 300;
    /**
     * Holds a leading spacer followed by one wrapper panel per message, and serves as the scroll
     * pane's view.
     */
    private final JPanel messagePanel = new JPanel();
    private final Font messageFont;
    /**
     * Kept in display order; getMessages hands out this list itself.
     */
    private final ArrayList<String> messages = new ArrayList<String>();

    public Collection<String> getMessages() {
        return messages;
    }

    public MessagePanel(String initialMessage, Icon icon) {
        setLayout(new BoxLayout(this, BoxLayout.LINE_AXIS));

        JScrollPane scrollPane = new MessageScrollPane(this, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane.setViewport(new ScrollLockViewport(messagePanel, false));

        add(new JLabel(icon));
        add(Box.createHorizontalStrut(15));
        add(scrollPane);

        messagePanel.setLayout(new BoxLayout(messagePanel, BoxLayout.PAGE_AXIS));
        messagePanel.add(ComponentUtils.createDefaultSpacer());

        Font font = UIManager.getFont("OptionPane.messageFont");
        // Falls back to the label font when the look and feel defines no option pane message font.
        messageFont = font != null ? font : UIManager.getFont("Label.font");
        addMessage(initialMessage);
        if (StringUtils.getCurrent() == null) {
            Log2.log("lQ3Q3b");
        }
    }

    public void removeMessage(String message) {
        Collection<String> otherMessages = messages;
        // The panel is cleared and refilled only after a successful removal; a message that is not
        // in the list changes nothing.
        if (messages.remove(message)) {
            messagePanel.removeAll();
            messagePanel.add(ComponentUtils.createDefaultSpacer());
            otherMessages = new ArrayList<String>();
        } else return;
        // The remaining messages are copied out before clearing, because addMessage appends to the
        // same list while the loop runs.
        otherMessages.addAll(messages);
        messages.clear();
        for (String otherMessage : otherMessages) {
            addMessage(otherMessage);
        }
    }

    public void addMessage(String message) {
        addMessageWithLinks(message, null);
    }

    public void addMessageWithLinks(String message, Map<String, ActionListener> hyperlinkListeners) {
        // Position counts from 1, so odd positions get the alternate background; with two messages
        // already shown, the new one is number 3 and alternates.
        int messageNum = messages.size() + 1;
        JTextPane messageBox = new HtmlMessagePane(message, hyperlinkListeners);
        messageBox.setEditable(false);
        messageBox.setBorder(null);
        messageBox.setForeground(
                ThemeSettings.current().getForeground());
        // alternate background colors between messages
        messageBox.setBackground(
                (messageNum % 2) == 1 ? ThemeSettings.current().getAlternateBackground() : ThemeSettings.current().getBackground());

        messageBox.setFont(messageFont);

        messagePanel.setBorder(null);
        JPanel blah = new JPanel();
        blah.setLayout(new BoxLayout(blah, BoxLayout.Y_AXIS));
        blah.add(messageBox);
        blah.add(ComponentUtils.createDefaultSpacer());
        messagePanel.add(blah);
        messages.add(message);
    }

}
