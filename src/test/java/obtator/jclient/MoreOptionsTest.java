/*
 * Starts the modern layout with saved SSL, remote-settings and region choices, checks that they
 * are read back, then opens More Options and works its extra rows. Choosing a region fills host
 * and port and is saved. Then the host and port are overwritten with the stub's address, and a
 * login proves that they are the ones used. jts.ini is read again by polling, since the window
 * writes it while running. Peer first names a closed port, so only the typed address can reach the
 * stub.
 */
package obtator.jclient;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static testsupport.ProgramHarness.onEdt;
import static testsupport.ProgramHarness.waitFor;

import java.awt.Toolkit;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import obtator.trader.common.url.Region;
import testsupport.ProgramHarness;

/**
 * Modern layout: the saved region, SSL and store-settings choices are read back; More
 * Options shows them on screen; a region chosen is saved and fills host and port; the host and
 * port typed there are where the login goes, and the choices are saved with it.
 */
class MoreOptionsTest {

    @Test
    void moreOptionsReadBackChooseRegionAndLogInToTypedHost(@TempDir Path settings) throws Exception {
        // A socket opened on port 0 and closed at once leaves a port with nothing listening.
        int unused;
        try (ServerSocket free = new ServerSocket(0)) {
            unused = free.getLocalPort();
        }
        try (ProgramHarness.Stub stub = ProgramHarness.startStub("LoginServerStub", "0", "alice", "secret1")) {
            LoginWindow window = ProgramHarness.startLauncher(settings, "[Logon]\nUseSSL=true\nuseRemoteSettings=true\n"
                    + "[Communication]\nRegion=europe\nPeer=127.0.0.1:" + unused + "\n");
            @SuppressWarnings("unchecked")
            JComboBox<Object> region = (JComboBox<Object>) window.getRegionField();
            // The saved Region=europe is expected to come back selected as Region.SECONDARY.
            assertEquals(Region.SECONDARY, onEdt(region::getSelectedItem));
            assertTrue(onEdt(window.getUseSslBox()::isSelected), "saved Use SSL not read back");

            AbstractButton more = ProgramHarness.find(window, AbstractButton.class, b -> "More Options".equals(b.getText()));
            onEdt(() -> {
                more.doClick();
                return null;
            });
            waitFor(() -> onEdt(() -> window.getHostField().isShowing() && window.getStoreSettingsBox().isShowing()),
                    5_000, "host, port and store-settings rows not shown");
            // The expanded window must fit vertically within the screen height, from y = 0 to y +
            // height.
            int screen = Toolkit.getDefaultToolkit().getScreenSize().height;
            waitFor(() -> onEdt(() -> window.getY() >= 0 && window.getY() + window.getHeight() <= screen), 5_000,
                    "expanded window not moved onto the screen");
            assertTrue(onEdt(window.getStoreSettingsBox()::isSelected), "store settings on server not read back");

            // local settings rule out storing them on the server
            onEdt(() -> {
                // Ticking the local-settings override must both disable and untick the
                // store-settings box.
                window.getSettingsOverrideBox().doClick();
                return null;
            });
            assertFalse(onEdt(() -> window.getStoreSettingsBox().isEnabled() || window.getStoreSettingsBox().isSelected()));
            // In one EDT task: the override is ticked again to undo it, SSL is switched off from
            // its saved true, and TERTIARY is chosen.
            onEdt(() -> {
                window.getSettingsOverrideBox().doClick();
                window.getUseSslBox().doClick();
                region.setSelectedItem(Region.TERTIARY);
                return null;
            });
            assertTrue(onEdt(window.getStoreSettingsBox()::isEnabled));
            // The expected text uses Region.getName() rather than a literal, so the check follows
            // the enum's own name.
            waitFor(() -> ini(settings).contains("Region=" + Region.TERTIARY.getName()), 5_000, "chosen region not saved");
            // Choosing the region put its host and port into the fields.
            assertEquals(Region.TERTIARY.getHost(), onEdt(window.getHostField()::getText));
            assertEquals(String.valueOf(Region.TERTIARY.getPort()), onEdt(window.getPortField()::getText));

            // Unticking store settings and typing the stub's address replaces the host and port
            // the region put in.
            onEdt(() -> {
                window.getStoreSettingsBox().doClick();
                window.getHostField().setText("127.0.0.1");
                window.getPortField().setText(String.valueOf(stub.port));
                return null;
            });
            ProgramHarness.logIn(window, "alice", "secret1");
            waitFor(() -> stub.printed("password correct"), 30_000, "login did not go to the typed host and port: " + stub.output);
            // useRemoteSettings=false comes from the unticked box, UseSSL=false from the SSL
            // click, and Peer from the typed address.
            waitFor(() -> ini(settings).contains("useRemoteSettings=false"), 10_000, "store settings not saved: " + ini(settings));
            String ini = ini(settings);
            assertTrue(ini.contains("Peer=127.0.0.1:" + stub.port), ini);
            assertTrue(ini.contains("UseSSL=false"), ini);
        }
    }

    /**
     * Unlike DemoLoginTest.ini, an unreadable file throws here instead of returning empty text.
     */
    private static String ini(Path settings) {
        try {
            return Files.readString(settings.resolve("jts.ini"), StandardCharsets.ISO_8859_1);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
