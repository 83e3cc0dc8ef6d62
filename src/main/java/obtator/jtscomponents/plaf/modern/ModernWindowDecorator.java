package obtator.jtscomponents.plaf.modern;

import javax.swing.JFrame;
import javax.swing.JRootPane;

import obtator.jsetting.JtsIniFile;

/**
 * Gives a modern window the look and feel's own title bar, drawn in the palette's colours, unless
 * the ini asks for the operating system's title bar ([Logon] os_titlebar).
 */
public class ModernWindowDecorator {
    public void install(JFrame window) {
        if (window.isDisplayable() || JtsIniFile.isOsTitlebarEnabled(JtsIniFile.getDefaultIniPath())) {
            return;
        }
        window.setUndecorated(true);
        window.getRootPane().setWindowDecorationStyle(JRootPane.FRAME);
    }
}
