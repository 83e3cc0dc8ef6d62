/*
 * Works in the classic layout. A click on the settings directory field opens a modal directory
 * chooser, and the "..." button opens the time zone dialog; the test makes a choice in each, then
 * checks that it is shown in the window and written to jts.ini. The directory field is found by
 * its text equalling the starting settings path. The ini is always read from the original settings
 * path, so the SettingsDir entry is expected in that file.
 */
package obtator.jclient;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static testsupport.ProgramHarness.find;
import static testsupport.ProgramHarness.onEdt;
import static testsupport.ProgramHarness.waitFor;

import java.awt.Window;
import java.awt.event.MouseEvent;
import java.nio.file.Path;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import testsupport.ProgramHarness;

/**
 * Classic layout: a click on the settings directory field opens the directory chooser and
 * the choice is shown and saved as [Communication] SettingsDir; the "..." button opens the time
 * zone list and OK applies the zone and saves it as [Logon] TimeZone.
 */
class SettingsDirTimeZoneTest {

    @Test
    void chosenSettingsDirAndTimeZoneAreSaved(@TempDir Path settings, @TempDir Path other) throws Exception {
        LoginWindow window = ProgramHarness.startLauncher(settings, "[Logon]\nmodern_ui=false\n");
        JTextField dirField = find(window, JTextField.class, f -> settings.toString().equals(f.getText()));
        assertNotNull(dirField, "no settings directory field");
        // The click is posted with invokeLater rather than run through onEdt. The chooser it opens
        // is modal, and a call that waits for the EDT would block until the chooser closed. The
        // event is a single MOUSE_CLICKED with button 1 at (5, 5).
        SwingUtilities.invokeLater(() -> dirField.dispatchEvent(new MouseEvent(dirField, MouseEvent.MOUSE_CLICKED,
                System.currentTimeMillis(), 0, 5, 5, 1, false, MouseEvent.BUTTON1))); // the chooser is modal
        JFileChooser[] chooser = {null};
        // The assignment inside the condition keeps the chooser that was found for use after the
        // wait.
        waitFor(() -> (chooser[0] = shownInDialog(JFileChooser.class)) != null, 10_000, "no directory chooser");
        onEdt(() -> {
            chooser[0].setSelectedFile(other.toFile());
            // approveSelection closes the chooser as if the user confirmed the selected file.
            chooser[0].approveSelection();
            return null;
        });
        // The new path can appear after the chooser closes, so the test polls for it.
        waitFor(() -> onEdt(dirField::getText).equals(other.toString()), 10_000, "chosen directory not shown");
        waitFor(() -> DemoLoginTest.ini(settings).contains("SettingsDir=" + other), 10_000,
                "SettingsDir not saved: " + DemoLoginTest.ini(settings));

        JButton zoneButton = find(window, JButton.class, b -> "...".equals(b.getText()));
        onEdt(() -> {
            zoneButton.doClick();
            return null;
        });
        TimeZoneDialog[] dialog = {null};
        waitFor(() -> (dialog[0] = ProgramHarness.findWindow(TimeZoneDialog.class)) != null, 10_000, "no time zone list");
        // The predicate accepts any list, so this is the first JList in the dialog.
        JList<?> zones = find(dialog[0], JList.class, l -> true);
        JButton ok = find(dialog[0], JButton.class, b -> "OK".equals(b.getText()));
        onEdt(() -> {
            // setSelectedValue finds the entry equal to the zone ID and scrolls to it, and OK
            // applies the selection.
            zones.setSelectedValue("Europe/Berlin", true);
            ok.doClick();
            return null;
        });
        waitFor(() -> DemoLoginTest.ini(settings).contains("TimeZone=Europe/Berlin"), 10_000,
                "TimeZone not saved: " + DemoLoginTest.ini(settings));
        // OK changes the JVM's default time zone as well, not only the ini.
        assertEquals("Europe/Berlin", java.util.TimeZone.getDefault().getID());
        assertNotNull(find(window, JTextField.class, f -> "Europe/Berlin".equals(f.getText())), "zone not shown");
    }

    /**
     * Returns the first component of the given type inside any showing JDialog, or null if there
     * is none, so it can serve as a polling condition.
     */
    private static <T extends java.awt.Component> T shownInDialog(Class<T> type) {
        for (Window w : Window.getWindows()) {
            if (w instanceof JDialog && w.isShowing()) {
                T found = find((JDialog) w, type, c -> true);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
