/*
 * When the dialog closes, this stops the timer so it cannot fire on a closed dialog.
 */
package obtator.jconnection.ssl;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Timer;

/** Stops the auto-close timer once the dialog is closed. */
final class TimerWindowListener extends WindowAdapter {
    private final UntrustedConnectionDialog dialog;
    private final Timer timer;

    TimerWindowListener(UntrustedConnectionDialog dialog, Timer timer) {
        this.dialog = dialog;
        this.timer = timer;
    }

    @Override
    public void windowClosed(WindowEvent e) {
        timer.stop();
        // After removing itself, the listener handles only the first close event of the dialog.
        dialog.removeWindowListener(this);
    }
}
