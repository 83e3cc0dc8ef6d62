/*
 * Time zone picker that lists IDs from TimeZones and is shared through one static instance.
 * getInstance builds the dialog on demand, and showing it selects the default zone's ID. OK stores
 * the selection through LauncherFrame.setTimeZone, and dispose clears the instance so the next
 * getInstance builds a fresh dialog.
 */
package obtator.jclient;

import java.awt.BorderLayout;
import java.util.TimeZone;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import obtator.LauncherFontUpdater;
import obtator.i18n.I18n;
import obtator.jutils.StringUtils;
import obtator.jutils.TimeZones;
import obtator.trader.common.ComponentUtils;
import obtator.trader.common.tag.Tags;

class TimeZoneDialog extends JDialog {
    private static TimeZoneDialog instance = null;
    private final JButton cancelButton;
    private final JButton okButton;
    private final JList<?> timeZoneList;


    /**
     * A new dialog is built only when none exists and flowFlag() is nonzero. Otherwise the stored
     * instance is returned, which is null if none has been built.
     */
    public static TimeZoneDialog getInstance(final JFrame parent) {
        TimeZoneDialog timeZoneDialog;
        if (LauncherFrame.flowFlag() == 0 || instance != null) {
            timeZoneDialog = instance;
        } else {
            instance = new TimeZoneDialog(parent);
            timeZoneDialog = instance;
        }
        return timeZoneDialog;
    }


    private TimeZoneDialog(final JFrame parent) {
        super(parent, I18n.getString("Choose_Time_Zone"));
        this.okButton = new JButton();
        this.cancelButton = new JButton();
        LauncherFontUpdater.applyFontIfEnabled(this);
        final DefaultListModel<Object> model = new DefaultListModel();
        int flag = LauncherFrame.altFlowFlag();
        this.timeZoneList = new JList<>(model);
        String[] ids = TimeZones.getIds();
        int index = 0;
        while (index < ids.length) {
            model.addElement(ids[index]);
            index++;
            if (flag != 0) {
                break;
            }
        }
        if (flag == 0 || ids.length == 0) {
            // Ten visible rows set the list's preferred height before pack().
            this.timeZoneList.setVisibleRowCount(10);
            this.timeZoneList.addMouseListener(new TimeZoneListMouseListener(this));
            this.okButton.setText(I18n.getString(Tags.okTag.getKey()));
            this.cancelButton.setText(I18n.getString(Tags.cancel.getKey()));
            this.okButton.addActionListener(new DisposeActionListener(this));
            this.cancelButton.addActionListener(new CloseActionListener(this));
        }
        final JPanel bottomPanel = new JPanel();
        bottomPanel.add(this.okButton);
        bottomPanel.add(this.cancelButton);
        setContentPane(new JPanel(new BorderLayout()));
        getContentPane().add(new JScrollPane(this.timeZoneList), "Center");
        getContentPane().add(bottomPanel, "South");
        // pack() must follow the content being added, so the dialog is sized to the list and the
        // buttons.
        pack();
        // Closing the window runs dispose() and clears the static instance.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        ComponentUtils.installEscapeClose(this);
        StringUtils.placeWindow(this);
    }


    @Override
    public void setVisible(final boolean visible) {
        int flag = LauncherFrame.altFlowFlag();
        String defaultTimeZoneId = TimeZones.getId(TimeZone.getDefault());
        if (flag == 0) {
            // A default zone ID that TimeZones does not contain is appended to the list so it can
            // still be selected below.
            if (visible && !TimeZones.contains(defaultTimeZoneId)) {
                ((DefaultListModel) this.timeZoneList.getModel()).addElement(defaultTimeZoneId);
            }
            super.setVisible(visible);
        }
        if (visible) {
            // Selects the default zone and scrolls the list so it is visible.
            this.timeZoneList.setSelectedValue(defaultTimeZoneId, true);
        }
    }


    @Override
    public void dispose() {
        // The instance is cleared before the window is released, so a later getInstance cannot
        // return this disposed dialog.
        instance = null;
        super.dispose();
    }


    private void onOk() {
        // getSelectedValue returns null when nothing is selected, and that null is passed on.
        LauncherFrame.setTimeZone(this.timeZoneList.getSelectedValue());
        dispose();
    }

    /**
     * Package-private access to the private onOk.
     */
    static void performOk(TimeZoneDialog dialog) {
        dialog.onOk();
    }
}
