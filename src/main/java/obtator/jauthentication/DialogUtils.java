/*
 * Builds and shows the modal authentication prompts, closes prompt windows before running
 * follow-up code, and adds a preferred-token notice to login panels. Both prompt methods build
 * their buttons from the shared OK and Cancel actions and attach a listener that makes OK the
 * default button. They apply mnemonics and run the maintenance and OTP checks, then show the
 * dialog again while the user confirms a blank entry. closeAllThen and closeOwnedThen each choose
 * a set of windows and pass it to closeWindowsThen, which disposes only prompt-type windows and
 * runs the follow-up code.
 */
package obtator.jauthentication;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;

import obtator.feature.welcome.WelcomeManager;
import obtator.jconnection.ConnectionNoticeDialog;
import obtator.jconnection.ConnectionPromptDialog;
import obtator.jsetting.JtsIniFile;
import obtator.jtscomponents.MnemonicMenu;
import obtator.jtscomponents.html.HtmlPaneFactory;
import obtator.jtscomponents.plaf.BaseLookAndFeelDefaults;
import obtator.jutils.Log2;
import obtator.jutils.MaintenanceWarning;
import obtator.jutils.MessageDialog;
import obtator.jutils.Refreshable;
import obtator.jutils.StringUtils;
import obtator.trader.action.TaggedAction;
import obtator.trader.common.ImageWrapper;
import obtator.trader.common.tag.Tags;
import obtator.trader.common.url.MiscUrlLoader;

public class DialogUtils {

    /**
     * Despite the names, primaryAction creates the Cancel button and secondaryAction the OK
     * button; OK is placed first in the button row.
     */
    public static final TaggedAction primaryAction = new CancelAction(Tags.cancel);
    public static final TaggedAction secondaryAction = new OkAction(Tags.okTag);

    /**
     * The plain prompt shows no sequence numbers and no do-not-show option.
     */
    public static PromptResult showPrompt(Component caller, String message, MiscUrlLoader help, AuthPromptBuilder refLink) {
        return showPromptWithOptions(caller, message, help, false, false, refLink);
    }

    /**
     * helpLoader may be null, then no help button is shown.
     */
    public static PromptResult showPromptWithOptions(Component caller, String message, MiscUrlLoader helpLoader,
            boolean showSequenceNumbers, boolean dontShow, AuthPromptBuilder refLink) {
        int[] flags = Flags.state();
        JButton ok = secondaryAction.createTaggedButton();
        JButton help = ok;
        if (flags == null) {
            ok.addAncestorListener(new DefaultButtonAncestorListener());
            // A help button is built only when a loader is given, and it receives the OK button; a
            // null here leaves Help out of the button array below.
            help = helpLoader != null
                    ? new HelpAction(Tags.help, helpLoader, ok).createTaggedButton()
                    : null; // don't add help button.
        }

        // The button order is OK, Cancel, then the optional Help.
        Object[] buttons = help != null
                ? new Object[] {ok, primaryAction.createTaggedButton(), help}
                : new Object[] {ok, primaryAction.createTaggedButton()};

        // Mnemonics are applied once, before the loop, because the same button objects are reused
        // for every redisplayed dialog.
        MnemonicMenu.applyMnemonics(new PromptButtonsSetup(buttons));
        MaintenanceWarning.check();
        StringUtils.complexOtpWarning();
        MessageDialog o = null;

        // Each pass disposes the previous dialog and builds a new one from the same buttons; the
        // dialog that is finally returned from is not disposed here.
        while (true) {
            if (o != null) {
                o.dispose();
            }

            // The reference link is made dismissible only when the current session is a demo
            // session.
            o = MessageDialog.createPrompt(caller, message, -1, 2, buttons, null, true, true, showSequenceNumbers,
                    dontShow, refLink.setDismissible(StringUtils.getContext().getSession().isDemo()));
            // With auto-dispose off, disposal is left to the next pass of the outer loop.
            o.setAutoDispose(false);

            PromptResult choice = o.getResult();
            // Show the prompt again while the entered text is empty.
            while (true) {
                boolean retry;
                if (flags == null) {
                    // A retry happens only for a confirmed entry whose trimmed text Log2.isEmpty
                    // reports as empty; a null result, a cancel or a null text is returned at
                    // once. For example, "   " reopens the prompt, while "12" is returned.
                    retry = choice != null
                            && !choice.isCancelled()
                            && choice.getText() != null
                            && Log2.isEmpty(choice.getText().trim());
                } else {
                    retry = Log2.isEmpty(choice.getText());
                }
                if (retry) {
                    // This break leaves only the inner loop, so the outer loop disposes this
                    // dialog and shows a new one.
                    break;
                }
                if (flags == null) {
                    return choice;
                }
            }
        }
    }

    /**
     * This is the single-button variant, titled with the second-factor text. The type value is
     * passed to the dialog unchanged, and the retry rule is the same as in showPromptWithOptions.
     */
    public static PromptResult showPromptWithType(Component caller, String message, int type) {
        JButton ok = secondaryAction.createTaggedButton();
        // The listener makes this only button the root pane's default once the button is shown.
        ok.addAncestorListener(new RootDefaultButtonAncestorListener());

        Object[] buttons = new Object[] {ok};
        int[] flags = Flags.state();
        MnemonicMenu.applyMnemonics(new OkButtonSetup(buttons));
        MaintenanceWarning.check();
        StringUtils.complexOtpWarning();
        MessageDialog o = null;
        while (true) {
            if (o != null) {
                o.dispose();
            }

            o = MessageDialog.createTitledPrompt(caller, Tags.secondFactorAuth.getText(), message, type, buttons);
            o.setAutoDispose(false);

            PromptResult choice = o.getResult();
            // Show the prompt again while the entered text is empty.
            while (true) {
                boolean retry;
                if (flags == null) {
                    retry = choice != null
                            && !choice.isCancelled()
                            && choice.getText() != null
                            && Log2.isEmpty(choice.getText().trim());
                } else {
                    retry = Log2.isEmpty(choice.getText());
                }
                if (retry) {
                    break;
                }
                if (flags == null) {
                    return choice;
                }
            }
        }
    }

    /**
     * Closes open prompt windows, then runs the code; the code runs later on the event dispatch thread if any
     * window was closed.
     */
    public static void closeAllThen(Runnable code) {
        // Window.getWindows returns every window this application created, whether owned or
        // ownerless, so every prompt is a candidate for closing.
        closeWindowsThen(Window.getWindows(), code);
    }

    /**
     * Closes the prompt windows owned by the container's window (or the ownerless ones if container is null),
     * then runs the code.
     */
    public static void closeOwnedThen(Component container, Runnable runnableCode) {
        int[] flags = Flags.state();
        if (flags == null) {
            // A null container selects the top-level prompts: only ownerless windows are examined.
            if (container == null) {
                closeWindowsThen(Window.getOwnerlessWindows(), runnableCode);
                return;
            }
        }

        Window window;
        if (flags == null) {
            // A Window container is used directly, because getWindowAncestor would look past it to
            // its owner.
            if (container instanceof Window) {
                window = (Window) container;
            } else {
                window = SwingUtilities.getWindowAncestor(container);
            }
        } else {
            window = SwingUtilities.getWindowAncestor(container);
        }
        // Only windows owned directly by this window are examined, not the windows that they own
        // in turn.
        Window[] windows = window.getOwnedWindows();
        if (flags != null) {
            windows = Window.getOwnerlessWindows();
        }
        closeWindowsThen(windows, runnableCode);
    }

    /**
     * If the array is null, the code runs at once. Otherwise each prompt-type window is marked as
     * disposing, hidden and disposed.
     */
    private static void closeWindowsThen(Window[] windows, Runnable code) {
        int[] flags = Flags.state();
        boolean foundWindow = false;
        if (flags != null || windows != null) {
            for (Window window : windows) {
                boolean close = window instanceof MessageDialog;
                if (flags != null) {
                    foundWindow = close;
                    break;
                }

                // modal message dialogs and all authentication and connection prompts are closed.
                close = close && ((JDialog) window).isModal()
                        || window instanceof CardDialog
                        || window instanceof SmsCodeDialog
                        || window instanceof AccountSelectDialog
                        || window instanceof ConnectionPromptDialog
                        || window instanceof ConnectionNoticeDialog;
                // Because && binds before ||, the modal check applies only to MessageDialog, while
                // the five prompt classes are closed whether they are modal or not. Every class
                // accepted here must also be a Refreshable, or the cast below throws
                // ClassCastException.
                if (close) {
                    ((Refreshable) window).setDisposing(true);
                    window.setVisible(false);
                    window.dispose();
                    foundWindow = true;
                }
            }
        }

        // When at least one window was closed, the code is queued behind the events that the
        // disposal already posted. Otherwise it runs immediately on the calling thread.
        if (foundWindow) {
            SwingUtilities.invokeLater(code);
            if (flags == null) {
                return;
            }
        }
        code.run();
    }

    /**
     * Tells whether the given window owns a BaseDialog. A null window is OK.
     */
    public static boolean hasOwnedPrompt(Window parent) {
        // Only the direct owned windows are checked, and the search stops at the first BaseDialog.
        // A null parent yields false.
        boolean foundPrompt = false;
        int[] flags = Flags.state();
        if (flags == null) {
            if (parent == null) {
                return foundPrompt;
            }
        }

        for (Window window : parent.getOwnedWindows()) {
            if (flags == null) {
                if (window instanceof BaseDialog) {
                    foundPrompt = true;
                    break;
                }
            }

            if (flags != null) {
                break;
            }
        }

        return foundPrompt;
    }

    public static Window findActiveWindow() {
        // The welcome window is returned while it exists and is visible. Otherwise the keyboard
        // focus manager's active window is returned, which may be null.
        Window foundWindow = WelcomeManager.getWelcomeWindow();
        int[] flags = Flags.state();
        if (flags == null) {
            if (foundWindow == null || !foundWindow.isVisible()) {
                foundWindow = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
            }
        }
        return foundWindow;
    }

    /**
     * Adds a separator and a panel only when the builder is standard and has a preferred token
     * choice. The panel holds a notice icon and an HTML message naming the token type and the
     * mobile app.
     */
    public static void addMessagePane(JPanel caller, AuthPromptBuilder refLink, ActionListener listener, Border paddingAdjusted) {
        int[] flags = Flags.state();
        if (flags == null) {
            if (!refLink.isStandard()) {
                return;
            }
        }

        if (refLink.getPreferredChoice() != null) {
            JPanel preferredChoicePanel = new JPanel(new BorderLayout(10, 0));
            preferredChoicePanel.add(new JLabel(ImageWrapper.NOTICE.getIcon()), BorderLayout.WEST);

            TokenId type = refLink.getPreferredChoice();
            String appName = Tags.mobileApp.getText();
            // The token display name is passed twice, as the first and third argument, with the
            // app name second.
            String keyMessage = StringUtils.format(Tags.startUsingMobileKey.getText(),
                    new String[] {type.getDisplayName(), appName, type.getDisplayName()});

            JTextPane messagePane = HtmlPaneFactory.getInstance().createPane(keyMessage, listener);

            if (flags == null) {
                // With the override enabled, the panel and the pane become non-opaque and the text
                // takes the launcher foreground colour from UIManager, so the caller's background
                // shows through.
                if (JtsIniFile.isOverrideEnabled()) {
                    preferredChoicePanel.setOpaque(false);
                    messagePane.setOpaque(false);
                    messagePane.setForeground(UIManager.getColor("ModernLaucherText.foreground"));
                }
                BaseLookAndFeelDefaults.apply(messagePane);
                preferredChoicePanel.add(messagePane, BorderLayout.CENTER);
                preferredChoicePanel.setBorder(paddingAdjusted);
                // If the caller uses BorderLayout, BEFORE_LINE_BEGINS is its left side in
                // left-to-right orientation, and the panel added without a constraint goes to
                // CENTER.
                caller.add(new JSeparator(SwingConstants.HORIZONTAL), BorderLayout.BEFORE_LINE_BEGINS);
                caller.add(preferredChoicePanel);
            }
        }
    }
}
