/*
 * Runs against a stub that demands SSL and presents a certificate that is not trusted. The first
 * login, with a wrong password, passes through the need-SSL dialog, the untrusted-connection
 * dialog and the certificate viewer, and ends in the refusal message. The second login, with the
 * right password, must go to TLS directly without either dialog, finish the login and store
 * UseSSL=true in jts.ini. The stub's count of two TLS handshakes confirms that both logins used
 * TLS.
 */
package obtator.jconnection.ssl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static testsupport.ProgramHarness.awaitWindow;
import static testsupport.ProgramHarness.click;
import static testsupport.ProgramHarness.find;
import static testsupport.ProgramHarness.findWindow;
import static testsupport.ProgramHarness.logIn;
import static testsupport.ProgramHarness.onEdt;
import static testsupport.ProgramHarness.startLauncher;
import static testsupport.ProgramHarness.startStub;
import static testsupport.ProgramHarness.waitFor;

import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jclient.NeedSslDialog;
import obtator.jclient.LoginWindow;
import obtator.jclient.MessageDialog;
import testsupport.ProgramHarness.Stub;

/**
 * The server asks for SSL, the client reconnects over TLS, the untrusted certificate is
 * viewed and accepted, and both decisions hold for the next login.
 */
class SslLoginTest {

    @Test
    void needSslReconnectsOverTlsAndAcceptedCertificateIsRemembered(@TempDir Path settings) throws Exception {
        try (Stub server = startStub("LoginServerStub", "0", "alice", "secret", "--need-ssl", "--misc", "ssl=1")) {
            LoginWindow window = startLauncher(settings,
                    "[Communication]\nPeer=127.0.0.1:" + server.port + "\n[Logon]\nmodern_ui=false\n");
            // The wrong password only gets as far as the need-SSL request here; the refusal comes
            // later, once the client is connected over TLS.
            logIn(window, "alice", "wrong");
            click(awaitWindow(NeedSslDialog.class), "Reconnect using SSL");

            UntrustedConnectionDialog untrusted = awaitWindow(UntrustedConnectionDialog.class);
            JTextPane link = find(untrusted, JTextPane.class, p -> p.getText().contains("View Certificate"));
            // The link's hyperlink listeners are called directly instead of clicking the text.
            // This is posted with invokeLater so that a modal viewer does not block the test
            // thread.
            SwingUtilities.invokeLater(() -> {
                for (HyperlinkListener l : link.getHyperlinkListeners()) {
                    l.hyperlinkUpdate(new HyperlinkEvent(link, HyperlinkEvent.EventType.ACTIVATED, null, "link"));
                }
            });
            waitFor(() -> certificateViewer() != null, 30_000, "no certificate viewer");
            JDialog viewer = certificateViewer();
            // The viewer must show a label reading localhost from the certificate.
            assertNotNull(find(viewer, JLabel.class, l -> "localhost".equals(l.getText())));
            click(viewer, "OK");
            // The test waits for the viewer to close so that the next click reaches the
            // untrusted-connection dialog.
            waitFor(() -> certificateViewer() == null, 10_000, "certificate viewer not closed");
            click(untrusted, "I understand the risks, continue to log in");

            // over TLS the password is checked: the wrong one is refused
            click(awaitWindow(MessageDialog.class), "OK");
            waitFor(() -> onEdt(() -> window.getLoginButton().isEnabled()), 30_000, "login form not given back");
            // the SSL choice holds: the next login starts over TLS, without the need-SSL question
            logIn(window, "alice", "secret");
            waitFor(() -> server.printed("S-> finish 771/3 PASSED"), 30_000, "not logged in: " + server.output);
            // jts.ini may not exist yet or may be mid-write, so a read failure counts as "not yet"
            // and the check is retried.
            waitFor(() -> { // saved once the login completes on the client's side
                try {
                    return Files.readString(settings.resolve("jts.ini")).contains("UseSSL=true");
                } catch (java.io.IOException e) {
                    return false;
                }
            }, 10_000, "SSL choice not saved");
            assertNull(findWindow(UntrustedConnectionDialog.class), "accepted certificate asked about again");
            // Exactly two handshakes means one per login. A third would mean an extra TLS
            // connection was opened.
            assertEquals(2, server.output.stream().filter(l -> l.contains("TLS handshake done")).count(), server.output.toString());
        }
    }

    /**
     * Returns the first showing JDialog that contains a CertificateDetailPanel, or null. The
     * window list is read on the EDT.
     */
    private static JDialog certificateViewer() {
        for (Window w : onEdt(Window::getWindows)) {
            if (w instanceof JDialog && w.isShowing() && find((JDialog) w, CertificateDetailPanel.class, p -> true) != null) {
                return (JDialog) w;
            }
        }
        return null;
    }
}
