/*
 * Exercises the saved-users popup of the email login form against a stub login server. The
 * launcher starts with a jts.ini whose UserHistory lists one plain user and two email users and
 * holds a GDPR answer for one of the email users, and the test creates both kinds of per-user
 * folder for that user. It removes that user with the popup's remove button, then checks the ini,
 * the deleted folders and the return to the user-name form. Finally it chooses the remaining email
 * user from the popup, which must fill the field and start a login. openEmailForm clicks the hint
 * link, and openHistory clicks the field's drop-down mark and finds a row.
 */
package obtator.jclient;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static testsupport.ProgramHarness.find;
import static testsupport.ProgramHarness.onEdt;
import static testsupport.ProgramHarness.waitFor;

import java.awt.Rectangle;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.JTextPane;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import obtator.jclient.login.LoginCredentials;
import obtator.jclient.login.LoginLauncher;
import obtator.jtscomponents.IconMenuPopup;
import obtator.trader.common.document.LauncherTextField;
import testsupport.ProgramHarness;

/**
 * In the email form the user-name field offers the saved email users (not the plain ones);
 * removing one drops it from the history with its folders and GDPR answer, choosing one logs in with it.
 */
class SavedUsersTest {

    @Test
    void historyPopupRemovesAndChoosesSavedUsers(@TempDir Path settings) throws Exception {
        String carol = "carol@example.com";
        String dave = "dave@example.com";
        try (ProgramHarness.Stub stub = ProgramHarness.startStub("LoginServerStub", "0", "alice", "secret1")) {
            LoginWindow window = ProgramHarness.startLauncher(settings, "[Logon]\nLastUser=alice\nUserHistory=alice," + dave + "," + carol
                    + "\nGDPRQuestion=" + LoginLauncher.toAccountKey(carol) + ",true\n[Communication]\nPeer=127.0.0.1:" + stub.port + "\n");
            // The folder paths come from LoginLauncher.hashName and getUserDirectoryPath, so the
            // check covers both folder kinds without hard-coding their layout.
            File hashed = settings.resolve(LoginLauncher.hashName(carol)).toFile();
            File named = new File(LoginLauncher.getUserDirectoryPath(carol, true));
            // Creating a "sub" child leaves the hashed folder non-empty, so the removal has to
            // delete recursively. The && requires that both folders were newly created.
            assertTrue(new File(hashed, "sub").mkdirs() && named.mkdirs());
            Files.writeString(named.toPath().resolve("settings.xml"), "x");

            openEmailForm(window);
            LauncherTextField field = (LauncherTextField) window.getUserNameField();
            // The field is expected to open with the last email entry of UserHistory even though
            // LastUser names the plain user.
            assertEquals(carol, onEdt(field::getText));
            // getValid on the LauncherTextField reports the mark showing that saved users exist.
            assertTrue(onEdt(field::getValid), "no saved-users mark on the email field");

            JLabel carolRow = openHistory(field, carol);
            // Two getParent steps climb from a row label to the container holding all rows, so
            // this lookup searches every row of the popup.
            assertTrue(find(carolRow.getParent().getParent(), JLabel.class, l -> dave.equals(l.getText())) != null);
            assertNull(find(carolRow.getParent().getParent(), JLabel.class, l -> "alice".equals(l.getText())), "plain user offered");
            // The row's first child is taken as its remove button.
            JButton remove = (JButton) carolRow.getParent().getComponent(0);
            onEdt(() -> {
                remove.doClick();
                return null;
            });
            // In (?sm), "s" lets .* cross line breaks and "m" lets ^ and $ match at each line, so
            // the check passes when some line reads exactly this history without the removed user.
            waitFor(() -> DemoLoginTest.ini(settings).matches("(?sm).*^UserHistory=alice," + dave + "$.*"), 5_000, "user not removed: " + DemoLoginTest.ini(settings));
            // The GDPR line stays, with an empty value, since its only answer belonged to the
            // removed user.
            assertTrue(DemoLoginTest.ini(settings).matches("(?sm).*^GDPRQuestion=$.*"), DemoLoginTest.ini(settings));
            assertFalse(hashed.exists() || named.exists(), "the user's folders are left");
            // back to the user-name form with the name typed before
            assertFalse(onEdt(() -> window.getLoginForm().isEmailMode()));
            // Both must hold: the plain name is back in the field and the password field is
            // visible again.
            waitFor(() -> "alice".equals(onEdt(field::getText)) && onEdt(window.getPasswordField()::isShowing), 5_000,
                    "user-name form not back after the removal");

            // choosing the remaining email entry (GDPR accepted) puts it in the field and logs in with it
            openEmailForm(window);
            // Accepting the GDPR question is done before choosing the entry.
            JRadioButton accept = find(window, JRadioButton.class, r -> r.isShowing() && "Accept".equals(r.getText()));
            onEdt(() -> {
                accept.doClick();
                return null;
            });
            JLabel daveRow = openHistory(field, dave);
            // getBounds is relative to the parent, so clicking the parent 2 pixels inside those
            // bounds lands on the row.
            Rectangle at = onEdt(daveRow::getBounds);
            ProgramHarness.mouseClick(daveRow.getParent(), at.x + 2, at.y + 2);
            // The stub line waited for carries the user name of LoginCredentials.DEMO_CREDENTIALS
            // after "521;", not the chosen email.
            waitFor(() -> stub.printed("521;" + LoginCredentials.DEMO_CREDENTIALS.getUserName() + ";"), 20_000,
                    "no login with the chosen user: " + stub.output);
            assertEquals(dave, onEdt(field::getText));
        }
    }

    private static void openEmailForm(LoginWindow window) throws InterruptedException {
        JTextPane link = window.getHintPane();
        // modelToView2D gives the rectangle of the character just past the middle of the pane's
        // text, where the link is expected. For example, a length of 40 gives position 21. The
        // click then lands at half that rectangle's height.
        Rectangle at = onEdt(() -> link.modelToView2D(link.getDocument().getLength() / 2 + 1).getBounds());
        ProgramHarness.mouseClick(link, at.x + 1, at.y + at.height / 2);
        waitFor(() -> onEdt(() -> window.getLoginForm().isEmailMode()), 5_000, "no email form after Try demo");
    }

    /** Clicks the field's drop-down mark and returns the popup row label of the entry. */
    private static JLabel openHistory(JTextField field, String entry) throws InterruptedException {
        // The click lands 4 pixels from the right edge at half height, where the drop-down mark is
        // drawn.
        ProgramHarness.mouseClick(field, onEdt(field::getWidth) - 4, onEdt(field::getHeight) / 2);
        // A one-element array lets the polling lambda hand the found row back.
        JLabel[] row = new JLabel[1];
        waitFor(() -> {
            // The popup can live in its own window, so every window is searched.
            for (Window w : onEdt(Window::getWindows)) {
                IconMenuPopup popup = find(w, IconMenuPopup.class, p -> p.isShowing());
                if (popup != null) {
                    row[0] = find(popup, JLabel.class, l -> entry.equals(l.getText()));
                }
            }
            return row[0] != null;
        }, 5_000, "saved-users popup not shown");
        return row[0];
    }
}
