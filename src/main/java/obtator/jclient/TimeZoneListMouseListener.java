package obtator.jclient;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A double click on a time zone confirms it, like the OK button.
 */
class TimeZoneListMouseListener extends MouseAdapter {
    final TimeZoneDialog dialog;

    TimeZoneListMouseListener(TimeZoneDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2) {
            TimeZoneDialog.performOk(dialog);
        }
    }
}
