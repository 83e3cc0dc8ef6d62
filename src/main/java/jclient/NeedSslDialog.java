/*
 * Shows a modal dialog saying an SSL connection is required, offering a reconnect button and an
 * exit button that both report to a NeedSslHandler. showLater passes the work to Log2.invokeLater.
 * openDialog wraps the connection and authentication listener in a LoginEventHandler, and
 * showDialog picks an owner-typed constructor before calling buildUi. buildUi must call
 * createMessagePanel before its focus logic, because that method is what assigns the two button
 * fields.
 */
package jclient;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.Window;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

import jutils.Marker;
import obtator.jconnection.AuthenticationListener;
import obtator.jconnection.Connection;
import obtator.i18n.I18n;
import obtator.jutils.StringUtils;
import obtator.jutils.Log2;
import obtator.trader.common.CommonImages;
import obtator.trader.common.ComponentUtils;

public class NeedSslDialog extends JDialog implements Marker {
   /**
    * Read once when the class loads, from the look-and-feel defaults; it can be null, which is why
    * createMessagePanel checks it before use.
    */
   private static final Font LABEL_FONT = UIManager.getFont("Label.font");
   /**
    * Set only by createMessagePanel; buildUi reads this and exitButton after that call, so they
    * are null until then.
    */
   private JButton reconnectButton;
   private JButton exitButton;

   /** Guard residue: the working branches of its readers need null. */
   public static StringUtils[] getGuardArray() {
      return null;
   }

   /** Guard residue: changes nothing that getGuardArray's readers see. */
   public static void setGuardArray(StringUtils[] guardArray) {
   }

   /**
    * The handler is shared by the cancel action, the window listener and both buttons. A null
    * parentWindow skips toFront and falls to the last branch, giving a dialog with no owner.
    */
   public static void showDialog(Window parentWindow, NeedSslHandler handler, Boolean sslEnabled) {
      Log2.log("Show need SSL dialog");
      if (parentWindow != null) {
         parentWindow.toFront();
      }

      Object parent;
      // JDialog has separate Frame and Dialog owner constructors, so only JFrame and JDialog
      // parents become owners; any other Window type, or null, logs a warning and gets an
      // ownerless dialog.
      if (parentWindow instanceof JFrame) {
         parent = new NeedSslDialog((JFrame)parentWindow);
      } else if (parentWindow instanceof JDialog) {
         parent = new NeedSslDialog((JDialog)parentWindow);
      } else {
         Log2.warning("Unknown parent window type for Need SSL dialog:" + parentWindow);
         parent = new NeedSslDialog();
      }

      ((NeedSslDialog)parent).buildUi(handler, sslEnabled);
   }

   private NeedSslDialog(Dialog parent) throws HeadlessException {
      super(parent);
   }

   private NeedSslDialog(Frame parent) throws HeadlessException {
      super(parent);
   }

   private NeedSslDialog() throws HeadlessException {
   }

   private void buildUi(NeedSslHandler handler, Boolean sslEnabled) {
      this.setModal(true);
      this.setResizable(false);
      // The close box does not hide the dialog on its own; only the NeedSslWindowListener added
      // below reacts to closing, using the same handler.
      this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
      this.setTitle(I18n.getText("Use_SSL_encryption"));
      ComponentUtils.installCancelAction(this, new NeedSslCancelAction(this, handler));
      this.addWindowListener(new NeedSslWindowListener(this, handler));
      JPanel contentPane = new JPanel();
      contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.X_AXIS));
      JPanel questionPanel = new JPanel(new BorderLayout());
      // Placing the icon at "North" keeps it at the top of its column instead of centred beside a
      // tall message.
      questionPanel.add(new JLabel(CommonImages.questionIcon.getIcon()), "North");
      contentPane.add(questionPanel);
      contentPane.add(ComponentUtils.horizontalSpacer());
      contentPane.add(this.createMessagePanel(handler));
      contentPane.setBorder(new EmptyBorder(10, 10, 10, 10));
      this.setContentPane(contentPane);
      // pack fixes the size before positionWindow runs, so the placement uses the final
      // dimensions.
      this.pack();
      // The null check must come first, because the next branch unboxes sslEnabled. Unknown status
      // is treated like true, so only an explicit false disables reconnect and moves focus to
      // exit.
      if (sslEnabled == null) {
         Log2.warning("SSL status not known, enabling force-reconnect button");
         this.reconnectButton.requestFocusInWindow();
      } else if (sslEnabled) {
         this.reconnectButton.requestFocusInWindow();
      } else {
         this.reconnectButton.setEnabled(false);
         this.exitButton.requestFocusInWindow();
      }

      StringUtils.positionWindow(this);
      // Because the dialog is modal, setVisible(true) does not return until the dialog is hidden.
      this.setVisible(true);
   }

   private JPanel createMessagePanel(NeedSslHandler handler) {
      JTextArea messageLabel = new JTextArea(I18n.getText("SSL_Required_Message"));
      messageLabel.setEditable(false);
      // The text area stands in for a label: it cannot be edited or focused, is transparent and
      // borderless, and setCursor(null) makes it take its parent's cursor instead of a text
      // cursor.
      messageLabel.setFocusable(false);
      messageLabel.setCursor(null);
      messageLabel.setOpaque(false);
      messageLabel.setBorder(null);
      if (LABEL_FONT != null) {
         messageLabel.setFont(LABEL_FONT);
      }

      // Both buttons receive the dialog and the handler; these assignments are what buildUi later
      // relies on for enabling and focus.
      this.reconnectButton = new ReconnectButton(this, I18n.getText("Reconnect_using_SSL"), handler);
      this.exitButton = new ExitButton(this, I18n.getText("Exit_Application"), handler);
      JPanel buttonPanel = new JPanel();
      buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
      buttonPanel.add(this.reconnectButton);
      buttonPanel.add(ComponentUtils.horizontalSpacer());
      buttonPanel.add(this.exitButton);
      JPanel panel = new JPanel();
      panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
      panel.add(messageLabel);
      panel.add(ComponentUtils.verticalSpacer());
      panel.add(buttonPanel);
      return panel;
   }

   /**
    * The parameters are final so the anonymous Runnable can capture them; the dialog is built
    * inside that Runnable, not by this call.
    */
   public static void showLater(final Window parentWindow, final Boolean sslEnabled, final Connection connection, final AuthenticationListener authenticationlistener) {
      Log2.invokeLater(new Runnable() {
         public void run() {
            NeedSslDialog.openDialog(connection, authenticationlistener, parentWindow, sslEnabled);
         }
      });
   }

   private static void openDialog(Connection connection, AuthenticationListener authenticationlistener, Window parentWindow, Boolean sslEnabled) {
      NeedSslHandler handler = new LoginEventHandler(connection, authenticationlistener);
      showDialog(parentWindow, handler, sslEnabled);
   }
}
