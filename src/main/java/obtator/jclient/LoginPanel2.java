/*
 * Stacks the login header above a scroll pane holding the LoginFormPanel2 options form, with
 * vertical glue taking any leftover height. The scroll pane's preferred height is fixed once in
 * initLayout from computePreferredHeight, and the pane is hidden when the host does not show the
 * login form. getHeader, getLanguagePanel and getLoginPanel all return the same header under
 * different types.
 */
package obtator.jclient;

import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import trader.common.Themed;

public class LoginPanel2 extends JPanel implements Themed {

    private static final int SCROLL_UNIT_INCREMENT = 10, ROW_GAP = 15, MIN_SCROLL_HEIGHT = 100, PADDING = 5;

    private LoginFormPanel2 form;
    private LoginPanel header;
    protected JScrollPane scrollPane = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

    public AbstractLoginPanel getHeader() {
        return header;
    }

    /** The height taken below the header: the options form when shown. */
    public int getVerticalMargin() {
        return scrollPane.isVisible() ? scrollPane.getPreferredSize().height : 0;
    }

    public LanguagePanel getLanguagePanel() {
        return header;
    }

    public LoginPanel getLoginPanel() {
        return header;
    }

    public LoginFormPanel2 getForm() {
        return form;
    }

    public JScrollPane getScrollPane() {
        return scrollPane;
    }

    public LoginPanel2(ClientSession2 host) {
        scrollPane.setOpaque(false);
        scrollPane.getVerticalScrollBar().setUnitIncrement(SCROLL_UNIT_INCREMENT);
        scrollPane.setBorder(BorderFactory.createEmptyBorder(0, 0, PADDING, PADDING));

        initLayout(host);
    }

    protected void initLayout(ClientSession2 host) {
        host.registerComponent((JComponent) this);
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        // Header and form must exist before the height is computed, since it reads both preferred
        // sizes.
        header = new LoginPanel(host);
        form = new LoginFormPanel2(host);

        scrollPane.setPreferredSize(new Dimension(0, computePreferredHeight()));

        scrollPane.setViewportView(form);

        add(header);
        add(scrollPane);
        add(Box.createVerticalGlue());

        applyVisibility(host);
    }

    private void applyVisibility(ClientSession2 host) {
        if (!host.showsLoginForm()) {
            scrollPane.setVisible(false);
        }
    }

    /**
     * With guardFlag nonzero: if header plus form would exceed the screen, the pane gets the
     * screen height less the header and 100 pixels, at least 100, so screen 800, header 300 and
     * form 600 give 400. Otherwise it gets the form's height plus 15, so a 400-pixel form gives
     * 415.
     */
    public int computePreferredHeight() {
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        int guard = ClientSession2.guardFlag();
        int headerHeight = getHeader().getPreferredSize().height;
        int computedHeight = headerHeight + getForm().getPreferredSize().height;

        if (guard != 0) {
            if (screenSize.height < computedHeight) {
                return Math.max(screenSize.height - headerHeight - MIN_SCROLL_HEIGHT, MIN_SCROLL_HEIGHT);
            }
            return getForm().getPreferredSize().height + ROW_GAP;
        }
        return screenSize.height + computedHeight;
    }
}
