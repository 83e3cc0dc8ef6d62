/*
 * In the classic layout with tradingMode=p saved, checks that the mode combo, the SIMULATED
 * TRADING banner and the background all show paper mode. It then makes a failed paper login and a
 * successful live login against a stub server, whose log records which mode each connect request
 * asked for. Switching the combo to live must remove the banner and change the background before
 * the live login, and the successful login stores tradingMode=l.
 */
package obtator.jclient;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static testsupport.ProgramHarness.onEdt;
import static testsupport.ProgramHarness.waitFor;

import java.nio.file.Path;

import javax.swing.JComboBox;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import obtator.jclient.AbstractLoginDialog.TradingMode;
import testsupport.ProgramHarness;

/**
 * Classic layout ([Logon] modern_ui=false): the saved paper mode is read back into the mode
 * combo with the SIMULATED TRADING banner and background; a login in paper mode asks the server
 * for paper trading; choosing live clears them, and the live login saves the mode.
 */
class TradingModeTest {

    @Test
    void classicModeComboReadsBackShowsAndSavesMode(@TempDir Path settings) throws Exception {
        try (ProgramHarness.Stub stub = ProgramHarness.startStub("LoginServerStub", "0", "alice", "secret1")) {
            LoginWindow window = ProgramHarness.startLauncher(settings, "[Logon]\nmodern_ui=false\ntradingMode=p\n"
                    + "[Communication]\nPeer=127.0.0.1:" + stub.port + "\n");
            JComboBox<TradingMode> combo = window.getLoginForm().getTradingModeCombo();
            assertTrue(onEdt(combo::isShowing), "classic mode combo not shown");
            // In the classic layout only the combo may be visible, never the modern toggle.
            assertFalse(onEdt(() -> window.getModeToggle().isShowing()), "modern toggle shown in the classic layout");
            assertEquals(TradingMode.PAPER, onEdt(combo::getSelectedItem));
            assertNotNull(DemoLoginTest.banner(window), "no SIMULATED TRADING banner in paper mode");
            // colorFor(true) is the paper background, and colorFor(false) is the live one checked
            // later.
            assertEquals(ColorUtil.colorFor(true), onEdt(() -> window.getContentPane().getBackground()));

            // a paper login asks the server for paper trading (here refused: wrong password)
            ProgramHarness.logIn(window, "alice", "wrong");
            // The refusal opens a MessageDialog, and the form is only given back after it is
            // closed.
            ProgramHarness.click(ProgramHarness.awaitWindow(MessageDialog.class), "OK");
            // The stub logs the connect request with its mode before it checks the password, so
            // the failed login still proves that paper mode was requested.
            assertTrue(stub.printed("connect request: user alice, paper"), stub.output.toString());
            waitFor(() -> onEdt(() -> window.getLoginButton().isEnabled()), 10_000, "login window not usable after the failure");

            onEdt(() -> {
                // Setting the item on the EDT fires the combo's listeners, which update the banner
                // and the background.
                combo.setSelectedItem(TradingMode.LIVE);
                return null;
            });
            assertNull(DemoLoginTest.banner(window), "SIMULATED TRADING banner left in live mode");
            assertEquals(ColorUtil.colorFor(false), onEdt(() -> window.getContentPane().getBackground()));

            ProgramHarness.logIn(window, "alice", "secret1");
            // The test first waits for the password to be accepted, then checks the requested
            // mode. The settings save can come later, so it is polled for separately.
            waitFor(() -> stub.printed("password correct"), 20_000, "login not accepted: " + stub.output);
            assertTrue(stub.printed("connect request: user alice, live"), stub.output.toString());
            waitFor(() -> DemoLoginTest.ini(settings).contains("tradingMode=l"), 10_000, "live mode not saved: " + DemoLoginTest.ini(settings));
        }
    }
}
