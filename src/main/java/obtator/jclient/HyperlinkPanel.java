/*
 * Panel that shows a caller-supplied component above a row holding a phone icon and an HTML text
 * pane, with a small close-icon button above the text. Link events in the pane go to both a
 * LinkHandler and a HyperlinkPanelLinkListener. The button runs a HideWindowAction created for
 * this panel.
 */
package obtator.jclient;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.border.Border;

import obtator.feature.welcome.LinkHandler;
import obtator.jtscomponents.ActionButton;
import obtator.jtscomponents.html.HtmlPaneFactory;
import obtator.jtscomponents.plaf.BaseLookAndFeelDefaults;
import obtator.trader.common.CommonImages;
import obtator.trader.common.UiComponents;

public class HyperlinkPanel extends JPanel {
    private ActionButton expandButton;
    private JTextPane textPane;


    public HyperlinkPanel(String linkHtml, Border iconBorder, JComponent textComponent) {
        buildLayout(linkHtml, iconBorder, textComponent);
    }


    /**
     * Reapplies the text pane defaults after each UI update. The null check matters because the
     * JPanel constructor calls updateUI before buildLayout creates textPane.
     */
    @Override
    public void updateUI() {
        int flag = LauncherFrame.flowFlag();
        super.updateUI();
        if (flag != 0 && this.textPane == null) {
            return;
        }
        BaseLookAndFeelDefaults.applyTextPaneDefaults(this.textPane);
    }

    private void buildLayout(String linkHtml, Border iconBorder, JComponent textComponent) {
        // The children stack vertically.
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        // The empty border leaves 5 pixels above and 5 to the right.
        setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 5));
        JLabel iconLabel = new JLabel(CommonImages.dsaPhoneImage.getIcon());
        iconLabel.setBorder(iconBorder);
        this.textPane = HtmlPaneFactory.getInstance().createTextPane(linkHtml, new LinkHandler(this));
        this.textPane.addHyperlinkListener(new HyperlinkPanelLinkListener(this));
        BaseLookAndFeelDefaults.applyTextPaneDefaults(this.textPane);
        this.expandButton = new RoundedIconButton(new HideWindowAction(this));
        JPanel textColumn = new JPanel(new BorderLayout());
        // Wrapping the button in the East slot pins it to the right edge of the text column.
        JPanel controls = UiComponents.wrapInBorderPanel((JComponent) this.expandButton, "East");
        controls.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
        textColumn.add(controls, "North");
        this.textPane.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
        textColumn.add(this.textPane, "Center");
        JPanel body = new JPanel();
        // Icon left, text column right.
        body.setLayout(new BoxLayout(body, BoxLayout.X_AXIS));
        body.add(iconLabel);
        body.add(textColumn);
        // BoxLayout ignores the constraint, so the order of the add calls alone places
        // textComponent above body.
        add(textComponent, "Before");
        add(body);
    }
}
