/*
 * Shows password notices in one shared, non-resizable frame whose text pane renders HTML, with a
 * single close button. The frame is held in the static instance field. The public static show
 * methods queue runner objects on the Swing event thread. showNotice reuses the visible instance
 * or creates a new one, replaces its text and callback, and brings it to the front. runCallback,
 * reached through runCallbackOf, marks running, drops the shared instance and runs the stored
 * callback once, logging any exception it throws.
 */
package obtator.jauthentication;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.text.html.HTMLEditorKit;

import obtator.i18n.I18n;
import obtator.jtscomponents.ButtonBar;
import obtator.jutils.Log2;
import obtator.trader.action.TaggedAction;
import obtator.trader.common.CommonImages;
import obtator.trader.common.ComponentUtils;
import obtator.trader.common.tag.Tags;

public class PasswordNoticeFrame extends JFrame {
    /**
     * The frame most recently created by showNotice; runCallback sets it back to null.
     */
    private static PasswordNoticeFrame instance;
    /**
     * Set to true by runCallback and never reset anywhere in this class.
     */
    private static boolean running;

    private final JTextPane noticePane;

    private Runnable callback;

    private PasswordNoticeFrame() {
        super(I18n.getString("Password_Notice"));
        
        setIconImage(CommonImages.loginIcon.getImage());
        setResizable(false);
        
        Container cp = getContentPane();
        cp.setLayout(new BoxLayout(cp, BoxLayout.Y_AXIS));
        
        noticePane = new JTextPane();
        noticePane.setEditorKit(new HTMLEditorKit());
        noticePane.setEditable(false);
        // Makes the HTML pane honour the component font set on the next line instead of the HTML
        // default font.
        noticePane.putClientProperty(JEditorPane.HONOR_DISPLAY_PROPERTIES, Boolean.TRUE);
        noticePane.setFont(UIManager.getFont("TextField.font"));
        noticePane.setBackground(ComponentUtils.getPanelBackground());
        noticePane.addHyperlinkListener(new HyperlinkHandler(this));

        TaggedAction closeAction = new CloseDisposeAction(this, Tags.okTag);
        ComponentUtils.installCancelAction(this, closeAction);

        // Closing the window disposes it, and the listener added next receives the window events.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        addWindowListener(new WindowCloseListener(this));

        ButtonBar buttonPanel = new ButtonBar();
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.LINE_AXIS));
        buttonPanel.add(ComponentUtils.createWideSpacer());
        buttonPanel.add(Box.createHorizontalGlue());
        buttonPanel.add(closeAction.createButton());
        buttonPanel.add(ComponentUtils.createDefaultSpacer());
        buttonPanel.add(Box.createHorizontalGlue());
        buttonPanel.equalizeButtons();
        
        cp.add(ComponentUtils.createDefaultSpacer());
        cp.add(noticePane);
        cp.add(ComponentUtils.createWideSpacer());
        cp.add(buttonPanel);
        cp.add(ComponentUtils.createDefaultSpacer());
    }

    private void runCallback() {
        running = true;
        // The instance is cleared before the callback runs, so isNoticeShowing returns false and
        // any notice shown from inside the callback creates a fresh frame.
        instance = null;
        if(callback != null) {
            try {
                callback.run();
            } catch(Exception e) {
                Log2.logError(e);
            }
            // Cleared after running, so reaching runCallback again does not repeat the callback.
            callback = null;
        }
    }
    
    public void showAt(Component parent) {
        if (null == parent) {
            // Without a parent, the frame is placed at the screen's left edge, 20 pixels down.
            setLocation(new Point(0, 20));
        } else {
            setLocationRelativeTo(parent);
        }
        setVisible(true);
        this.toFront();
    }

    private void clearText() {
        noticePane.setText("");
    }

    private void setNoticeText(String text) {
        noticePane.setText(text);
        // pack follows setText so the frame resizes to fit the new text.
        pack();
        repaint();
    }

    public static boolean isNoticeShowing() {
        if(instance == null)
            return false;
        else
            return instance.isVisible();
    }
    
    public static boolean isRunning() {
        return running;
    }
    
    /**
     * Queues an ExpiryWarning built from the day count on the event thread.
     */
    public static void showLater(final long expiredInDays, final Component parent) {
        SwingUtilities.invokeLater(new ExpiryWarning(expiredInDays));
    }

    public static void showAsync(final Component parent) {
        SwingUtilities.invokeLater(new PasswordExpiredRunner(parent));
    }
    
    public static void showWithCallback(final Component parent, final Runnable callback) {
        SwingUtilities.invokeLater(new PasswordLockoutRunner(parent, callback));
    }
    
    private static void showMessage(final String message) {
        showNotice(message, null, null);
    }

    private static void showNotice(String text, Component parent, Runnable callback) {
        // An instance that exists but is no longer visible is replaced by a new frame rather than
        // reused.
        if(!isNoticeShowing()) {
            instance = new PasswordNoticeFrame();
        }
        
        instance.setNoticeText(text);
        // Overwrites any callback still pending on a reused frame, so that earlier callback will
        // not run.
        instance.callback = callback;
        instance.showAt(parent);
        instance.toFront();
        instance.requestFocus();
    }

    // Entry points for the frame's runner and listener classes.
    static JTextPane getNoticePane(PasswordNoticeFrame frame) {
        return frame.noticePane;
    }

    static void runCallbackOf(PasswordNoticeFrame frame) {
        frame.runCallback();
    }
    
    static PasswordNoticeFrame getInstance() {
        return instance;
    }

    static void clearTextOf(PasswordNoticeFrame frame) {
        frame.clearText();
    }

    static void displayMessage(String message) {
        showMessage(message);
    }

    static void displayNotice(String text, Component parent, Runnable callback) {
        showNotice(text, parent, callback);
    }
}
