/*
 * On each resize, gives the owner's top panel a preferred width equal to the main panel's current
 * width, keeping the top panel's current height.
 */
package obtator.jclient;

import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class PanelResizeListener extends ComponentAdapter {
    final LauncherFrame owner;

    PanelResizeListener(final LauncherFrame owner) {
        this.owner = owner;
    }


    @Override
    public void componentResized(final ComponentEvent e) {
        this.owner.topPanel.setPreferredSize(new Dimension(LauncherFrame.getMainPanel(this.owner).getWidth(), this.owner.topPanel.getHeight()));
    }
}
