/*
 * Label whose tooltip is refreshed from the owner's tooltip source through TooltipUpdater each
 * time Swing asks for the tooltip text at a mouse event.
 */
package obtator.jclient;

import java.awt.event.MouseEvent;

import javax.swing.JLabel;

class TooltipLabel extends JLabel {
    final LauncherFrame owner;

    TooltipLabel(final LauncherFrame owner) {
        this.owner = owner;
    }

    @Override
    public String getToolTipText(final MouseEvent event) {
        TooltipUpdater.update(LauncherFrame.getTooltipSource(this.owner), event);
        return super.getToolTipText(event);
    }
}
