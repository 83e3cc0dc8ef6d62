package obtator.jclient;

import java.util.TimeZone;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextPane;

import obtator.jsetting.JtsIniFile;

/**
 * Base frame of the launcher windows: the top strip that follows the main panel's width, the
 * text panes restyled on a look-and-feel change, and the launcher-wide time zone choice.
 */
public class LauncherFrame extends JFrame {
    JPanel topPanel;
    JComponent mainPanel;
    JTextPane textPane;
    JTextPane extraTextPane;
    JComponent tooltipSource;

    public LauncherFrame(String title) {
        super(title);
    }

    /** Guard value; nonzero keeps the callers' working branch live. */
    static int flowFlag() {
        return 1;
    }

    /** Guard value; zero keeps the callers' working branch live. */
    static int altFlowFlag() {
        return 0;
    }

    static JTextPane getTextPane(LauncherFrame frame) {
        return frame == null ? null : frame.textPane;
    }

    static JTextPane getExtraTextPane(LauncherFrame frame) {
        return frame == null ? null : frame.extraTextPane;
    }

    static JComponent getTooltipSource(LauncherFrame frame) {
        return frame == null ? null : frame.tooltipSource;
    }

    static JComponent getMainPanel(LauncherFrame frame) {
        return frame == null ? null : frame.mainPanel;
    }

    /** Applies the chosen zone to this process and saves it as [Logon] TimeZone. */
    static void setTimeZone(Object timeZoneId) {
        if (timeZoneId == null) {
            return;
        }
        String id = timeZoneId.toString();
        TimeZone.setDefault(TimeZone.getTimeZone(id));
        JtsIniFile.setTimeZoneLater(id);
    }
}
