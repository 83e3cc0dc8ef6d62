/*
 * Panel that reapplies the text pane defaults to the owner's text pane and extra text pane each
 * time its UI is updated. When altFlowFlag() is 0, a pane that is null is skipped. Otherwise only
 * the main text pane is styled.
 */
package obtator.jclient;

import javax.swing.JPanel;
import javax.swing.JTextPane;

import obtator.jtscomponents.plaf.BaseLookAndFeelDefaults;

class ThemedPanel extends JPanel {
    final LauncherFrame owner;

    ThemedPanel(final LauncherFrame owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void updateUI() {
        int flag = LauncherFrame.altFlowFlag();
        super.updateUI();
        JTextPane pane = LauncherFrame.getTextPane(this.owner);
        if (flag == 0) {
            if (pane != null) {
                BaseLookAndFeelDefaults.applyTextPaneDefaults(LauncherFrame.getTextPane(this.owner));
            }
            pane = LauncherFrame.getExtraTextPane(this.owner);
            if (pane == null) {
                return;
            }
            pane = LauncherFrame.getExtraTextPane(this.owner);
        }
        BaseLookAndFeelDefaults.applyTextPaneDefaults(pane);
    }
}
